/*
 * Pager adapter that pairs a list of pre-inflated page views with image resource ids by position.
 * instantiateItem adds a position's view to the pager and only then decodes and sets its image, so
 * each bitmap is decoded when its page is created. destroyItem removes the view from the pager but
 * keeps it in the list for reuse. Because getItemPosition returns POSITION_NONE, every current
 * page is rebuilt on notifyDataSetChanged.
 */
package com.ixtevia.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtevia.hebei.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SetGuideAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;
    private int[] imageRes;

    public SetGuideAdapter(Context context, List<View> views, int[] imageRes) {
        this.context = context;
        this.views = views;
        this.imageRes = imageRes;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages. imageRes needs at least as many entries as views, or
        // instantiateItem throws for the extra positions.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough here.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // Each page layout must contain an ImageView with id iv_photo.
        ImageView imageView = views.get(position).findViewById(R.id.iv_photo);
        imageView.setImageBitmap(readBitMap(context, imageRes[position]));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so after setconListener the pager drops existing pages
        // and rebuilds them from the new list.
        return POSITION_NONE;
    }

    public void setconListener(List<View> views, int[] imageRes) {
        this.views = views;
        this.notifyDataSetChanged();
        this.imageRes = imageRes;
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4. The decoder rounds inSampleSize down to a
        // power of two, so 3 acts as 2: a 1080x1920 image decodes to 540x960, which is about 1 MB.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // These two flags only take effect on releases before Lollipop; newer ones ignore them.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = 3;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        // If close fails, the error is only logged and the decoded bitmap is still returned.
        // decodeStream returns null for data it cannot decode, and the ImageView then shows
        // nothing.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
