/*
 * Runs the checkout screen of the meal booking flow. It lists the cart kept in BookDinnerSelect's
 * static fields, lets the user change quantities or delete lines, and submits the order. Quantity
 * and delete events arrive through BalanceAccountsAdapter callbacks, which edit the cart lists,
 * BookDinnerSelect.Count and BookDinnerSelect.OrderAmount in place, then refresh the list and the
 * total label. Submitting passes a count check and a DialogBack confirmation, after which
 * BackListenerOk builds a MealSubmitOrderData and sends it through HttpRequest. The reply comes to
 * Resule, which on success empties the cart and opens HistoryOrderDetail with the parsed order.
 */
package com.ixtevia.home.bookdinner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.BalanceAccountsAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.dialog.DialogBack;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.HistoryOrderData;
import com.ixtevia.entity.HistoryOrderSubSetMealData;
import com.ixtevia.entity.HistoryOrderSubSetMealDetailsData;
import com.ixtevia.entity.MealSubmitOrderData;
import com.ixtevia.entity.SetMeal;
import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 结算
 */

public class BalanceAccounts2 extends BaseTitleActivity implements View.OnClickListener, DialogOKListener,
        DialogBack.DialogBackListener, HttpResult {

    /**
     * Request id passed to HttpRequest; Resule never checks the funid it receives, since this
     * screen sends only the submit request.
     */
    private static final int FUNID = 0;

    private TextView tv_dinner_address;
    private TextView tv_dinner_time;
    private TextView mtv_submit;
    private TextView tv_totalprice;
    private ExpandableListView mExpandableListView;

    private BalanceAccountsAdapter adapter;
    private DialogOK dialogOK;
    /**
     * Group and child index of the line awaiting delete confirmation. The delete callback writes
     * them and onOK reads them after the user confirms.
     */
    private int groupPosition;
    private int childPosition;
    private DialogBack dialogBack;
    private HttpRequest httpRequest;
    private MealSubmitOrderData mealSubmitOrderData;

    /**
     * Order fields sent with the submission. operationTime and entityId come from the launch
     * intent, and categoryCode picks the address wording and is sent as the patient status.
     */
    private String operationTime;
    private String entityId;
    /**
     * These three stay the empty strings set in initData, because nothing in this class changes
     * them.
     */
    private String doctorAdvice;
    private String avoidCertainFood;
    private String remark;
    private String categoryCode;

    /**
     * Points at the live screen from initView until onDestroy, and is null when no instance
     * exists.
     */
    public static BalanceAccounts2 instance = null;

    /**
     * Launches this screen with the three values that initView and initData read back under the
     * same extra keys.
     */
    public static void startBalanceAccounts2(Activity activity, String categoryCode, String operationTime,
                                             String entityId) {
        Intent intent = new Intent(activity, BalanceAccounts2.class);
        intent.putExtra("categoryCode", categoryCode);
        intent.putExtra("operationTime", operationTime);
        intent.putExtra("entityId", entityId);
        activity.startActivity(intent);
    }

    private Disposable subscribe;

    @Override
    public int getMainLayout() {
        return R.layout.home_bookdinner_balanceaccounts2;
    }

    /**
     * Uses the views found in initView, so it must run after it. setListener in turn needs the
     * adapter created here.
     */
    @Override
    public void initData() {
        setTitle("结算");
        updateSuccessView();
        // The total shown comes from the shared static amount, not from summing the list here.
        tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);

        adapter = new BalanceAccountsAdapter(this);
        mExpandableListView.setAdapter(adapter);
        // Opens every group once the adapter is set. Groups stay open because the group click
        // listener swallows taps.
        expandGroup();

        dialogBack = new DialogBack(this, this);
        dialogOK = new DialogOK(this, this);
        // The prompt asks the user to confirm deletion, and confirming calls onOK.
        dialogOK.setContent("确定删除吗？");

        httpRequest = new HttpRequest(this, this);

        // Created once and reused; each confirm in BackListenerOk overwrites every field it sends.
        mealSubmitOrderData = new MealSubmitOrderData();
        operationTime = getIntent().getStringExtra("operationTime");
        entityId = getIntent().getStringExtra("entityId");
        doctorAdvice = "";
        avoidCertainFood = "";
        remark = "";
    }

    @Override
    public void initView() {
        instance = this;
        tv_dinner_address = getViewById(R.id.tv_dinner_address);
        tv_dinner_time = getViewById(R.id.tv_dinner_time);
        mtv_submit = getViewById(R.id.mtv_submit);
        mExpandableListView = getViewById(R.id.mExpandableListView);
        tv_totalprice = getViewById(R.id.tv_totalprice);

        categoryCode = getIntent().getStringExtra("categoryCode");

        // Codes 1, 2 and 3 label the address and time as delivery, and any other value, null
        // included, labels them as pickup. Every branch shows the same BookDinnerBaseInfo values.
        if ("1".equals(categoryCode)) {
            tv_dinner_address.setText("送餐地址：" + BookDinnerBaseInfo.Address);
            tv_dinner_time.setText("送餐时间：" + BookDinnerBaseInfo.DiningTime);
        } else if ("2".equals(categoryCode)) {
            tv_dinner_address.setText("送餐地址：" + BookDinnerBaseInfo.Address);
            tv_dinner_time.setText("送餐时间：" + BookDinnerBaseInfo.DiningTime);
        } else if ("3".equals(categoryCode)) {
            tv_dinner_address.setText("送餐地址：" + BookDinnerBaseInfo.Address);
            tv_dinner_time.setText("送餐时间：" + BookDinnerBaseInfo.DiningTime);
        } else {
            tv_dinner_address.setText("取餐地址：" + BookDinnerBaseInfo.Address);
            tv_dinner_time.setText("取餐时间：" + BookDinnerBaseInfo.DiningTime);
        }
    }

    @Override
    public void setListener() {
        mtv_submit.setOnClickListener(this);
        setOnDeleteSubBookDeleteListener();
        setOnSubBookAddORSubtractListener();
        setOnGroupClickListener();
    }

    private void setOnGroupClickListener() {
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Returning true consumes the click, so tapping a group cannot collapse it.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * 将列表全部展开
     */
    private void expandGroup() {
        // Collapsing first and then expanding resets every group the adapter currently reports, so
        // groups whose index shifted after a removal still end up open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.collapseGroup(i);
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    private void setOnSubBookAddORSubtractListener() {
        adapter.setOnSubBookAddORSubtractListener(new BalanceAccountsAdapter.OnSubBookAddORSubtractListener() {

            @Override
            public void SubBookAddORSubtractListener(int groupPosition, int childPosition, int type) {
                if (type == 0) {
                    int size = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals().size();
                    if (childPosition < size) {
                        SetMeal setMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals()
                                .get(childPosition);
                        int count = setMeal.getCount();
                        // Quantity never drops below 1 here, and a count of 1 leaves everything
                        // unchanged. Removing a line goes through the delete dialog instead.
                        if (count > 1) {
                            count -= 1;
                            BookDinnerSelect.Count -= 1;
                            BookDinnerSelect.OrderAmount = StringUtils.BdSubtract(String.valueOf(BookDinnerSelect.OrderAmount),
                                    StringUtils.getString(setMeal.getPrice()));
                            setMeal.setCount(count);
                            adapter.notifyDataSetChanged();
                            tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);
                        }
                    } else {
                        SubSetMeal subSetMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSubSetMeals()
                                .get(childPosition - size);
                        int count = subSetMeal.getCount();
                        if (count > 1) {
                            count -= 1;
                            BookDinnerSelect.Count -= 1;
                            BookDinnerSelect.OrderAmount = StringUtils.BdSubtract(String.valueOf(BookDinnerSelect.OrderAmount),
                                    StringUtils.getString(subSetMeal.getPrice()));
                            subSetMeal.setCount(count);
                            adapter.notifyDataSetChanged();
                            tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);
                        }
                    }
                } else if (type == 1) {
                    int size = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals().size();
                    if (childPosition < size) {
                        SetMeal setMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals()
                                .get(childPosition);
                        int count = setMeal.getCount();
                        // Caps a line at 100: a count of 99 becomes 100, and at 100 the tap does
                        // nothing.
                        if (count < 100) {
                            BookDinnerSelect.Count += 1;
                            BookDinnerSelect.OrderAmount = StringUtils.BdAdd(String.valueOf(BookDinnerSelect.OrderAmount),
                                    StringUtils.getString(setMeal.getPrice()));
                            setMeal.setCount(count + 1);
                            adapter.notifyDataSetChanged();
                            tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);
                        }
                    } else {
                        SubSetMeal subSetMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSubSetMeals()
                                .get(childPosition - size);
                        int count = subSetMeal.getCount();
                        if (count < 100) {
                            BookDinnerSelect.Count += 1;
                            BookDinnerSelect.OrderAmount = StringUtils.BdAdd(String.valueOf(BookDinnerSelect.OrderAmount),
                                    StringUtils.getString(subSetMeal.getPrice()));
                            subSetMeal.setCount(count + 1);
                            adapter.notifyDataSetChanged();
                            tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);
                        }
                    }
                }
            }
        });
    }

    private void setOnDeleteSubBookDeleteListener() {
        adapter.setOnDeleteSubBookDeleteListener(new BalanceAccountsAdapter.OnDeleteSubBookDeleteListener() {

            @Override
            public void DeleteSubBookDeleteListener(int groupPosition, int childPosition) {
                // Stores the positions instead of deleting at once, because the removal waits for
                // the user's answer in onOK.
                BalanceAccounts2.this.groupPosition = groupPosition;
                BalanceAccounts2.this.childPosition = childPosition;
                dialogOK.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mtv_submit:
                // An empty cart shows a toast saying so, and a negative count or amount shows a
                // calculation error toast. Only in other cases does the allergy reminder dialog
                // open, and its confirm runs BackListenerOk.
                if (BookDinnerSelect.Count == 0) {
                    ToastUtil.showToastError("购物车空空如也！");
                } else if (BookDinnerSelect.Count < 0 || BookDinnerSelect.OrderAmount < 0) {
                    ToastUtil.showToastError("餐品数量和价格计算有误！");
                } else {
                    // 确定提交（弹出）
                    dialogBack.setContent("如有食物过敏史，进餐时请留意");
                    dialogBack.show();
                }
                break;
        }
    }

    /**
     * Fills the order with the saved card number (empty if none is stored), the category code as
     * patient status, the shared amount and the intent values. The room is set to the booking
     * address and the allergy history is fixed to 无 (none). It then sends the order as JSON.
     */
    @Override
    public void BackListenerOk() {
        // 确定（点击）
        mealSubmitOrderData.setPatientCardNo(MyShared.GetString(this, "Cardcode", ""));
        mealSubmitOrderData.setPatientStatus(categoryCode);
        mealSubmitOrderData.setOrderAmount(BookDinnerSelect.OrderAmount + "");
        mealSubmitOrderData.setOperationTime(operationTime);
        mealSubmitOrderData.setEntityId(entityId);
        mealSubmitOrderData.setRoom(BookDinnerBaseInfo.Address);
        mealSubmitOrderData.setDoctorAdvice(doctorAdvice);
        mealSubmitOrderData.setAvoidCertainFood(avoidCertainFood);
        mealSubmitOrderData.setRemark(remark);
        mealSubmitOrderData.setAllergicHistory("无");
        nutritiousMealSubmitOrder(mealSubmitOrderData.getJson());
    }

    @Override
    public void onOK() {
        // 确定删除
        float lineAmount = 0;
        int count = 0;
        int size = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals().size();
        // Uses the same index split as the quantity callback. It keeps the removed line's count
        // and its count-times-price amount before resetting the item's count to 1, so the values
        // needed for the totals survive the reset.
        if (childPosition < size) {
            SetMeal setMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals()
                    .remove(childPosition);
            count = setMeal.getCount();
            lineAmount = StringUtils.BdMul(String.valueOf(count), StringUtils.getString(setMeal.getPrice()));
            setMeal.setCount(1);
        } else {
            SubSetMeal subSetMeal = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSubSetMeals()
                    .remove(childPosition - size);
            count = subSetMeal.getCount();
            lineAmount = StringUtils.BdMul(String.valueOf(count), StringUtils.getString(subSetMeal.getPrice()));
            subSetMeal.setCount(1);
        }
        List<SetMeal> setMeals = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSetMeals();
        List<SubSetMeal> subSetMeals = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getSubSetMeals();
        // A group left with no set meals and no sub set meals is dropped, which moves later groups
        // down one index. The refresh and expandGroup then follow that shift.
        if (StringUtils.isEmpty(setMeals) && StringUtils.isEmpty(subSetMeals)) {
            BookDinnerSelect.balanceAccountDatas.remove(groupPosition);
        }
        adapter.notifyDataSetChanged();
        expandGroup();

        // The totals are updated after the lists change, using the count and lineAmount taken from
        // the removed item.
        BookDinnerSelect.OrderAmount = StringUtils.BdSubtract(String.valueOf(BookDinnerSelect.OrderAmount), String.valueOf(lineAmount));
        BookDinnerSelect.Count -= count;
        tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void Resule(String result, int funid) {
        // Only IsSuccess decides the outcome; funid is not checked.
        boolean issuccess = JsonUtil.getBoolean(result, "IsSuccess");
        if (issuccess) {
            // 清空购物车
            BookDinnerSelect.OrderAmount = 0;
            BookDinnerSelect.Count = 0;
            if (BookDinnerSelect.balanceAccountDatas != null) {
                BookDinnerSelect.balanceAccountDatas.clear();
            }

            // 跳转
            JSONObject Data = JsonUtil.getJSONObject(result);
            JSONObject Order = JsonUtil.getJSONObject(Data, "Order");
            HistoryOrderData historyOrderData = new HistoryOrderData();
            historyOrderData.setOrderId(JsonUtil.getString(Order, "OrderId"));
            historyOrderData.setOrderAmount(JsonUtil.getString(Order, "OrderAmount"));
            historyOrderData.setOrderStatus(JsonUtil.getString(Order, "OrderStatus"));
            historyOrderData.setAvoidCertainFood(JsonUtil.getString(Order, "AvoidCertainFood"));
            historyOrderData.setAllergicHistory(JsonUtil.getString(Order, "AllergicHistory"));
            historyOrderData.setRemark(JsonUtil.getString(Order, "Remark"));
            historyOrderData.setEntityName(JsonUtil.getString(Order, "EntityName"));
            historyOrderData.setDoctorAdvice(JsonUtil.getString(Order, "DoctorAdvice"));
            historyOrderData.setOrderCreateTime(JsonUtil.getString(Order, "OrderCreateTime"));
            historyOrderData.setOrderPaymentTime(JsonUtil.getString(Order, "OrderPaymentTime"));
            historyOrderData.setOrderCancellationTime(JsonUtil.getString(Order, "OrderCancellationTime"));
            historyOrderData.setOrderVoidTime(JsonUtil.getString(Order, "OrderVoidTime"));

            JSONArray SubSetMeals = JsonUtil.getJSONArray(Order, "SubSetMeals");
            // Each SubSetMeals entry becomes one HistoryOrderSubSetMealData holding its meal time
            // and a detail list, which Gson parses from the SubSetMealDetails string using a
            // TypeToken. A missing or empty array leaves the sub set meal list unset.
            if (SubSetMeals != null && SubSetMeals.length() > 0) {
                List<HistoryOrderSubSetMealData> historyOrderSubSetMealDatas = new ArrayList<HistoryOrderSubSetMealData>();
                for (int i = 0; i < SubSetMeals.length(); i++) {
                    JSONObject SubSetMealsItem = JsonUtil.getJSONObject(SubSetMeals, i);
                    HistoryOrderSubSetMealData historyOrderSubSetMealData = new HistoryOrderSubSetMealData();
                    historyOrderSubSetMealData.setMealTime(JsonUtil.getString(SubSetMealsItem, "MealTime"));

                    String SubSetMealDetailsAll = JsonUtil.getString(SubSetMealsItem, "SubSetMealDetails");
                    List<HistoryOrderSubSetMealDetailsData> historyOrderSubSetMealDetailsDatas = JsonUtil
                            .convertJsonToList(SubSetMealDetailsAll,
                                    new TypeToken<List<HistoryOrderSubSetMealDetailsData>>() {
                                    }.getType());
                    historyOrderSubSetMealData.setHistoryOrderSubSetMealDetailsDatas(historyOrderSubSetMealDetailsDatas);

                    historyOrderSubSetMealDatas.add(historyOrderSubSetMealData);
                }
                historyOrderData.setHistoryOrderSubSetMealDatas(historyOrderSubSetMealDatas);
            }

            Intent intent = new Intent(BalanceAccounts2.this, HistoryOrderDetail.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", historyOrderData);
            intent.putExtras(bundle);
            startActivity(intent);
            // Closes the meal time screen if it is still open, then this one, so neither stays
            // behind the order detail screen.
            if (BookSelectMealTime.instance != null) {
                BookSelectMealTime.instance.finish();
            }
            finish();
        } else {
            // 弹出提示信息
            String message = JsonUtil.getString(result, "Message");
            ToastUtil.showToastError(message);
        }
    }

    /**
     * The error, success and completion callbacks are left empty, and this screen acts only in
     * Resule.
     */
    @Override
    public void dataError(int funid) {

    }

    @Override
    public void dataSuccess(int funid) {

    }

    @Override
    public void dataComplete(int funid) {

    }

    private void nutritiousMealSubmitOrder(String json) {
        // The reply for this request comes back tagged with FUNID.
        httpRequest.nutritiousMealSubmitOrder(json, FUNID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it no longer points at a destroyed screen.
        instance = null;
    }

}
