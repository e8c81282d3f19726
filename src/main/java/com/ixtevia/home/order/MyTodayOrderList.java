/*
 * Lists only the bookings whose work date is today, filtering on the client the same booking
 * request that MyOrderListOffline uses. A long press cancels a booking through DialogDelete, a tap
 * opens MyOrderListOfflineDetail, and each row's confirm action from the adapter starts an arrival
 * check. That check needs location turned on, then a GPS fix within a fixed distance of the point
 * in Params, before the confirmation request is sent; otherwise a DialogHtml page is shown. A
 * successful cancel or confirmation reply leads to a full reload.
 */
package com.ixtevia.home.order;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.MyTodayOrderListAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.dialog.DialogDelete;
import com.ixtevia.dialog.DialogHtml;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.OrderListOfflineData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.Manager;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.Params;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyTodayOrderList extends BaseTitleActivity implements HttpResult,DialogOKListener{
	private PuToRefreshListView mListView;
	private MyTodayOrderListAdapter adapter;
	/**
	 * Handed to the adapter once; each reload clears and refills this same list instead of
	 * replacing it.
	 */
	private List<OrderListOfflineData> list;
	private HttpRequest httpRequest;
	/**
	 * FUNID is the list load, FUNID1 tags both the cancel and the confirm requests, and Resule
	 * also reloads on FUNID2.
	 */
	private final static int FUNID=0,FUNID1=1,FUNID2=2;
	private DialogDelete dialogDelete; 
	/**
	 * Data index of the last long-pressed row, read by the delete dialog's callback.
	 */
	private int index;
	
	private DialogOK dialogOK;
	/**
	 * Booking chosen through the adapter's confirm action, kept until onOK so that the
	 * confirmation targets that row.
	 */
	private OrderListOfflineData ConfirmationData;
	@Override
	public void initView() {
		setTitle("今日预约记录");
		updateSuccessView();
		mListView = getViewById(R.id.mListView);
	}

	@Override
	public void initData() {
		
		dialogDelete = new DialogDelete(this);
		dialogOK = new DialogOK(this, this);
		list = new ArrayList<OrderListOfflineData>();
		adapter = new MyTodayOrderListAdapter(this, list);
		mListView.setAdapter(adapter);
		
		httpRequest=new HttpRequest(this, this);
		bookingGetBookingInfo(true);
	}

	@Override
	public void setListener() {
		mListView_setOnPullListener();
		mListView_onitemListener();
		mListView_OnItemLongClickListener();
		setonDialogDeleteListener();
		setOnMyTodayOrderListListener();
	}
	
	private void setOnMyTodayOrderListListener() {
		adapter.setOnMyTodayOrderListListener(new MyTodayOrderListAdapter.OnMyTodayOrderListListener() {
			@Override
			public void onMyTodayOrderConfirmation(OrderListOfflineData orderListOfflineData) {
				// When Manager.isOpenLocation returns false, no booking is stored and no dialog
				// appears.
				if (Manager.isOpenLocation(MyTodayOrderList.this)) {
					ConfirmationData = orderListOfflineData;
					dialogOK.setContent("确定确认到诊吗");
					dialogOK.show();
				}
				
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
				// Subtracts one to turn the list position into a data index; for example, position
				// 2 selects element 1.
				index = arg2-1;
				dialogDelete.setTitle("取消后将不会出现在列表里");
				dialogDelete.setDeleteText("取消预约");
				dialogDelete.setCancelText("放弃");
				dialogDelete.show();
				return true;
			}
		});
	}  

	
	private void setonDialogDeleteListener() {
		dialogDelete.setonDialogDeleteListener(new DialogDelete.onDialogDeleteListener() {
			
			@Override
			public void onDialogDelete() {
				OrderListOfflineData orderListOfflineData=list.get(index);
				// Sends the cancel tagged FUNID1, so a successful reply reloads today's list.
				bookingCancelBooking(orderListOfflineData.getBookingId(), orderListOfflineData.getPatientIdCard(), orderListOfflineData.getPatientCardNo());
			}
		});
	}
	
	private void mListView_setOnPullListener() {
		mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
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
				Intent intent = new Intent(MyTodayOrderList.this,MyOrderListOfflineDetail.class);
				Bundle b= new Bundle();
				// Uses the same offset of one as the long press when reading the tapped booking.
				b.putSerializable("data", list.get(position-1));
				intent.putExtras(b);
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
		onRefreshComplete();
	}

	@Override
	public void Resule(String json, int funId) {
		if (JsonUtil.getBoolean(json, "IsSuccess")) {
			if (funId==FUNID) {
				// Parsed into a temporary list; the shared list is then cleared and refilled so
				// the adapter keeps the same instance.
				List<OrderListOfflineData> OrderListOffline=JsonUtil.convertJsonToList(JsonUtil.getString(json, "BookingInfo"), new TypeToken<List<OrderListOfflineData>>() {}.getType());
				if (list!=null) {
					list.clear();
				}
				if (!StringUtils.isEmpty(OrderListOffline)) {
					// Today's date is compared as text, so each WorkDate is first cut from
					// yyyy-MM-dd'T'HH:mm:ss to yyyy-MM-dd, and any booking whose date string
					// differs is dropped.
					String time = StringUtils.getCurrentDate();
					
					for (OrderListOfflineData orderListOfflineData : OrderListOffline) {
						String WorkDate = StringUtils.convertDate(orderListOfflineData.getWorkDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
						//判断是否同一天
						if (time.equals(WorkDate)) {
							list.add(orderListOfflineData);
						}
					}
				}
				// Called even when nothing matched, so old rows are cleared before the no-data
				// view is shown.
				adapter.setContentList(list);

				if (StringUtils.isEmpty(list)) {
					updateNoDataView();
				}else {
					updateSuccessView();
				}
			}else if (funId==FUNID1) {
				// A successful cancel or confirm, both sent with FUNID1, reloads the list.
				bookingGetBookingInfo(true);
			}else if (funId==FUNID2) {
				bookingGetBookingInfo(true);
			}
		}else {
			// When IsSuccess is false, the server's Message is shown as an error toast and the
			// list is left as it was.
			ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
		}
	}

	
	
	
	private void onRefreshComplete() {
		mListView.setHasMoreData(false);
		mListView.setPullLoadEnabled(false);
		mListView.onRefreshComplete();
		mListView.onLoadComplete();
	}
	
	private void bookingGetBookingInfo(boolean showDialog){
		httpRequest.bookingGetBookingInfo(MyShared.GetString(MyTodayOrderList.this, "Cardcode", ""), showDialog, FUNID);
	} 
	
	private void bookingCancelBooking(String bookingId, String patientIdCard, String patientCardNo ){
		httpRequest.bookingCancelBooking(bookingId, patientIdCard, patientCardNo, FUNID1);
	}
	
	private void confirmBooking(String bookingId, String patientIdCard, String patientCardNo){
		String cardcode = MyShared.GetString(MyTodayOrderList.this, "Cardcode", "");
		// Sends the stored card code with the booking id and patient id card, with showDialog set
		// to true and tagged FUNID1, so Resule reloads on success.
		httpRequest.confirmBooking(cardcode, bookingId, patientIdCard, true, FUNID1);
	}

	@Override
	public void onOK() {
//		确认到诊
		Location location = Manager.getGpsLocation(this);
		if (location==null) {
			ToastUtil.showToastError("GPS信号弱，请到视野开阔的地方！");
			return;
		}
		// Distance from the fixed point in Params to the current fix, with longitude passed before
		// latitude for both points.
		double m= Manager.distance(Params.HEIBEI_LNG, Params.HEIBEI_LAT, location.getLongitude(), location.getLatitude());
		
		// Only a distance of 0.1 or less, as returned by Manager.distance, sends the confirmation,
		// and only if a booking was stored.
		if (m<=0.1) {
			if (ConfirmationData!=null) {
				confirmBooking(ConfirmationData.getBookingId(), ConfirmationData.getPatientIdCard(), ConfirmationData.getPatientCardNo());
			}
		}else {
			// When the distance is above 0.1, a fixed page is shown in DialogHtml and nothing is
			// confirmed.
			DialogHtml dialogHtml =new DialogHtml(MyTodayOrderList.this, null);
			dialogHtml.setLoadUrl("http://pay.hospital.example:6065/protocol/bookingconfirmation");
			dialogHtml.show();
		}
		
		
	}

	@Override
	public void onCancel() {
		
	}

}
