/*
 * Shows the patient's messages as a paged pull-to-refresh list. pageNum holds the next page to
 * request: a reply while it is 1 replaces the list, later replies are appended, and an empty later
 * page turns load-more off. dataSuccess switches between the list and the empty view, and
 * dataComplete closes both the refresh and load indicators. Opening an item remembers its index so
 * setRead can mark that message read afterwards.
 */
package com.ixtevia.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.MessageListAdapter;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.entity.MessageListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.my.myboxlist.MessageListDetail;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 * */
public class FragmentMessage extends BaseFragment implements HttpResult{
	
	/** 主页布局对象 */
	private LinearLayout ll_view_main;
	/** 无数据提示*/
	private LinearLayout ll_no_data;
	/** 上下拉刷新ListView*/
	private PuToRefreshListView mListView;
	/** 消息列表适配器*/
	private MessageListAdapter adapter;
	
	/** 请求码*/
	protected static final int RequestCode = 200;
	
	/** 展示数据*/
	private List<MessageListData> messageListDatas;
	
	/** 请求数据索引*/
	private int pageNum = 1;
	/**
	 * Only request id used; Resule does not branch on it.
	 */
	private static final int FUNID = 0;

	private HttpRequest httpRequest;

	private Activity activity;  
	
	/**
	 * Position in messageListDatas of the last message opened, read by setRead.
	 */
	private int index;
	
	@Override
	public void init() {
		activity = getActivity();
		initView();
		initData();
		setListener();
	}

	private void initView() {
		ll_view_main = getViewById(R.id.ll_view_main);
		ll_no_data = getViewById(R.id.ll_no_data);
		mListView = getViewById(R.id.mListView);
	}

	private void initData() {
		messageListDatas = new ArrayList<>();
		adapter = new MessageListAdapter(activity, messageListDatas);
		mListView.setAdapter(adapter);
		httpRequest = new HttpRequest(activity, this);
		
		// First page, loaded with a progress dialog.
		getPatientMessage(true);
	}
	
	private void setListener() {
		mListView_OnPullListener();
		mListView_OnItemClickListener();
	}
	private void mListView_OnItemClickListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // Row positions run one ahead of list indexes, so position 1 maps to item 0.
				 index = position-1;
				MessageListData messageListData = messageListDatas.get(index);
				// RequestCode is passed along so the detail screen can be opened for a result.
				MessageListDetail.startMessageListDetail(activity,messageListData.getMsgID() , messageListData.getMessagecontent(),RequestCode);
			}
		});
	} 
	
	private void mListView_OnPullListener() {
		mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				refreshData(true);
			}

			@Override
			public void onLoad() {
				// Next page without a dialog; pageNum already points past the last loaded page.
				getPatientMessage(false);
			}
		});
	}
	/** 
	 * 返回主页面View
	 */
	public void updateSuccessView() {
		ll_view_main.setVisibility(View.VISIBLE);
		ll_no_data.setVisibility(View.GONE);
	}
	/** 
	 * 无数据
	 */
	public void updateNoDataView() {
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.VISIBLE);
	}

	@Override
	public int getMainLayout() {
		return R.layout.fragment_message;
	}

	@Override
	public void Resule(String result, int funid) {
		if (JsonUtil.getBoolean(result, "IsSuccess")) {
			List<MessageListData> messageList = JsonUtil.convertJsonToList(
					JsonUtil.getString(result, "listPushMsg"), new TypeToken<List<MessageListData>>() {}.getType());
			
			// Example: the reply to page 1 sets pageNum to 2; a pull-up then asks for page 2, and
			// if it comes back empty load-more is disabled and pageNum stays 2.
			if (pageNum == 1) {
				pageNum++;
				messageListDatas = messageList;
			} else {
				if (StringUtils.isEmpty(messageList)) {
					mListView.setHasMoreData(false);
					mListView.setPullLoadEnabled(false);
				}else {
					pageNum++;
					messageListDatas.addAll(messageList);
				}
			}

			// The adapter gets the current list, including a freshly replaced first page.
			adapter.setContentList(messageListDatas);
		}else {
			ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
		}
	}

	@Override
	public void dataError(int funid) {
	}

	@Override
	public void dataSuccess(int funid) {
		// Decided from the list as Resule left it.
		if (StringUtils.isEmpty(messageListDatas)) {
			updateNoDataView();
		} else {
			updateSuccessView();
		}
	}

	@Override
	public void dataComplete(int funid) {
		onRefreshComplete();
	}
	/** 刷新完成*/
	private void onRefreshComplete() {
		mListView.onRefreshComplete();
		mListView.onLoadComplete();
	}
	
	/**
	 * 刷新数据
	 * */
	private void refreshData(boolean isDownLoad) {
		// Resetting to 1 makes the next reply replace the list; load-more is re-enabled in case an
		// empty page had turned it off.
		this.pageNum = 1;
		getPatientMessage(isDownLoad);
		mListView.setHasMoreData(true);
		mListView.setPullLoadEnabled(true);
	}

	public void setRead() {
		// Uses the index saved by the last item click; status "1" marks the message read.
		messageListDatas.get(index).setMessageStatus("1");
		adapter.notifyDataSetChanged();
	}
	/**
	 * 根据用户编码分页查询获取消息列表
	 * 
	 * @param isdialog
	 */
	private void getPatientMessage(boolean isdialog) {
		String cardCode = MyShared.GetString(activity, "Cardcode", "");
		// Uses the card code cached by the home screen and the current pageNum.
		httpRequest.getPatientMessage(cardCode, pageNum, isdialog, FUNID);
	}
}
