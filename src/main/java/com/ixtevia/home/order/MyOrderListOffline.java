/*
 * Shows the user's bookings in a pull-to-refresh list, fetched with the card code stored in
 * MyShared under "Cardcode". Replies arrive in Resule, where the request id tells a list load
 * (FUNID) from a cancellation (FUNID1). A successful cancellation triggers a fresh load, so rows
 * are never removed locally. A long press records the row's data index in index and opens
 * DialogDelete, whose confirm callback cancels that booking. A tap opens MyOrderListOfflineDetail
 * for a result, and an OK result on return reloads the list.
 */
package com.ixtevia.home.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.MyOrderListOfflineAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.dialog.DialogDelete;
import com.ixtevia.entity.OrderListOfflineData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListOffline extends BaseTitleActivity implements HttpResult{

	private PuToRefreshListView mListView;
	private MyOrderListOfflineAdapter adapter;
	/**
	 * Replaced as a whole by each successful list load; the adapter, the delete callback and the
	 * item click all read whichever list is current.
	 */
	private List<OrderListOfflineData> orderListOfflineDatas;
	
	private HttpRequest httpRequest;
	/**
	 * Request ids passed with each HTTP call and handed back to Resule and dataComplete to tell
	 * the list load from the cancel.
	 */
	private final static int FUNID=0;
	private final static int FUNID1=1;
	protected final static int RESULT=0;
	
	private DialogDelete dialogDelete; 
	/**
	 * Data index of the row last long-pressed; the delete dialog's callback reads it, so it must
	 * be set before that dialog is shown.
	 */
	private int index;
	@Override
	public void initView() {
		setTitle("我的预约");
		updateSuccessView();
		mListView = getViewById(R.id.mListView);
	}

	@Override
	public void initData() {
		
		dialogDelete = new DialogDelete(this);
		orderListOfflineDatas = new ArrayList<OrderListOfflineData>();
		adapter = new MyOrderListOfflineAdapter(this, orderListOfflineDatas);
		mListView.setAdapter(adapter);
		
		httpRequest=new HttpRequest(this, this);
		// The first load passes true for showDialog, which is forwarded to HttpRequest with the
		// card code.
		bookingGetBookingInfo(true);
	}

	@Override
	public void setListener() {
		mListView_setOnPullListener();
		mListView_onitemListener();
		mListView_OnItemLongClickListener();
		
		setonDialogDeleteListener();
		
	}

	private void setonDialogDeleteListener() {
		dialogDelete.setonDialogDeleteListener(new DialogDelete.onDialogDeleteListener() {
			
			@Override
			public void onDialogDelete() {
				OrderListOfflineData orderListOfflineData=orderListOfflineDatas.get(index);
				// Cancels the booking at the stored index using its booking id, patient id card
				// and patient card number; the reply returns tagged FUNID1.
				bookingCancelBooking(orderListOfflineData.getBookingId(), orderListOfflineData.getPatientIdCard(), orderListOfflineData.getPatientCardNo());
			}
		});
		
	}
	
	/**
	 * 长按删除
	 */
	private void mListView_OnItemLongClickListener() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// List positions are one ahead of data indices: a long press at position 3 selects
				// element 2.
				index = arg2-1;
				dialogDelete.setTitle("取消后将不会出现在列表里");
				dialogDelete.setDeleteText("取消预约");
				dialogDelete.setCancelText("放弃");
				dialogDelete.show();
				// Returning true consumes the long press, so the ordinary item click is not
				// delivered as well.
				return true;
			}
		});
	}

	private void mListView_setOnPullListener() {
		mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				// Pull-down refresh reruns the full list request; onLoad is left empty because
				// onRefreshComplete turns load-more off.
				bookingGetBookingInfo(true);
			}
			@Override
			public void onLoad() {
				
			}
		});
	}
	
	private void mListView_onitemListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyOrderListOffline.this,MyOrderListOfflineDetail.class);
				Bundle b= new Bundle();
				// Uses the same offset of one as the long press, and passes the chosen booking to
				// the detail screen as the Serializable extra "data".
				b.putSerializable("data", orderListOfflineDatas.get(position-1));
				intent.putExtras(b);
				// Request code 0 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	
	@Override
	public int getMainLayout() {
		return R.layout.base_listview;
	}

	@Override
	public void dataSuccess(int funId) {
		
	}

	@Override
	public void dataError(int funId) {
		
	}

	@Override
	public void dataComplete(int funId) {
		// Ignores funId, so the pull indicators are reset after either request.
		onRefreshComplete();
	}

	@Override
	public void Resule(String json, int funId) {
		// When IsSuccess is false for either request, the server's Message is shown as an error
		// toast and the list is left unchanged.
		if (JsonUtil.getBoolean(json, "IsSuccess")) {
			if (funId==FUNID) {
				// Parses the BookingInfo array into a new list and swaps it into the adapter, then
				// picks the no-data or success view depending on whether it is empty.
				orderListOfflineDatas=JsonUtil.convertJsonToList(JsonUtil.getString(json, "BookingInfo"), new TypeToken<List<OrderListOfflineData>>() {}.getType());
				adapter.setContentList(orderListOfflineDatas);
				if (StringUtils.isEmpty(orderListOfflineDatas)) {
					updateNoDataView();
				}else {
					updateSuccessView();
				}
			}else if (funId==FUNID1) {
				// After a successful cancel, the whole list is fetched again rather than the row
				// being removed.
				bookingGetBookingInfo(true);
			}
		}else {
			ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
		}
	}
	
	
	private void onRefreshComplete() {
		// Load-more is switched off each time because bookingGetBookingInfo takes no paging
		// parameter, and both the refresh and load indicators are closed.
		mListView.setHasMoreData(false);
		mListView.setPullLoadEnabled(false);
		mListView.onRefreshComplete();
		mListView.onLoadComplete();
	}
	
	private void bookingGetBookingInfo(boolean showDialog){
		// Falls back to an empty card code when nothing is stored under "Cardcode".
		httpRequest.bookingGetBookingInfo(MyShared.GetString(MyOrderListOffline.this, "Cardcode", ""), showDialog, FUNID);
	}
	
	private void bookingCancelBooking(String bookingId, String patientIdCard, String patientCardNo ){
		httpRequest.bookingCancelBooking(bookingId, patientIdCard, patientCardNo, FUNID1);
	}
	
	/*
	 * 页面返回刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the screen started with request code 0 returns RESULT_OK, which the
		// detail screen sets after a successful cancel.
		if (requestCode==0&&resultCode==RESULT_OK) {
			bookingGetBookingInfo(true);
		}
	}
	
}
