/*
 * Binds a consultation chat list in which each row is either a patient message or a doctor reply,
 * chosen by the message type. A row shows its minute-level timestamp only when it differs from the
 * previous row's. Patient rows show text or an image, plus a sending spinner or failure mark taken
 * from the load status. Doctor rows show the doctor avatar and then audio, image or text, tried in
 * that order. Long presses open a floating menu anchored at the point set through setPoint,
 * offering copy and retract, with retract handed to the MyConsult screen by list position. Taps
 * play reply audio, open the original images in a photo viewer, or send links in the text through
 * MyURLSpan, which shares the isLongClick flag with the long-press handler.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevia.audiorecorder.MediaManager;
import com.ixtevia.entity.MyConsultData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.circle.MyConsult;
import com.ixtevia.image.PhotoList;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.Manager;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.webview.WebViewActivity;
import com.ixtevia.weixinmenu.FloatMenu;
import com.ixtevia.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyConsultAdapter extends BaseAdapter {
    /**
     * Backing list, read by position both in getView and in every click and menu handler. It must
     * stay the list the rows were drawn from; setContentList swaps it.
     */
    private List<MyConsultData> myConsultDatas;
    private Activity context;
    /**
     * Avatar URL drawn on every doctor row. It is null until setDoctorPhoto is called and is read
     * at bind time, so rows already drawn keep their old image until they are bound again.
     */
    private String DoctorPhoto;
    /**
     * Cap for the audio bar's width; with the minimum below, it sets how far a reply clip's bar
     * grows per second of length.
     */
    private int mMaxItemWidth; // 最大长度
    private int mMinTtemWidth; // 最小长度
    /**
     * Screen anchor for the long-press menu, supplied by the host through setPoint; menus opened
     * from any row all show at this one point.
     */
    private Point point;

    public MyConsultAdapter(Activity context, List<MyConsultData> myConsultDatas) {
        this.context = context;
        this.myConsultDatas = myConsultDatas;
        // Both widths are fractions of the value returned by Manager; for a screenW of 1080 the
        // maximum is (int) 604.8 = 604 and the minimum is (int) 162.0 = 162.
        float screenW = Manager.getScreenWidthPercent(context, 1);
        mMaxItemWidth = (int) (screenW * 0.56f);
        mMinTtemWidth = (int) (screenW * 0.15f);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return myConsultDatas == null ? 0 : myConsultDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child lookups happen once per inflated view and are cached in a holder stored as the
        // view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_myconsult_item, parent, false);
            holder = new ViewHolder();
            holder.layout_question = convertView.findViewById(R.id.layout_question);
            holder.layout_reply = convertView.findViewById(R.id.layout_reply);
            holder.ic_question = convertView.findViewById(R.id.ic_question);
            holder.ic_question_img = convertView.findViewById(R.id.ic_question_img);
            holder.ic_reply_img = convertView.findViewById(R.id.ic_reply_img);
            holder.ic_reply = convertView.findViewById(R.id.ic_reply);
            holder.tv_question = convertView.findViewById(R.id.tv_question);
            holder.tv_reply = convertView.findViewById(R.id.tv_reply);
            holder.chat_time = convertView.findViewById(R.id.chat_time);
            holder.progress_bar = convertView.findViewById(R.id.progress_bar);
            holder.iv_send_fail = convertView.findViewById(R.id.iv_send_fail);

            holder.layout_reply_audio = convertView.findViewById(R.id.layout_reply_audio);
            holder.layout_reply_length = convertView.findViewById(R.id.layout_reply_length);
            holder.view_reply_audio = convertView.findViewById(R.id.view_reply_audio);
            holder.tv_reply_audiotime = convertView.findViewById(R.id.tv_reply_audiotime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyConsultData myConsultData = myConsultDatas.get(position); // 取当前条目
        String myCurrentTime = StringUtils.convertDate(StringUtils.getString(myConsultData.getCreateTime()), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"); // 取当前条消息的发送时间
        holder.chat_time.setText(myCurrentTime);

        if (position == 0) { // 第一条消息
            holder.chat_time.setVisibility(View.VISIBLE);
        } else { // 剩下的消息
            // The previous row's time goes through the same conversion, so the comparison works at
            // minute granularity: 10:05:12 and 10:05:48 give equal strings, and the later row
            // hides its time.
            String preTime = StringUtils.convertDate(StringUtils.getString(myConsultDatas.get(position - 1).getCreateTime()), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"); // 上一条的发送时间

            if (myCurrentTime.equals(preTime)) { // 比较两条消息的发送时间是否一样
                holder.chat_time.setVisibility(View.GONE);
            } else {
                holder.chat_time.setVisibility(View.VISIBLE);
            }
        }

        // Any message type other than the string "0", including null, is drawn as a doctor reply.
        if ("0".equals(myConsultData.getMessageType())) { // 0，表示是用户消息
            holder.layout_reply.setVisibility(View.GONE);
            holder.layout_question.setVisibility(View.VISIBLE);

            String imageUrl = StringUtils.getString(myConsultData.getMessageImage());
            if (!TextUtils.isEmpty(imageUrl)) { // 图片
                holder.tv_question.setVisibility(View.GONE);
                holder.ic_question_img.setVisibility(View.VISIBLE);

                textOrImage_OnLongClickListener(holder.ic_question_img, position, 0); // 长按
                // Paths that are neither local file URIs nor start with http are treated as
                // server-relative and prefixed with the fixed API base. The same rule is used for
                // doctor images and for the photo viewer list.
                if (!imageUrl.startsWith("file://") && !imageUrl.startsWith("http")) imageUrl = "http://pay.hospital.example:6063/api" + imageUrl;
                ImageLoader.getInstance().displayImage(imageUrl, holder.ic_question_img, ImageLoaderConfig.initDisplayOptions(true)); // 加载图片
                ic_question_img_onListener(holder.ic_question_img, position); // 点击
            } else { // 文本
                holder.tv_question.setVisibility(View.VISIBLE);
                holder.ic_question_img.setVisibility(View.GONE);

                holder.tv_question.setText(StringUtils.getString(myConsultData.getMessageContent()));
                text_OnClickListener(holder.tv_question, position); // 点击

                textOrImage_OnLongClickListener(holder.tv_question, position, 0); // 长按

                // Must run after setText, because it rebuilds the link spans of the text just set.
                getTextUrl(holder.tv_question);
            }

            // 负责消息转圈等待与消息失败标记的显示
            int loadStatus = myConsultData.getLoadStatus();
            // Any status other than 0 or 1 is drawn as failed; the long-press menu separately
            // treats 2 as failed.
            if (loadStatus == 0) { // 正在加载
                holder.progress_bar.setVisibility(View.VISIBLE);
                holder.iv_send_fail.setVisibility(View.GONE);
            } else if (loadStatus == 1) { // 加载成功
                holder.progress_bar.setVisibility(View.GONE);
                holder.iv_send_fail.setVisibility(View.GONE);
            } else { // 加载失败
                holder.progress_bar.setVisibility(View.GONE);
                holder.iv_send_fail.setVisibility(View.VISIBLE);
            }
        } else { // 医生消息
            holder.layout_question.setVisibility(View.GONE);
            holder.layout_reply.setVisibility(View.VISIBLE);

            // The avatar is reloaded on each bind from whatever setDoctorPhoto last stored.
            ImageLoader.getInstance().displayImage(DoctorPhoto, holder.ic_reply, ImageLoaderConfig.initDisplayOptions(true));
            String imageUrl = StringUtils.getString(myConsultData.getMessageImage());
            String audioUrl = StringUtils.getString(myConsultData.getMessageAudio());
            // When a reply carries more than one kind of content, audio takes precedence over
            // image, and image over text.
            if (!TextUtils.isEmpty(audioUrl)) { // 录音
                holder.tv_reply.setVisibility(View.GONE);
                holder.ic_reply_img.setVisibility(View.GONE);
                holder.layout_reply_audio.setVisibility(View.VISIBLE);
                // For an audio reply the content field holds the clip length in seconds as text.
                // It is parsed with 0 as the default argument and rounded, so "12.6" shows as 13".
                holder.tv_reply_audiotime.setText(Math.round(StringUtils.stringToFloat(myConsultData.getMessageContent(), 0)) + "\"");

                ViewGroup.LayoutParams layoutParams_reply_length = holder.layout_reply_length.getLayoutParams();
                // Width grows linearly from the minimum by one sixtieth of the maximum per second.
                // With min 162 and max 604, a 10 s clip gives 162 + 604/60*10 = 262.67, cast to
                // 262; from 45 s on (162 + 453 = 615) the result exceeds the maximum and is
                // clamped to 604.
                int audioTime = (int) (mMinTtemWidth + mMaxItemWidth / 60f * Math.round(StringUtils.stringToFloat(myConsultData.getMessageContent(), 0)));
                if (audioTime > mMaxItemWidth) layoutParams_reply_length.width = mMaxItemWidth;
                else layoutParams_reply_length.width = audioTime;
                layout_reply_length_OnClickListener(holder.layout_reply_length, position); // 点击layout_reply_length节点

            } else if (!TextUtils.isEmpty(imageUrl)) { // 图片
                holder.tv_reply.setVisibility(View.GONE);
                holder.ic_reply_img.setVisibility(View.VISIBLE);
                holder.layout_reply_audio.setVisibility(View.GONE);
                if (!imageUrl.startsWith("file://") && !imageUrl.startsWith("http"))
                    imageUrl = "http://pay.hospital.example:6063/api" + imageUrl;
                ImageLoader.getInstance().displayImage(imageUrl, holder.ic_reply_img, ImageLoaderConfig.initDisplayOptions(true)); // 加载图片
                ic_reply_img_img_onListener(holder.ic_reply_img, position);
            } else { // 文本
                holder.tv_reply.setVisibility(View.VISIBLE);
                holder.ic_reply_img.setVisibility(View.GONE);
                holder.layout_reply_audio.setVisibility(View.GONE);
                holder.tv_reply.setText(StringUtils.getString(myConsultData.getMessageContent()));
                text_OnClickListener(holder.tv_reply, position); // 点击

                textOrImage_OnLongClickListener(holder.tv_reply, position, 1); // 长按

                getTextUrl(holder.tv_reply);
            }
        }
        return convertView;
    }

    /**
     * Read each time a long-press menu is shown, so the value current at that moment is used.
     */
    public void setPoint(Point point) {
        this.point = point;
    }

    private View animaView;
    /**
     * Reply-audio indicator that is currently animating. It is shared across rows, so only one bar
     * animates at a time.
     */
    private View animaView_left;

    /**
     * 点击layout_reply_length节点
     *
     * @param view
     * @param position
     */
    private void layout_reply_length_OnClickListener(View view, final int position) {
        // A tap first restores the previously animating indicator to its static drawable, then
        // swaps this row's indicator to the animation and starts it. The completion callback
        // restores the static drawable on whichever view the field holds when playback ends.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (animaView_left != null) {
                    animaView_left.setBackgroundResource(R.drawable.adj_left);
                    animaView_left = null;
                }

                // findViewById searches the tapped bar and its children, so this relies on the
                // indicator sitting inside the bar. The clip path is read from the list at tap
                // time, using the position captured at bind.
                animaView_left = v.findViewById(R.id.view_reply_audio);
                animaView_left.setBackgroundResource(R.drawable.play_anima_left);
                AnimationDrawable animation = (AnimationDrawable) animaView_left.getBackground();
                animation.start();

                // 播放录音
                MediaManager.playSound(myConsultDatas.get(position).getMessageAudio(), new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        animaView_left.setBackgroundResource(R.drawable.adj_left);
                    }
                });
            }
        });
    }

    /**
     * Set by a long press on a link, whose click follows on release. MyURLSpan drops that click and
     * clears the flag only on API 23 and above.
     */
    private boolean isLongClick = false;

    /**
     * 长按
     *
     * @param view
     * @param position
     * @param type     0 - 用户 | 1 - 医生
     */
    private void textOrImage_OnLongClickListener(View view, final int position, final int type) {
        // Every long press returns true, consuming the event even when no menu is shown.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A press on a link selects it; no link click follows a press elsewhere.
                isLongClick = v instanceof TextView && ((TextView) v).hasSelection();

                // A new menu is built on each press. The items it gets decide which listener is
                // attached, because the two listeners map item indexes differently.
                FloatMenu floatMenu = new FloatMenu(context);
                MyConsultData myConsultData = myConsultDatas.get(position);
                String messageContent = StringUtils.getString(myConsultData.getMessageContent());
                String messageImage = StringUtils.getString(myConsultData.getMessageImage());
                String messageAudio = StringUtils.getString(myConsultData.getMessageAudio());

                // For patient messages: while sending (status 0) there is no menu; failed text
                // (status 2) offers copy only; text in any other status offers copy and retract;
                // image or audio offers retract alone. A failed image or audio message gets no
                // menu.
                if (type == 0) { // 用户
                    if (myConsultData.getLoadStatus() == 0) { // 正在加载，不显示“复制”“撤回”
                        return true;
                    } else if (myConsultData.getLoadStatus() == 2 && !TextUtils.isEmpty(messageContent)) { // 转圈圈标题显示失败，显示“复制”
                        floatMenu.items(new String[]{"复制"});
                        floatMenu.show(point);
                        floatMenu_OnItemClickListener(floatMenu, position);
                    } else if (myConsultData.getLoadStatus() != 2 && !TextUtils.isEmpty(messageContent)) { // 转圈圈图标显示成功，显示“复制”“撤回”
                        floatMenu.items(new String[]{"复制", "撤回"});
                        floatMenu.show(point);
                        floatMenu_OnItemClickListener(floatMenu, position);
                    } else if (myConsultData.getLoadStatus() != 2 && !TextUtils.isEmpty(messageImage)) { // 图片，显示“撤回”
                        floatMenu.items(new String[]{"撤回"});
                        floatMenu.show(point);
                        floatMenu_OnItemClickListener2(floatMenu, position);
                    } else if (myConsultData.getLoadStatus() != 2 && !TextUtils.isEmpty(messageAudio)) { // 录音，显示“撤回”
                        floatMenu.items(new String[]{"撤回"});
                        floatMenu.show(point);
                        floatMenu_OnItemClickListener2(floatMenu, position);
                    }
                } else { // 医生消息
                    // Doctor replies offer copy only, and only when their content is non-empty.
                    if (!TextUtils.isEmpty(messageContent)) { // 显示“复制”
                        floatMenu.items(new String[]{"复制"});
                        floatMenu.show(point);
                        floatMenu_OnItemClickListener(floatMenu, position);
                    }
                }
                return true;
            }
        });
    }

    /**
     * floatMenu监听，针对复制和撤回
     *
     * @param floatMenu
     * @param position
     */
    private void floatMenu_OnItemClickListener(FloatMenu floatMenu, final int position) {
        // Index 0 copies the message's text content to the clipboard and index 1 retracts it,
        // matching menus that list copy first and retract second, or copy alone.
        floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {

            @Override
            public void onClick(View view, int position2) {
                if (position2 == 0) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 获取ClipboardManager
                    ClipData clip = ClipData.newPlainText("Label", myConsultDatas.get(position).getMessageContent()); // 创建一个新的文本clip对象
                    clipboard.setPrimaryClip(clip); // 把clip对象放在剪贴板中
                } else if (position2 == 1) {
                    // Retraction is delegated by list position to the MyConsult screen through its
                    // static instance, which must exist while this menu is open.
                    MyConsult.instance.retractMessage(position);
                }
            }
        });
    }

    private void floatMenu_OnItemClickListener2(FloatMenu floatMenu, final int position) {
        // Used for menus whose only item is retract, so index 0 means retract here.
        floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {

            @Override
            public void onClick(View view, int position2) {
                if (position2 == 0) {
                    MyConsult.instance.retractMessage(position);
                }
            }
        });
    }

    /**
     * 点击textview节点
     *
     * @param view
     */
    private void text_OnClickListener(TextView view, int position) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 点击“医生回复的图片”
     *
     * @param view
     * @param position
     */
    private void ic_reply_img_img_onListener(ImageView view, final int position) {
        // Collects the original-resolution image of every message, patient and doctor alike,
        // normalized with the same base-prefix rule. It then opens the viewer at the tapped
        // message's image so the whole conversation can be paged through. The row thumbnail comes
        // from the message image field, but the viewer uses the original image field.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击
                // 1.首先获取该界面全部的图片
                // 2.然后将获取的图片显示到界面上
                ArrayList<String> imgList = new ArrayList<String>();
                for (MyConsultData myConsultData : myConsultDatas) {
                    String messageOriginalImage = StringUtils.getString(myConsultData.getMessageOriginalImage());
                    if (!TextUtils.isEmpty(messageOriginalImage)) {
                        if (!messageOriginalImage.startsWith("file://") && !messageOriginalImage.startsWith("http"))
                            messageOriginalImage = "http://pay.hospital.example:6063/api" + messageOriginalImage;
                        imgList.add(messageOriginalImage);
                    }
                }

                String string = StringUtils.getString(myConsultDatas.get(position).getMessageOriginalImage());
                if (!string.startsWith("file://") && !string.startsWith("http")) string = "http://pay.hospital.example:6063/api" + string;
                int index = 0;
                // The start index is the first equal entry, so duplicate URLs open at the earliest
                // copy; with no match the viewer starts at 0.
                for (int i = 0; i < imgList.size(); i++) {
                    if (string.equals(imgList.get(i))) {
                        index = i;
                        break;
                    }
                }
                PhotoList.startPhotoList(context, index, false, imgList);
            }
        });
    }

    /**
     * 点击“用户问题的图片”
     *
     * @param view
     * @param position
     */
    private void ic_question_img_onListener(ImageView view, final int position) {
        // Same gallery behaviour as the reply-image handler: the list spans every message, not
        // only the patient's, and the start index is the first match, defaulting to 0.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击
                // 1.首先获取该界面全部的图片
                // 2.然后将获取的图片显示到界面上
                ArrayList<String> imgList = new ArrayList<String>();
                for (MyConsultData myConsultData : myConsultDatas) {
                    String messageOriginalImage = StringUtils.getString(myConsultData.getMessageOriginalImage());
                    if (!TextUtils.isEmpty(messageOriginalImage)) {
                        if (!messageOriginalImage.startsWith("file://") && !messageOriginalImage.startsWith("http"))
                            messageOriginalImage = "http://pay.hospital.example:6063/api" + messageOriginalImage;
                        imgList.add(messageOriginalImage);
                    }
                }

                String string = StringUtils.getString(myConsultDatas.get(position).getMessageOriginalImage());
                if (!string.startsWith("file://") && !string.startsWith("http")) string = "http://pay.hospital.example:6063/api" + string;
                int index = 0;
                for (int i = 0; i < imgList.size(); i++) {
                    if (string.equals(imgList.get(i))) {
                        index = i;
                        break;
                    }
                }
                PhotoList.startPhotoList(context, index, false, imgList);
            }
        });
    }

    /**
     * Replaces the list reference and redraws. Handlers read whatever list is current when they
     * fire, using the position captured at bind time.
     */
    public void setContentList(List<MyConsultData> myConsultDatas) {
        this.myConsultDatas = myConsultDatas;
        notifyDataSetChanged();
    }

    /**
     * Does not trigger a redraw; doctor rows pick up the new avatar on their next bind.
     */
    public void setDoctorPhoto(String doctorPhoto) {
        this.DoctorPhoto = doctorPhoto;
    }

    /**
     * Per-row view cache, stored as the tag of each inflated row.
     */
    class ViewHolder {
        public RelativeLayout layout_question;
        public RelativeLayout layout_reply;
        public RoundImageView ic_question;
        public ImageView ic_question_img;
        public ImageView ic_reply_img;
        public RoundImageView ic_reply;
        public TextView tv_question;
        public TextView tv_reply;
        public TextView chat_time; // 发送消息的时间

        public LinearLayout layout_reply_audio;
        public RelativeLayout layout_reply_length;
        public View view_reply_audio;
        public TextView tv_reply_audiotime;

        public ProgressBar progress_bar; // 消息发送的转圈
        public ImageView iv_send_fail; // 消息发送失败的标记
    }

    /**
     * Takes the place of each URLSpan so that link taps go through this adapter instead of the
     * default link handling.
     */
    private class MyURLSpan extends ClickableSpan {

        private String url;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Resetting the flag here means one long press swallows exactly one following link
            // click.
            if (isLongClick && Build.VERSION.SDK_INT >= 23) { // 长按
                isLongClick = false;
                return;
            } else {
                // tel: links open the dialer pre-filled with the number, and any URL that
                // StringUtils.CheckUrl accepts opens in WebViewActivity. The two checks run
                // independently of each other.
                if (url.startsWith("tel:")) {
                    final Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
                if (StringUtils.CheckUrl(url)) WebViewActivity.startWebViewActivity(context, url);
            }
        }
    }

    /**
     * 将文本中的链接替换为自定义的点击处理
     *
     * @param textView
     */
    private void getTextUrl(TextView textView) {
        // Acts only when the TextView already holds Spannable text; for plain text it does
        // nothing.
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // clearSpans drops every span copied from the original, not just links, so other
            // styling is lost. The URLSpans are then re-added as MyURLSpan at their original start
            // and end, and SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a link's end extend it.
            spannableStringBuilder.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                spannableStringBuilder.setSpan(new MyURLSpan(urlSpan.getURL()), spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(spannableStringBuilder);
        }
    }
}
