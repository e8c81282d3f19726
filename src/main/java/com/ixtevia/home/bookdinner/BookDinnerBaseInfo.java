/*
 * Collects the patient details needed before booking a nutrition meal and hands them to the
 * meal-time step. On start it requests the patient status using the card code saved in shared
 * preferences. The reply sets categoryCode and decides which of the disease-type, surgery and
 * surgery-date rows are shown. Choosing a disease type requests the type list lazily, and one
 * select dialog serves both the type and the yes/no surgery choice. Submitting checks only the
 * visible rows, then passes entityId, the surgery date and categoryCode on; closing the page
 * resets the cart held in BookDinnerSelect's static fields.
 */
package com.ixtevia.home.bookdinner;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.dialog.DialogSelect;
import com.ixtevia.dialog.DialogSelectListener;
import com.ixtevia.entity.MealGetEntity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.ArrayUtils;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.wheel.lib.WheelUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 营养餐预定 基础信息页面
 *
 */
public class BookDinnerBaseInfo extends BaseTitleActivity implements View.OnClickListener,DialogSelectListener,HttpResult{
	
	private TextView tv_type,tv_or,tv_operationtime;
	
	private TextView tv_dinner_introduce;
	
	private DialogSelect dialogSelect;
	
	private TextView tv_dinner_phone;
	
	private Button btn_submit;
	
	private LinearLayout layout_or,layout_time;
	
	private RelativeLayout layout_type;
	
	/**
	 * Records which question the shared dialogSelect is answering: 0 for disease type, 1 for
	 * surgery yes/no. It must be set before show() so onItem writes the choice to the right row.
	 */
	private int dialog_temp=0;
	
	private HttpRequest httpRequest;
	
	/**
	 * Filled from the patient status reply; being public static, the value outlives this instance
	 * and needs no reference to it.
	 */
	public static String Address="";
	
	public static String DiningTime="";
	
	/**
	 * Holds the type entries from the FUNID1 reply. onItem indexes this list by dialog position,
	 * so it must stay in the same order as typelist.
	 */
	private List<MealGetEntity> mealGetEntities;
	
	private String[] typelist;
	
	/**
	 * Set only after a non-empty type list arrives; until then each tap on the type row sends a
	 * new request instead of opening the dialog.
	 */
	private boolean isLoadType = false;
	
	/**
	 * Stays "0" until the status reply arrives, or when the reply has no card code. It is sent
	 * with the type-list request and with the submitted booking.
	 */
	private String categoryCode = "0";
	
	private String entityId="";//病种分类编号
	
	private static final int FUNID = 0;
	
	private static final int FUNID1 = 1;

	@Override
	public void initView() {
		setTitle("营养餐预定");
		updateSuccessView();
		
		setShowRight1(true);
		setTvRight1("历史订单");
		
		tv_type = findViewById(R.id.tv_type);
		tv_or = findViewById(R.id.tv_or);
		tv_operationtime = findViewById(R.id.tv_operationtime);
		
		tv_dinner_introduce = findViewById(R.id.tv_dinner_introduce);
		
		tv_dinner_phone = findViewById(R.id.tv_dinner_phone);
		
		btn_submit = findViewById(R.id.btn_submit);
		
		layout_type = findViewById(R.id.layout_type);
		layout_or = findViewById(R.id.layout_or);
		layout_time = findViewById(R.id.layout_time);
		
		// All three rows stay hidden until the status reply decides which ones apply.
		layout_type.setVisibility(View.GONE);
		layout_or.setVisibility(View.GONE);
		layout_time.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		tv_dinner_phone.setText("000-00000000");
		dialogSelect = new DialogSelect(this, this);
		mealGetEntities = new ArrayList<>();
		
		httpRequest = new HttpRequest(this, this);
		
		// Sends the status request; its success or failure switches the page between the success
		// and error views in dataSuccess and dataError.
		userManageGetPatientStatus(true);
	}
	
	@Override
	public void setListener() {
		btn_submit.setOnClickListener(this);
		tv_operationtime.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		tv_or.setOnClickListener(this);
		tv_dinner_phone.setOnClickListener(this);
	}
	
	@Override
	public void action_Right1(View view) {
		super.action_Right1(view);
		startActivity(new Intent(BookDinnerBaseInfo.this, HistoryOrder.class));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			String type = StringUtils.getText(tv_type);
			String operation = StringUtils.getText(tv_operationtime);
			String whether = StringUtils.getText(tv_or);
			// Each check applies only when its row is shown, so categories "2" and "3", which hide
			// every row, submit with no input.
			if (TextUtils.isEmpty(type) && layout_type.getVisibility() == View.VISIBLE) {
				ToastUtil.showToastError("请选择病种类型！");
				return;
			}
			if (TextUtils.isEmpty(whether) && layout_or.getVisibility() == View.VISIBLE) {
				ToastUtil.showToastError("请选择是否手术！");
				return;
			}
			// A date is required only when the answer is "是" (yes); with any other answer the
			// current text of the date field is still sent, even if empty.
			if ("是".equals(whether) && TextUtils.isEmpty(operation) && layout_or.getVisibility() == View.VISIBLE) {
				ToastUtil.showToastError("请选择手术时间！");
				return;
			}
			BookSelectMealTime.startBookSelectMealTime(BookDinnerBaseInfo.this, entityId, operation, categoryCode);
			break;

		case R.id.tv_dinner_phone:
			Intent intent = new Intent(Intent.ACTION_DIAL);
	        // ACTION_DIAL only opens the dialer with the number filled in; the user still places
	        // the call.
	        Uri data = Uri.parse("tel:"+StringUtils.getText(tv_dinner_phone));
	        intent.setData(data);
	        startActivity(intent);
			break;
			
		case R.id.tv_operationtime:
			// The picked date arrives as a yyyy-MM-dd string and is shown unchanged; it becomes
			// the operation time on submit.
			WheelUtil.alertTimerPicker(this, "yyyy-MM-dd", new WheelUtil.onTimerPickerCallBack() {
				@Override
				public void onTimerPickerSelect(String date) {
					tv_operationtime.setText(date);
				}
			});
			break;
			
		case R.id.tv_or:
			dialog_temp = 1;
			dialogSelect.setTitle("手术患者");
			dialogSelect.setContentArray(ArrayUtils.whether);
			dialogSelect.show();
			break;
			
		case R.id.tv_type:
			dialog_temp = 0;
			// The first tap fetches the list, and Resule opens the dialog when it arrives; later
			// taps reuse the cached names.
			if (isLoadType) {
				dialogSelect.setTitle("病种类型");
				dialogSelect.setContentArray(typelist);
				dialogSelect.show();
			} else {
				nutritiousMealGetEntity();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItem(String data, int position) {
		if (dialog_temp == 0) {
			tv_type.setText(data);
			// position maps back into mealGetEntities, giving the id that is submitted rather than
			// the displayed name.
			entityId = mealGetEntities.get(position).getEntityId();
		} else if (dialog_temp == 1) {
			tv_or.setText(data);
			// Only "是" reveals the date row; any other answer hides it.
			if ("是".equals(data)) {
				layout_time.setVisibility(View.VISIBLE);
			} else {
				layout_time.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void action_ReTryData() {
		super.action_ReTryData();
		userManageGetPatientStatus(true);
	}
	
	private String getBzmc(String code) {
		String bzmc = "";
		switch (code) {
		case "10":
		case "19":
		case "20":
			bzmc = "腹腔镜";
			break;
		case "11":
			bzmc = "电切";
			break;
		case "13":
			bzmc = "卵巢过度刺激综合征";
			break;
		case "14":	
		case "23":
		case "24":
			bzmc = "取卵后";
			break;
		case "15":
			bzmc = "保胎";
			break;
		case "16":
		case "17":
			bzmc = "胚胎停育";
			break;
		case "18":
			bzmc = "异位妊娠保守治疗";
			break;
		case "21":
			bzmc = "减胎";
			break;
		case "25":
			bzmc = "妊娠巨吐";
			break;
		}
		return bzmc;
	}
	
	@Override
	public void Resule(String result, int requestID) {
		switch (requestID) {
		case FUNID:
			JSONObject object = JsonUtil.getJSONObject(result);
			if (JsonUtil.getBoolean(object, "IsSuccess")) {
				object = JsonUtil.getJSONObject(object, "patientStatusOutPut");
				Address = JsonUtil.getString(object, "Address");
				DiningTime = JsonUtil.getString(object, "DiningTime");
				tv_dinner_introduce.setText("请您当日10:30之前预订午餐、当日16:30之前预订晚餐，提前一天16:30预定次日早餐。");
				// If CARDCODE is empty, the category is "0"; otherwise it is taken from VIPBZ. For
				// example, a present CARDCODE with VIPBZ "1" gives "1".
				categoryCode = TextUtils.isEmpty(JsonUtil.getString(object, "CARDCODE")) ? "0" : JsonUtil.getString(object, "VIPBZ");
				
				// Category "1" fixes the disease type from the reply (BZFL id, BZFLMC name),
				// disables the type picker and asks about surgery. Categories "2" and "3" hide
				// every row. Any other value, including "0", shows only the type picker.
				if ("1".equals(categoryCode)) {
					entityId = JsonUtil.getString(object, "BZFL");
					tv_type.setText(JsonUtil.getString(object, "BZFLMC"));
					
					tv_type.setEnabled(false);
					layout_type.setVisibility(View.VISIBLE);
					layout_or.setVisibility(View.VISIBLE);
					layout_time.setVisibility(View.GONE);
				} else if ("2".equals(categoryCode)) {
					layout_type.setVisibility(View.GONE);
					layout_or.setVisibility(View.GONE);
					layout_time.setVisibility(View.GONE);
					tv_type.setEnabled(true);
				} else if ("3".equals(categoryCode)) {
					layout_type.setVisibility(View.GONE);
					layout_or.setVisibility(View.GONE);
					layout_time.setVisibility(View.GONE);
					tv_type.setEnabled(true);
				} else {
					layout_type.setVisibility(View.VISIBLE);
					layout_or.setVisibility(View.GONE);
					layout_time.setVisibility(View.GONE);
					tv_type.setEnabled(true);
				}
			} else {
				ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
			}
			break;
			
		case FUNID1:
			object = JsonUtil.getJSONObject(result);
			if (JsonUtil.getBoolean(object, "IsSuccess")) {
				
				// An empty or missing list leaves isLoadType false and shows nothing, so the next
				// tap retries the request.
				mealGetEntities = JsonUtil.convertJsonToList(JsonUtil.getString(object, "Entities"), new TypeToken<List<MealGetEntity>>(){}.getType());
				if (!StringUtils.isEmpty(mealGetEntities)) {
					isLoadType = true;
					typelist = new String[mealGetEntities.size()];
					for (int i = 0; i < mealGetEntities.size(); i++) {
						typelist[i] = mealGetEntities.get(i).getEntityName();
					}
					dialogSelect.setTitle("病种类型");
					dialogSelect.setContentArray(typelist);
					dialogSelect.show();
				}
			} else {
				ToastUtil.showToastError(JsonUtil.getString(object, "Message"));
			}
			break;
		}
	}
	
	@Override
	public void dataSuccess(int requestID) {
		// Only the status request drives the success and error views; the type request has no
		// effect on them.
		switch (requestID) {
		case FUNID:
			updateSuccessView();
			break;
		}
	}
	
	@Override
	public void dataError(int requestID) {
		switch (requestID) {
		case FUNID:
			updateErrorView();
			break;
		}
	}
	
	@Override
	public void dataComplete(int requestID) {
		
	}
	
	private void userManageGetPatientStatus(boolean isLoad) {
		String cardcode = MyShared.GetString(this, "Cardcode", "");
		httpRequest.userManageGetPatientStatus(cardcode, isLoad, FUNID);
	}
	
	private void nutritiousMealGetEntity() {
		// Uses whatever categoryCode holds at call time, which is "0" if the status reply has not
		// arrived yet.
		httpRequest.nutritiousMealGetEntity(categoryCode, FUNID1);
	}

	@Override
	public int getMainLayout() {
		return R.layout.home_bookdinner_baseinfo;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cart lives in BookDinnerSelect's static fields across pages. Leaving this entry page
		// resets the total, count and items so the next booking starts empty.
		BookDinnerSelect.OrderAmount = 0;
		BookDinnerSelect.Count = 0;
		if (BookDinnerSelect.balanceAccountDatas != null) {
			BookDinnerSelect.balanceAccountDatas.clear();
			BookDinnerSelect.balanceAccountDatas = null;
		}
	}

}
