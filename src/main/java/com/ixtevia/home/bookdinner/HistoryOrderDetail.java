/*
 * Shows one past meal order, passed in as a serialized extra, as a list whose groups stay
 * expanded, and lets the user pay for it, cancel it or refund part of one item. Patient data,
 * including the balance, is read from the local Room database at start-up, and is fetched from the
 * server again on resume when the static refresh flag is set. Buttons and dialogs only store state
 * and send a request tagged with a FUNID constant. Resule then branches on that tag to update the
 * balance, the list, other screens' refresh flags or the stored patient record.
 */
package com.ixtevia.home.bookdinner;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevia.adapter.PayOrderDetailAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogBack;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.dialog.DialogSelectListener;
import com.ixtevia.dialog.DialogSelectNum;
import com.ixtevia.entity.HistoryOrderData;
import com.ixtevia.entity.HistoryOrderSubSetMealData;
import com.ixtevia.entity.HistoryOrderSubSetMealDetailsData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.my.MyMoneyOffline;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the confirm, back and number dialogs and for HTTP results,
 * so each callback tells cases apart by state fields such as dialogOK_temp or by the request tag.
 */
public class HistoryOrderDetail extends BaseTitleActivity implements View.OnClickListener,DialogOKListener,
		DialogBack.DialogBackListener,DialogSelectListener,HttpResult{
	private ExpandableListView mExpandableListView;
	private TextView tv_dinner_address,tv_totalprice,
				mtv_cancel,mtv_pay;
	private PayOrderDetailAdapter adapter;
	private List<HistoryOrderSubSetMealData> historyOrderSubSetMealDatas;
	/**
	 * Static, so another screen can set it to ask for a patient info reload; onResume checks it
	 * and clears it.
	 */
	public static boolean refresh=false;
	/**
	 * Records which action the shared DialogOK is confirming: 0 is pay, 1 is cancel and 2 is go to
	 * top-up. onOK reads it, so it must be set before each show.
	 */
	private int dialogOK_temp=0;
	private DialogOK dialogOK;
	private DialogBack dialogBack;
	private DialogSelectNum dialogSelectNum;
	private PatientInfoData patientInfoData;
	private HttpRequest httpRequest;
	private String OrderId;
	private String OrderStatus;
	private LinearLayout layout_buttom;
	private static final int FUNID=0;//付款
	private static final int FUNID1=1;//退款
	private static final int FUNID2=2;//取消
	private static final int FUNID3=3;//患者信息

    /**
     * Points to the live screen so other classes can reach it; onDestroy sets it back to null.
     */
    public static HistoryOrderDetail instance=null;
	private Disposable subscribe;

	@Override
	public int getMainLayout() {
		return R.layout.home_bookdinner_payorder_detail;
	}

	@Override
	public void initView() {
        instance=this;
		setTitle("订单详情");
		updateSuccessView();
		tv_dinner_address=getViewById(R.id.tv_dinner_address);
		tv_totalprice=getViewById(R.id.tv_totalprice);

		layout_buttom=getViewById(R.id.layout_buttom);
		mtv_cancel=getViewById(R.id.mtv_cancel);
		mtv_pay=getViewById(R.id.mtv_pay);
		mExpandableListView=getViewById(R.id.mExpandableListView);
	}

	@Override
	public void initData() {
		tv_dinner_address.setText("请您仔细核对您的订餐日期、餐品名称及金额。");
		dialogOK = new DialogOK(this, this);
		dialogSelectNum=new DialogSelectNum(this);
		dialogBack=new DialogBack(this,this);
		// The starting Intent must carry extras. When the "data" entry is null, an empty list is
		// used, OrderId and OrderStatus stay null, and the bar keeps its layout visibility.
		HistoryOrderData historyOrderData=(HistoryOrderData) getIntent().getExtras().getSerializable("data");
		if(historyOrderData!=null) {
			historyOrderSubSetMealDatas = historyOrderData.getHistoryOrderSubSetMealDatas();
			tv_totalprice.setText(historyOrderData.getOrderAmount());
			OrderId=historyOrderData.getOrderId();
			OrderStatus=historyOrderData.getOrderStatus();
			// Only status "0" shows the pay and cancel bar; any other status hides it.
			if("0".equals(OrderStatus)){
				layout_buttom.setVisibility(View.VISIBLE);
			}else{
				layout_buttom.setVisibility(View.GONE);
			}
		}else{
			historyOrderSubSetMealDatas=new ArrayList<>();
		}
		adapter=new PayOrderDetailAdapter(this, historyOrderSubSetMealDatas);
		adapter.setOrderStatus(OrderStatus);
		mExpandableListView.setAdapter(adapter);
		// Must come after setAdapter so that getGroupCount counts the loaded groups.
		expandGroupAll();
		httpRequest=new HttpRequest(this,this);
		patientInfoData=new PatientInfoData();
		// Until the database query delivers, patientInfoData is the empty object made just above,
		// so a pay tap before then compares the total against that object's fee.
		getinfo();
	}

	@Override
	public void setListener() {
		mtv_pay.setOnClickListener(this);
		mtv_cancel.setOnClickListener(this);
		mExpandableListView_OnGroupClickListener();
		setonRefundListener();
		setonDialogSelectNumListener();
	}

	/**
	 * Runs the query on the io scheduler and delivers on the main thread. A null record is
	 * replaced by an empty one so that later getFee calls have an object. The Disposable is kept
	 * so that onDestroy can stop delivery.
	 */
	private void getinfo() {
		subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<PatientInfoData>() {
					@Override
					public void accept(PatientInfoData patientInfoData1) {
						if (patientInfoData1 == null) {
							patientInfoData1 = new PatientInfoData();
						}
						patientInfoData = patientInfoData1;
					}
				});
	}

	/**
	 * The refund request is sent later, from the number dialog, and Resule must update the same
	 * item. So this stores the tapped group and child indices, meal time, sub-meal id and family
	 * flag in fields. The dialog starts at 1, and its maximum is the item's refundable quantity.
	 */
	private void setonRefundListener() {
		adapter.setonRefundListener(new PayOrderDetailAdapter.onRefundListener() {
			@Override
			public void RefundListener(int groupPosition, int childPosition) {
				HistoryOrderDetail.this.groupPosition=groupPosition;
				HistoryOrderDetail.this.childPosition=childPosition;
				HistoryOrderSubSetMealData historyOrderSubSetMealData=historyOrderSubSetMealDatas.get(groupPosition);
				MealTime=historyOrderSubSetMealData.getMealTime();
				HistoryOrderSubSetMealDetailsData historyOrderSubSetMealDetailsData=historyOrderSubSetMealData.getHistoryOrderSubSetMealDetailsDatas().get(childPosition);
				SubSetMealId=historyOrderSubSetMealDetailsData.getSubSetMealId();
				IsFamily=historyOrderSubSetMealDetailsData.isIsFamily();
				dialogSelectNum.setTitle("退款数量");
				dialogSelectNum.setNum(1);
				dialogSelectNum.setTotalNum(historyOrderSubSetMealDetailsData.getRefundableQuantity());
				dialogSelectNum.show();
			}
		});
	}

	/**
	 * The chosen count becomes the Quantity text (for example, 2 becomes "2"), and the refund is
	 * sent right away.
	 */
	private void setonDialogSelectNumListener() {
		dialogSelectNum.setonDialogSelectNumListener(new DialogSelectNum.onDialogSelectNumListener() {
			@Override
			public void DialogSelectNumListener(int num) {
				Quantity=""+num;
				nutritiousMealRefund();
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mtv_cancel:
			// 取消订单
			dialogOK_temp = 1;
			dialogOK.setContent("确定取消订单吗？");
			dialogOK.setButtonName("取消", "确定");
			dialogOK.show();
			break;
		case R.id.mtv_pay:
			// 支付订单
			if(patientInfoData.getFee()>=StringUtils.stringToFloat(StringUtils.getText(tv_totalprice),0f)) {
				dialogOK_temp = 0;
				dialogOK.setContent("确定付款吗？");
				dialogOK.setButtonName("取消", "确定");
				dialogOK.show();
			}else {
				dialogOK_temp = 2;
				dialogOK.setContent("医卡通余额不足！");
				dialogOK.setButtonName("取消", "去充值");
				dialogOK.show();
			}
			break;
		}
	}

	@Override
	public void onCancel() {

	}

	/**
	 * Runs the action chosen by the dialogOK_temp value that onClick set before showing the
	 * dialog.
	 */
	@Override
	public void onOK() {
		if(dialogOK_temp==0){
			nutritiousMealPayOrder();
		}else if(dialogOK_temp==1){
			nutritiousMealCancelOrder();
		}else if(dialogOK_temp==2){
			startActivity(new Intent(this, MyMoneyOffline.class));
		}
	}

	/**
	 * Called when the result dialog shown after a successful payment or cancellation is confirmed;
	 * hides the action bar.
	 */
	@Override
	public void BackListenerOk() {
		layout_buttom.setVisibility(View.GONE);
	}

	/**
	 * Indices of the item last chosen for refund; the refund listener writes them and the FUNID1
	 * result reads them.
	 */
	protected int groupPosition=0;
	protected int childPosition=0;

	@Override
	public void onItem(String str, int position) {

	}

	/**
	 * Returning true consumes group clicks, so the groups stay expanded as expandGroupAll left
	 * them.
	 */
	private void mExpandableListView_OnGroupClickListener() {
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	private void expandGroupAll() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i);
		}
	}

	@Override
	public void dataError(int tag){
	}

	@Override
	public void dataSuccess(int tag) {

	}

	@Override
	public void dataComplete(int tag) {

	}

	/**
	 * Receives the reply to each request made here. The reply's IsSuccess field chooses the
	 * success branch; otherwise its Message is shown as an error toast.
	 */
	@Override
	public void Resule(String result, int tag) {
		boolean IsSuccess = JsonUtil.getBoolean(result, "IsSuccess");
		if (tag==FUNID) {
			if (IsSuccess) {
				// The new balance is computed from the current fee and the shown total. It is
				// stored only in the in-memory record in this branch.
				float balance=StringUtils.BdSubtract(String.valueOf(patientInfoData.getFee()),StringUtils.getText(tv_totalprice));
				patientInfoData.setFee(balance);
				// Marks other order lists for reload and closes earlier booking screens that are
				// still open.
				FmPayOrder1.refresh=true;
				FmPayOrder2.refresh=true;
				if(BalanceAccounts2.instance!=null) {
					BalanceAccounts2.instance.finish();
				}
				if(BookDinnerSelectDpDetail22.instance!=null) {
					BookDinnerSelectDpDetail22.instance.finish();
				}
				dialogBack.setContent(JsonUtil.getString(result,"Message"));
				dialogBack.show();
			} else {
				ToastUtil.showToastError(JsonUtil.getString(result,"Message"));
			}
		}else if (tag==FUNID1) {
			if (IsSuccess) {
				// Uses the indices saved when refund was tapped. The dialog's current number is
				// taken off the refundable count (for example, 3 minus 2 leaves 1), and then the
				// list is redrawn.
				HistoryOrderSubSetMealData historyOrderSubSetMealData=historyOrderSubSetMealDatas.get(groupPosition);
				HistoryOrderSubSetMealDetailsData historyOrderSubSetMealDetailsData=historyOrderSubSetMealData.getHistoryOrderSubSetMealDetailsDatas().get(childPosition);
				int SubSetMealQuantity=historyOrderSubSetMealDetailsData.getSubSetMealQuantity();//原始数量
				int refundableQuantity=historyOrderSubSetMealDetailsData.getRefundableQuantity()-dialogSelectNum.getNum();//可退数量
				historyOrderSubSetMealDetailsData.setSubSetMealQuantity(SubSetMealQuantity);
				historyOrderSubSetMealDetailsData.setRefundableQuantity(refundableQuantity);
				adapter.notifyDataSetChanged();
				FmPayOrder2.refresh=true;
				ToastUtil.showToastSuccess(JsonUtil.getString(result,"Message"));
			} else {
				ToastUtil.showToastError(JsonUtil.getString(result,"Message"));
			}
		}else if(tag==FUNID2){
			if (IsSuccess) {
				FmPayOrder1.refresh=true;
				FmPayOrder5.refresh=true;
				if(BalanceAccounts2.instance!=null) {
					BalanceAccounts2.instance.finish();
				}
				if(BookDinnerSelectDpDetail22.instance!=null) {
					BookDinnerSelectDpDetail22.instance.finish();
				}
				dialogBack.setContent(JsonUtil.getString(result,"Message"));
				dialogBack.show();
			} else {
				ToastUtil.showToastError(JsonUtil.getString(result,"Message"));
			}
		} else if (tag==FUNID3) {
			// A missing result is turned into an empty record before it is written to the Room
			// table.
			PatientInfoData patientInfoData = JsonUtil.convertJsonToObject(JsonUtil.getString(result, "GetPatientInfo_Result"),
					PatientInfoData.class);
			if (patientInfoData == null) {
				patientInfoData = new PatientInfoData();
			}
			RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag first means one setting causes one request.
		if(refresh){
			refresh=false;
			getPatientInfoList(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
		// Stops the database subscription so that its callback does not run after the screen is
		// destroyed.
		if(subscribe!=null&&!subscribe.isDisposed()){
			subscribe.dispose();
		}
	}


	/**
	 * Parameters of the pending refund. The refund and number-dialog listeners fill them before
	 * nutritiousMealRefund runs.
	 */
	private String SubSetMealId,MealTime,Quantity;
	private boolean IsFamily=false;
	private void nutritiousMealPayOrder(){
		httpRequest.nutritiousMealPayOrder(OrderId, FUNID);
	}
	private void nutritiousMealRefund(){
		// IsFamily is sent as the text "true" or "false".
		httpRequest.nutritiousMealRefund(OrderId, SubSetMealId, MealTime, Quantity, IsFamily+"", FUNID1);
	}
	private void nutritiousMealCancelOrder(){
		httpRequest.nutritiousMealCancelOrder(OrderId, FUNID2);
	}

	private void getPatientInfoList(boolean isShowDialog) {
		// Passes only the patient id, the literal "3" and the dialog flag; the reply reaches
		// Resule under FUNID3.
		httpRequest.getPatientInfoList("", "", patientInfoData.getpPatientID(), "", "", "","3",isShowDialog,FUNID3);
	}
}
