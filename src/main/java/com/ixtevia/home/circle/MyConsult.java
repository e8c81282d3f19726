/*
 * Runs a one-to-one consultation chat between the signed-in patient and one doctor, combining
 * JMessage instant messaging with the app's HTTP consultation API. The doctor arrives as a
 * ConsultationListData extra. initData logs into IM and loads history pages into myConsultDatas,
 * which the adapter renders. Outgoing text and images are added as pending rows, sent over IM,
 * then recorded on the server, and each row's load status is updated by matching its IM local id
 * in the IM callback and in the HTTP callbacks. Incoming doctor messages and retractions arrive
 * through onEvent and messageRetractEvent, which change the list and post to mHandler to redraw
 * it, while the FUNID constants tag each HTTP request so that Resule and dataSuccess/dataError can
 * tell the responses apart.
 */
package com.ixtevia.home.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.MyConsultAdapter;
import com.ixtevia.audiorecorder.MediaManager;
import com.ixtevia.dialog.DialogRetract;
import com.ixtevia.entity.ConsultationListData;
import com.ixtevia.entity.MyConsultData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.http.HttpSendMsgResult;
import com.ixtevia.provider.FileStorage;
import com.ixtevia.provider.ImageUtil7_0;
import com.ixtevia.provider.PermissionsActivity;
import com.ixtevia.selectimage.ImageFolderBean;
import com.ixtevia.utils.ActivityManager;
import com.ixtevia.utils.ConnectionUtil;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.Params;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.MyEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的会诊
 */
public class MyConsult extends AppCompatActivity implements View.OnClickListener, HttpResult, HttpSendMsgResult {

	//返回
	private TextView m_back;
	//标题
	private TextView m_title;
	//输入框
	private MyEditText input_sms;
	private LinearLayout bottom;
	//表情
	private LinearLayout chat_face_container;
	private LinearLayout chat_face_con_comment;
	//发送
	private Button send_sms;

	//照片
	private ImageView iv_photo;
	private ImageView iv_add_img;
	//相册
	private ImageView iv_image;
	//拍照
	private ImageView iv_take_photo;

	//治疗效果
	private TextView tv_effectvalue;
	//满意度
	private TextView tv_satisfactionvalue;
	//去评价
	private TextView tv_go;

	//下拉刷新
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private MyConsultAdapter adapter;

	/**
	 * Records whether the camera or the gallery was tapped, so that a granted permission result in
	 * onActivityResult resumes the same action.
	 */
	private boolean isClickCamera = false;
	/**
	 * Set by the first pull-down and never cleared, so from then on Resule no longer jumps the
	 * list to the newest row after a page loads.
	 */
	private boolean refresh = false;
	/**
	 * Count of older pages fetched after the first load; Resule increments it only once
	 * messageTime is set and a returned page is non-empty.
	 */
	private int pageNum = 0;
	/**
	 * Time of row 0 from the first load, converted from "yyyy-MM-dd'T'HH:mm:ss" to "yyyy-MM-dd
	 * HH:mm:ss"; while it is empty and pageNum is 0, Resule treats a response as the initial load
	 * and replaces the list.
	 */
	private String messageTime = "";
	/**
	 * Set by mHandler and by a successful server save; onBtnCancel hands the last row back to the
	 * caller only when this is true.
	 */
	private boolean isSend = false;//是否发送成功。
	private Point mPoint = new Point();  //用于存放当前点击坐标
	/**
	 * Row position chosen in retractMessage, kept until the withdraw response in Resule removes
	 * that row.
	 */
	private int index = 0;

	/**
	 * Static handle to the live activity, set in initView and cleared in onDestroy.
	 */
	public static MyConsult instance = null;

	/**
	 * Opens the chat for a result, with the doctor's ConsultationListData under the "data" key
	 * that initData reads back; the caller receives RESULT_OK with the last message's content and
	 * time only if something was sent or received.
	 */
	public static void startActivity(Activity activity, ConsultationListData data, int requestCode) {
		Intent intent = new Intent(activity, MyConsult.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//进入页面时隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.home_myconsult);
		ActivityManager.getInstance().addActivity(this);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		instance = this;
		m_back = findViewById(R.id.m_back);
		m_title = findViewById(R.id.m_title);

		input_sms = findViewById(R.id.input_sms);
		bottom = findViewById(R.id.bottom);
		chat_face_container = findViewById(R.id.chat_face_container);
		chat_face_con_comment = findViewById(R.id.chat_face_con_comment);
		send_sms = findViewById(R.id.send_sms);
		iv_photo = findViewById(R.id.iv_photo);
		iv_add_img = findViewById(R.id.iv_add_img);
		iv_image = findViewById(R.id.iv_image);
		iv_take_photo = findViewById(R.id.iv_take_photo);
		tv_effectvalue = findViewById(R.id.tv_effectvalue);
		tv_satisfactionvalue = findViewById(R.id.tv_satisfactionvalue);
		tv_go = findViewById(R.id.tv_go);
		mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
		mListView = findViewById(R.id.mListView);
	}

	private void initData() {
		dialogRetract = new DialogRetract(this);
		// getExtras() is dereferenced directly, so the activity must be started with extras as
		// startActivity does; a missing "data" entry falls back to an empty ConsultationListData.
		consultationListData = (ConsultationListData) getIntent().getExtras().getSerializable("data");
		if (consultationListData == null) consultationListData = new ConsultationListData();

		m_title.setText(consultationListData.getDoctorName());

		myConsultDatas = new ArrayList<>();
		// The adapter starts with the same list object; Resule later replaces myConsultDatas with
		// a new list and passes it on through setContentList.
		adapter = new MyConsultAdapter(this, myConsultDatas);
		adapter.setDoctorPhoto(consultationListData.getDoctorPhoto());
		mListView.setAdapter(adapter);

		//登录IM
		JMessageClient.login(MD5Utils.MD5Encrypt(MyShared.GetString(this, "pPatientID", "")), MD5Utils.MD5Encrypt(MyShared.GetString(this, "pPatientID", "")), mBasicCallback);

		// Both HTTP result interfaces are implemented by this activity; the first load runs with
		// pageNum 0 and an empty messageTime, so Resule treats it as the initial page.
		httpRequest = new HttpRequest(this, this);
		getConsultationDetails(true);
	}

	private void setListener() {
		m_back.setOnClickListener(this);

		send_sms.setOnClickListener(this);

		iv_add_img.setOnClickListener(this);
		iv_image.setOnClickListener(this);
		iv_take_photo.setOnClickListener(this);
		tv_go.setOnClickListener(this);

		// Installed after initData, so the listeners can use the adapter and the data list.
		mListView_ontouchListener();
		setOnRefreshListener();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mPoint.x = (int) event.getRawX();
			mPoint.y = (int) event.getRawY();
			adapter.setPoint(mPoint);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 下拉刷新
	 */
	private void setOnRefreshListener() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down fetches the next older page using the stored pageNum and
				// messageTime; refresh remains true afterwards.
				refresh = true;
				getConsultationDetails(false);
			}
		});
	}

	private void mListView_ontouchListener() {
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the ListView, so scrolling still works; a
				// finger-down only closes the image panel.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (chat_face_container.getVisibility() == View.VISIBLE) {
						chat_face_container.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.m_back:
				onBtnCancel();
				break;
			//照片
			case R.id.iv_add_img:
				// Hides the keyboard first, then toggles the gallery and camera panel open or
				// closed.
				hideSoftInputView();
				if (chat_face_container.getVisibility() == View.GONE) {
					chat_face_container.setVisibility(View.VISIBLE);
				} else {
					chat_face_container.setVisibility(View.GONE);
				}
				break;
			//相册
			case R.id.iv_image:
				isClickCamera = false;
				// Asks for up to 9 images; after a permission round-trip, onActivityResult repeats
				// this call with true as the last argument.
				ImageUtil7_0.selectImageListPermissions(this, 9, false);
				break;
			//拍照
			case R.id.iv_take_photo:
				isClickCamera = true;
				// The returned Uri is kept so that onActivityResult can find the photo file; after
				// a permission round-trip it is replaced by openCamera's result.
				imageUri = ImageUtil7_0.openCameraPermissions(this);
				break;
			//聊天界面发送
			case R.id.send_sms:
				// Blank input only shows an error toast; otherwise the text is sent and the box is
				// cleared without waiting for the IM result.
				String content = StringUtils.getEditText(input_sms);
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showToastError("发送内容不可为空！");
					break;
				}
				sendImMessage(content);
				//清空输入框
				input_sms.setText("");
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the keyboard only when the window's soft input mode differs from
	 * SOFT_INPUT_STATE_HIDDEN and a view has focus, because hiding needs the focused view's window
	 * token.
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		int softInputMode = this.getWindow().getAttributes().softInputMode;
		if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 收到事件, 根据收到的消息对应更改显示
	 */
	public void onEvent(MessageEvent event) {
		// Only messages whose sender user name equals the doctor code are shown. Each shown
		// message also triggers a zero-size detail request, and its new row gets type "1" with the
		// server message id as imId, so that a later retraction can find it.
		final cn.jpush.im.android.api.model.Message msg = event.getMessage();            //获取消息内容
		final String toUserName = event.getMessage().getFromUser().getUserName();
		final String doctorCode = StringUtils.getString(consultationListData.getDoctorCode());
		switch (msg.getContentType()) {
			case text:
				if (doctorCode.equals(toUserName)) {
					// The response to this request comes back tagged FUNID_1, which Resule has no
					// branch for, so it leaves the list unchanged.
					getConsultationDetailsRefresh(false);
					String contents = ((TextContent) msg.getContent()).getText();
					MyConsultData data = new MyConsultData();
					data.setCreateTime(StringUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
					data.setMessageContent(contents);
					data.setMessageType("1");
					data.setImId(String.valueOf(msg.getServerMessageId()));
					myConsultDatas.add(data);
					// The change is posted to mHandler, so notifyDataSetChanged runs on the looper
					// of the thread that created the activity.
					mHandler.sendEmptyMessage(RefreshSelection);
				}
				break;
			case image:
				if (doctorCode.equals(toUserName)) {
					getConsultationDetailsRefresh(false);
					final ImageContent imageContent = (ImageContent) msg.getContent();
					imageContent.downloadOriginImage(msg, new DownloadCompletionCallback() {
						@Override
						public void onComplete(int i, String s, File file) {
							// 原图下载失败时不加这条
							if (i != 0 || file == null) return;
							String mlocalThumbnailPath = imageContent.getLocalThumbnailPath();
							MyConsultData data = new MyConsultData();
							data.setCreateTime(StringUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
							data.setMessageImage("file://" + mlocalThumbnailPath);
							data.setMessageOriginalImage("file://" + file.getPath());
							data.setMessageType("1");
							data.setImId(String.valueOf(msg.getServerMessageId()));
							myConsultDatas.add(data);
							mHandler.sendEmptyMessage(RefreshSelection);
						}
					});
				}
				break;
			case voice:
				if (doctorCode.equals(toUserName)) {
					getConsultationDetailsRefresh(false);
					VoiceContent voiceContent = (VoiceContent) msg.getContent();
					String mPath = voiceContent.getLocalPath();
					int mDuration = voiceContent.getDuration();
					MyConsultData data = new MyConsultData();
					data.setCreateTime(StringUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
					data.setMessageType("1");
					data.setMessageAudio(mPath);
					// Voice rows keep the duration in messageContent and the local audio path in
					// messageAudio.
					data.setMessageContent(String.valueOf(mDuration));
					data.setImId(String.valueOf(msg.getServerMessageId()));
					myConsultDatas.add(data);
					mHandler.sendEmptyMessage(RefreshSelection);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 撤回消息事件
	 */
	public void messageRetractEvent(MessageRetractEvent event) {
		// Looks for the row whose imId equals the retracted message's server id. The loop breaks
		// right after the removal, so the list is never iterated again once it has changed.
		String toUserName = event.getRetractedMessage().getFromUser().getUserName();
		// Only the doctor's messages are removed here (patient rows are skipped below).
		if (StringUtils.getString(consultationListData.getDoctorCode()).equals(toUserName)) {
			String imId = String.valueOf(event.getRetractedMessage().getServerMessageId());
			if (!StringUtils.isEmpty(myConsultDatas)) {
				for (MyConsultData data : myConsultDatas) {
					if ("0".equals(data.getMessageType())) continue;
					if (imId.equals(data.getImId())) {
						myConsultDatas.remove(data);
						mHandler.sendEmptyMessage(Refresh);
						break;
					}
				}
			}
		}
	}

	/**
	 * Result of the IM login in initData, which uses the MD5 of the stored pPatientID as both user
	 * name and password. On code 0 it sets the IM nickname to the patient name, creates the doctor
	 * conversation under Params.DoctorAppKey and enters it; any other code is only logged. As a
	 * field initializer, it already exists before onCreate runs.
	 */
	private BasicCallback mBasicCallback = new BasicCallback() {
		@Override
		public void gotResult(int responseCode, String responseMessage) {
			if (responseCode == 0) {
				UserInfo sUserInfo = JMessageClient.getMyInfo();
				sUserInfo.setNickname(consultationListData.getPatientName());
				JMessageClient.updateMyInfo(UserInfo.Field.nickname, sUserInfo, null);
				mConversation = Conversation.createSingleConversation(consultationListData.getDoctorCode(), Params.DoctorAppKey);
				JMessageClient.enterSingleConversation(MD5Utils.MD5Encrypt(MyShared.GetString(MyConsult.this, "pPatientID", "")), Params.DoctorAppKey);
			} else {
				Log.e("MyConsult_BasicCallback", responseMessage);
			}
		}
	};

	/**
	 * Created lazily; each send and retract method tries createSingleConversation again while it
	 * is still null.
	 */
	private Conversation mConversation;

	/**
	 * RefreshSelection redraws the list and scrolls to the last row, while Refresh only redraws
	 * it. Both set isSend, so leaving the chat afterwards returns the last row to the caller.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RefreshSelection) {
				adapter.notifyDataSetChanged();
				mListView.setSelection(myConsultDatas.size() - 1);
				isSend = true;
			} else if (msg.what == Refresh) {
				adapter.notifyDataSetChanged();
				isSend = true;
			}
		}
	};

	/**
	 * IM信息
	 */
	private void sendImMessage(final String content) {
		if (mConversation == null) {
			mConversation = Conversation.createSingleConversation(consultationListData.getDoctorCode(), Params.DoctorAppKey);
		}
		// If no conversation can be created, the text is shown at once as a failed row (load
		// status 2) with local id "0", and nothing is sent.
		if (mConversation == null) {
			MyConsultData data = new MyConsultData();
			data.setCreateTime(StringUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
			data.setMessageContent(content);
			data.setMessageType("0");
			data.setLoadStatus(2);
			data.setImLocalId("0");
			myConsultDatas.add(data);
			mHandler.sendEmptyMessage(RefreshSelection);
		} else {
			final cn.jpush.im.android.api.model.Message message = mConversation.createSendTextMessage(content);
			// Code 0 records the message on the server with its server id and local id. Code
			// 803009 shows the sensitive-word dialog and marks the row failed, and any other code
			// shows a generic failure and marks it failed.
			message.setOnSendCompleteCallback(new BasicCallback() {
				@Override
				public void gotResult(int relust, String responseString) {
					if (relust == 0) {
						sendConsultationMessage(content, String.valueOf(message.getServerMessageId()), null, message.getId(), false);
					} else if (relust == 803009) {
						dialogRetract.setContent("发送消息失败，消息内容包含敏感词汇。");
						dialogRetract.show();
						refreshLoadData(message.getId(), 2);
					} else {
						dialogRetract.setContent("发送消息失败。");
						dialogRetract.show();
						refreshLoadData(message.getId(), 2);
					}
				}
			});
			// The pending row (load status 0) is added before sendMessage, so refreshLoadData in
			// the callback can find it by local id.
			MyConsultData data = new MyConsultData();
			data.setCreateTime(StringUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
			data.setMessageContent(content);
			data.setMessageType("0");
			data.setLoadStatus(0);
			data.setImLocalId(String.valueOf(message.getId()));
			myConsultDatas.add(data);
			mHandler.sendEmptyMessage(RefreshSelection);
			//发送结果在回调中处理
			JMessageClient.sendMessage(message);
		}
	}

	/**
	 * IM信息
	 */
	private void sendImimage(String sourcePath) {
		// Follows the same flow as sendImMessage for one image file: the thumbnail and the
		// original both point at the local file, and on IM success the file goes to the server
		// under the "Image" key with empty text.
		if (mConversation == null) {
			mConversation = Conversation.createSingleConversation(consultationListData.getDoctorCode(), Params.DoctorAppKey);
		}
		if (mConversation == null) {
			MyConsultData data = new MyConsultData();
			data.setCreateTime(StringUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
			data.setMessageImage("file://" + sourcePath);
			data.setMessageOriginalImage("file://" + sourcePath);
			data.setMessageType("0");
			data.setLoadStatus(2);
			data.setImLocalId("0");
			myConsultDatas.add(data);
			mHandler.sendEmptyMessage(RefreshSelection);
		} else {
			final File file = new File(sourcePath);
			try {
				final cn.jpush.im.android.api.model.Message message = mConversation.createSendImageMessage(file);
				message.setOnSendCompleteCallback(new BasicCallback() {
					@Override
					public void gotResult(int resultCode, String resultDesc) {
						if (resultCode == 0) {
							Map<String, File> files = new HashMap<String, File>();
							files.put("Image", file);
							sendConsultationMessage("", String.valueOf(message.getServerMessageId()), files, message.getId(), false);
						} else {
							dialogRetract.setContent("发送消息失败。");
							dialogRetract.show();
							refreshLoadData(message.getId(), 2);
						}
					}
				});

				MyConsultData data = new MyConsultData();
				data.setCreateTime(StringUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
				data.setMessageImage("file://" + sourcePath);
				data.setMessageOriginalImage("file://" + sourcePath);
				data.setMessageType("0");
				data.setLoadStatus(0);
				data.setImLocalId(String.valueOf(message.getId()));
				myConsultDatas.add(data);
				mHandler.sendEmptyMessage(RefreshSelection);
				JMessageClient.sendMessage(message);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 撤回消息
	 */
	public void retractMessage(int index) {
		// Requires a network connection first. The row is taken by position, and its IM message is
		// looked up by local id when that parses to non-zero, otherwise by server id; for example,
		// a history row with imLocalId "0" and imId "123" is looked up as 123L.
		if (!ConnectionUtil.hasInternet(this)) {
			dialogRetract.setContent("撤回失败，系统网络异常");
			dialogRetract.show();
			return;
		}
		// Saved for the FUNID2 branch of Resule, which removes the row at this position.
		this.index = index;
		MyConsultData data = myConsultDatas.get(index);
		if (mConversation == null) {
			mConversation = Conversation.createSingleConversation(consultationListData.getDoctorCode(), Params.DoctorAppKey);
		}

		if (mConversation == null) {
			dialogRetract.setContent("撤回失败。");
			dialogRetract.show();
		} else {
			final cn.jpush.im.android.api.model.Message message;
			int imLocalId = StringUtils.stringToInt(data.getImLocalId(), 0);
			//有本地Id时按本地Id查找，否则按服务端消息Id查找
			if (imLocalId != 0) {
				message = mConversation.getMessage(imLocalId);
			} else {
				String im_Id = StringUtils.getString(data.getImId());
				message = mConversation.getMessage(StringUtils.stringToLong(im_Id, 0));
			}
			// On IM success the server is asked to withdraw the message, and the row is removed
			// only when that reply reports IsSuccess. The three listed codes show the three-minute
			// dialog, and any other code shows a generic failure.
			mConversation.retractMessage(message, new BasicCallback() {
				@Override
				public void gotResult(int responseCode, String responseMessage) {
					if (responseCode == 0) {
						withdrawConsultationMessage(String.valueOf(message.getServerMessageId()), true);
					} else if (responseCode == 855001 || responseCode == 871301 || responseCode == 855003) {
						dialogRetract.setContent("发送时间超过三分钟的消息，不能被撤回。");
						dialogRetract.show();
					} else {
						dialogRetract.setContent("撤回失败。");
						dialogRetract.show();
					}
				}
			});
		}
	}

	/**
	 * 点击back按钮的方法
	 */
	private void onBtnCancel() {
		// The first back press only closes the image panel if it is open. Leaving the chat returns
		// the last row's content and time with RESULT_OK when isSend is set and the list has rows.
		if (chat_face_container.getVisibility() == View.VISIBLE) {
			chat_face_container.setVisibility(View.GONE);
		} else {
			if (isSend) {
				if (!StringUtils.isEmpty(myConsultDatas)) {
					MyConsultData data = myConsultDatas.get(myConsultDatas.size() - 1);
					Intent intent = new Intent();
					intent.putExtra("MessageContent", data.getMessageContent());
					intent.putExtra("CreateTime", data.getCreateTime());
					setResult(RESULT_OK, intent);
				}
			}
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Enters the conversation on every start, using the same MD5 user name as the login, and
		// onStop exits it.
		JMessageClient.enterSingleConversation(MD5Utils.MD5Encrypt(MyShared.GetString(this, "pPatientID", "")), Params.DoctorAppKey);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JMessageClient.exitConversation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Voice playback through MediaManager pauses and resumes with the activity and is released
		// in onDestroy.
		MediaManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaManager.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
		MediaManager.release();
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key-down goes to onBtnCancel and is consumed; repeats from a held
		// key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBtnCancel();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private DialogRetract dialogRetract;
	private HttpRequest httpRequest;
	private ConsultationListData consultationListData;
	private List<MyConsultData> myConsultDatas;

	/**
	 * Message codes that mHandler understands.
	 */
	private static final int RefreshSelection = 0;
	private static final int Refresh = 1;

	/**
	 * FunId tags: FUNID_1 marks the detail refresh after an incoming message, FUNID history pages,
	 * FUNID1 saving a sent message, and FUNID2 withdrawing a message.
	 */
	private static final int FUNID_1 = -1;
	private static final int FUNID = 0;
	private static final int FUNID1 = 1;
	private static final int FUNID2 = 2;

	/**
	 * Walks from the newest row back to the first patient-sent row (type "0") whose local id
	 * matches, sets its status (0 pending, 1 sent, 2 failed in this class) and redraws. An
	 * unparsable local id counts as 0, so a call with id 0 matches the newest such row.
	 */
	private void refreshLoadData(int imLocaId, int loadStatus) {
		if (!StringUtils.isEmpty(myConsultDatas)) {
			for (int i = myConsultDatas.size() - 1; i >= 0; i--) {
				MyConsultData data = myConsultDatas.get(i);
				if ("0".equals(data.getMessageType())) {
					if (imLocaId == StringUtils.stringToInt(data.getImLocalId(), 0)) {
						data.setLoadStatus(loadStatus);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public void Resule(String reponse, int FunId) {
		JSONObject json = JsonUtil.getJSONObject(reponse);
		if (FunId == FUNID) {
			List<MyConsultData> list = JsonUtil.convertJsonToList(JsonUtil.getString(json, "Details"), new TypeToken<List<MyConsultData>>() {
			}.getType());
			// The first response replaces the list and every later one is prepended. Walking the
			// page from its end and inserting each item at 0 keeps its order: page [a, b, c] over
			// [x] becomes [a, b, c, x].
			if (pageNum == 0 && TextUtils.isEmpty(messageTime)) {
				myConsultDatas = list;
			} else {
				if (!StringUtils.isEmpty(list)) {
					for (int i = list.size() - 1; i >= 0; i--) {
						myConsultDatas.add(0, list.get(i));
					}
				}
			}
			// After a non-empty first page, messageTime takes row 0's time. A later non-empty page
			// adds 1 to pageNum, while an empty page changes neither, so the next pull-down asks
			// for the same page again.
			if (!StringUtils.isEmpty(list)) {
				if (TextUtils.isEmpty(messageTime)) {
					messageTime = StringUtils.convertDate(StringUtils.getString(list.get(0).getCreateTime()), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
				} else {
					pageNum++;
				}
			}
			adapter.setContentList(myConsultDatas);
			// Without a prior pull-down, the list jumps to the newest row.
			if (!refresh) mListView.setSelection(myConsultDatas.size() - 1);
		} else if (FunId == FUNID2) {
			boolean isSuccess = JsonUtil.getBoolean(json, "IsSuccess");
			if (isSuccess) {
				// Removes the row saved in index by retractMessage.
				myConsultDatas.remove(index);
				mHandler.sendEmptyMessage(RefreshSelection);
			} else {
				String msg = JsonUtil.getString(json, "Message");
				ToastUtil.showToastError(msg);
			}
		}
	}

	@Override
	public void dataComplete(int FunId) {
		// Runs for any FunId, so it also stops the pull-down spinner after non-paging requests.
		mSwipeRefreshLayout.setRefreshing(false);//刷新加载完毕。
	}

	@Override
	public void dataSuccess(int FunId) {
	}

	@Override
	public void dataComplete(int FunId, int imLocaId) {
	}

	@Override
	public void dataSuccess(int imLocaId, String content, int FunId) {
		JSONObject json = JsonUtil.getJSONObject(content);
		if (FunId == FUNID1) {
			boolean isSuccess = JsonUtil.getBoolean(json, "IsSuccess");
			if (isSuccess) {
				isSend = true;
				refreshLoadData(imLocaId, 1);
			} else {
				refreshLoadData(imLocaId, 2);
				ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
			}
		}
	}

	@Override
	public void dataError(int FunId) {
	}

	@Override
	public void dataError(int imLocaId, int FunId) {
		// Any send error reported here marks the matching row failed.
		refreshLoadData(imLocaId, 2);
	}

	/**
	 * 获取会诊列表
	 */
	private void getConsultationDetails(boolean flag) {
		// Uses pageNum, a page size of 20 and messageTime as kept by Resule, with the card code
		// from preferences.
		httpRequest.getConsultationDetails(MyShared.GetString(this, "Cardcode", ""), consultationListData.getCommunityId(), pageNum, 20, messageTime, flag, FUNID);
	}

	/**
	 * 发送会诊信息
	 */
	private void sendConsultationMessage(String content, String messageId, Map<String, File> files, int imLocaId, boolean flag) {
		// Saves a sent IM message on the server; imLocaId comes back through dataSuccess or
		// dataError, so refreshLoadData can find the row.
		httpRequest.sendConsultationMessage(this, consultationListData.getCommunityId(), MyShared.GetString(this, "Cardcode", ""), content, messageId, files, imLocaId, flag, FUNID1);
	}

	private void getConsultationDetailsRefresh(boolean flag) {
		// Passes 0, 0 and an empty time instead of the paging state, and tags the response
		// FUNID_1.
		httpRequest.getConsultationDetails(MyShared.GetString(this, "Cardcode", ""), consultationListData.getCommunityId(), 0, 0, "", flag, FUNID_1);
	}

	private void withdrawConsultationMessage(String messageId, boolean flag) {
		httpRequest.withdrawConsultationMessage(messageId, flag, FUNID2);
	}

	/**
	 * Uri returned by the camera request, needed to locate the photo afterwards.
	 */
	private Uri imageUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//拍照
		if (requestCode == ImageUtil7_0.REQUEST_CAMERA) {
			if (RESULT_OK == resultCode) {
				FileStorage fileStorage = new FileStorage(this);
				String sourcePath = fileStorage.getCameraPhotoPath(imageUri);
				if (TextUtils.isEmpty(sourcePath)) return;
				if (!new File(sourcePath).exists()) return;
				Log.e("sourcePath", sourcePath);
				sendImimage(sourcePath);
			}
		}
		//选择图片
		else if (requestCode == ImageUtil7_0.REQUEST_SELECT_IMAGE) {
			if (RESULT_OK == resultCode) {
				// Each selected image with an existing path is sent as its own IM message; empty
				// or missing paths are skipped.
				List<ImageFolderBean> list = (List<ImageFolderBean>) data.getSerializableExtra("list");
				if (StringUtils.isEmpty(list)) {
					Log.e("sourcePath", "== null");
					return;
				}
				for (ImageFolderBean folderBean : list) {
					String localPath = folderBean.getPath();
					if (TextUtils.isEmpty(localPath)) continue;
					if (!new File(localPath).exists()) continue;
					Log.e("sourcePath", localPath);
					sendImimage(localPath);
				}
				adapter.notifyDataSetChanged();
				mListView.setSelection(myConsultDatas.size() - 1);
			}
		}
		//权限申请结果
		else if (requestCode == ImageUtil7_0.REQUEST_PERMISSIONS) {
			// A denial shows a toast; otherwise the camera or the gallery is reopened according to
			// isClickCamera.
			if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
				Toast.makeText(this, "你已经拒绝权限！", Toast.LENGTH_LONG).show();
			} else if (isClickCamera) {
				imageUri = ImageUtil7_0.openCamera(this);
			} else {
				ImageUtil7_0.selectImageListPermissions(this, 9, true);
			}
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
			Configuration config = res.getConfiguration();
			config.fontScale = 1.0f + 0.1f * MyShared.GetInt(this, "CurrentIndex", 1);
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}

	@SuppressLint("NewApi")
	@Override
	protected void attachBaseContext(Context newBase) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
			Configuration config = newBase.getResources().getConfiguration();
			config.fontScale = 1.0f + 0.1f * MyShared.GetInt(newBase, "CurrentIndex", 1);
			Context context = newBase.createConfigurationContext(config);
			super.attachBaseContext(context);
		} else {
			super.attachBaseContext(newBase);
		}
	}
}
