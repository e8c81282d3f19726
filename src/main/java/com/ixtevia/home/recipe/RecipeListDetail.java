/*
 * Shows one recipe passed in by RecipeList: its fee, its item lines from the server, and a pay
 * button. Requests share one HttpRequest and go through Resule by funId. FUNID loads the lines for
 * the recipe code, FUNID1 pays, returns RESULT_OK to the caller and closes, and FUNID2 fetches
 * patient info, stores it in Room and opens the top-up screen. The pay button only opens the
 * confirmation dialog, and onOK sends the payment. The recipe is read once from the "data" extra
 * in initData and then feeds every request.
 */
package com.ixtevia.home.recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.RecipeListDetailAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.RecipeListData;
import com.ixtevia.entity.RecipeListDetailData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.my.MyMoneyOffline;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 处方详情
 */
public class RecipeListDetail extends BaseTitleActivity implements View.OnClickListener, DialogOKListener,HttpResult {

    private ListView mListView;
    private TextView tv_recipefee;
    private Button btn_pay;

    private HttpRequest httpRequest;
    private static final int FUNID = 0;
    private static final int FUNID1 = 1;
    private static final int FUNID2 = 2;
    private DialogOK dialogOK;

    /**
     * The recipe shown here, taken from the intent in initData and replaced with an empty object
     * when absent, so it is not null afterwards.
     */
    private RecipeListData recipeListData;

    private RecipeListDetailAdapter adapter;
    private List<RecipeListDetailData> recipeListDetailDatas;

    /***
     * 处方详情 入口
     * @param activity
     */
    public static void startRecipeListDetail(Activity activity, RecipeListData recipeListData,int request) {
        // Started for a result with the caller's request code, so the caller learns about a
        // successful payment. The recipe travels as a serializable extra under "data".
        Intent it = new Intent(activity, RecipeListDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", recipeListData);
        it.putExtras(bundle);
        activity.startActivityForResult(it,request);
    }

    @Override
    public void initView() {
        setTitle("处方详情");
        updateSuccessView();
        setShowRight1(true);
        setTvRight1("我要充值");
        mListView = getViewById(R.id.mListView);
        tv_recipefee = getViewById(R.id.tv_recipefee);
        btn_pay = getViewById(R.id.btn_pay);
    }

    @Override
    public void initData() {
        dialogOK = new DialogOK(this,this);
        // A missing "data" entry yields null, which becomes an empty RecipeListData so the getters
        // below still work.
        recipeListData = (RecipeListData) getIntent().getExtras().getSerializable("data");
        if(recipeListData ==null){
            recipeListData = new RecipeListData();
        }
        tv_recipefee.setText(recipeListData.getRecipeFee());
        // The pay button is hidden when the status code is "3", whatever the fee. It is also
        // hidden when the fee parses below zero: a fee of "-5" gives -5 and hides it, while
        // "12.50" leaves it visible.
        if("3".equals(recipeListData.getRecipeStatusCode())){
            btn_pay.setVisibility(View.INVISIBLE);
        }else if(StringUtils.stringToFloat(recipeListData.getRecipeFee(),0f)<0){
            btn_pay.setVisibility(View.INVISIBLE);
        }else{
            btn_pay.setVisibility(View.VISIBLE);
        }

        recipeListDetailDatas = new ArrayList<>();
        adapter = new RecipeListDetailAdapter(this, recipeListDetailDatas);
        mListView.setAdapter(adapter);

        httpRequest = new HttpRequest(this, this);
        // Loads the recipe's item lines with the request dialog shown.
        getDrugRecipeDetails(true);
    }

    @Override
    public void setListener() {
        btn_pay.setOnClickListener(this);
    }

    @Override
    public void action_Right1(View v) {
        super.action_Right1(v);
        getPatientInfoList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // The button only asks for confirmation, and the payment itself is sent from onOK.
                dialogOK.setContent("确定要缴费吗？");
                dialogOK.show();
                break;
        }
    }

    @Override
    public void onOK() {
       // Pays the recipe shown on this screen, using its code.
       drugRecipeFeePay(recipeListData.getRecipeCode());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public int getMainLayout() {
        return R.layout.recipelist_detail;
    }


    @Override
    public void Resule(String response, int funId) {
        JSONObject json = JsonUtil.getJSONObject(response);
        if(funId == FUNID){
            if(JsonUtil.getBoolean(json, "IsSuccess")){
                // The field is replaced and handed to the adapter, which then shows the new item
                // lines.
                recipeListDetailDatas = JsonUtil.convertJsonToList(JsonUtil.getString(json, "DrugRecipeDetails"), new TypeToken<List<RecipeListDetailData>>(){}.getType());
                adapter.setContentList(recipeListDetailDatas);
            }else{
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        }else if(funId == FUNID1){
            if(JsonUtil.getBoolean(json, "IsSuccess")){
                // RESULT_OK tells RecipeList, which checks it against DETAIL, to reload its list.
                // Finishing returns the user there.
                setResult(RESULT_OK);
                finish();
            }else{
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        }else if(funId == FUNID2){
            if(JsonUtil.getBoolean(json, "IsSuccess")){
                // A null conversion result becomes an empty PatientInfoData, so the database
                // update still receives an object.
                PatientInfoData patientInfoData = JsonUtil.convertJsonToObject(JsonUtil.getString(json, "GetPatientInfo_Result"), PatientInfoData.class);
                if(patientInfoData==null){
                    patientInfoData = new PatientInfoData();
                }
                // The stored patient row is refreshed before the top-up screen opens.
                RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
                startActivity(new Intent(this,MyMoneyOffline.class));
            }else{
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        }
    }

    @Override
    public void dataError(int funId) {
    }

    @Override
    public void dataComplete(int funId) {
    }

    @Override
    public void dataSuccess(int funId) {

    }

    private void getDrugRecipeDetails(boolean flag){
        // Item lines are looked up by the code of the recipe passed in.
        httpRequest.getDrugRecipeDetails(recipeListData.getRecipeCode(), flag, FUNID);
    }

    private void drugRecipeFeePay(String recipeCode){
        httpRequest.drugRecipeFeePay(recipeCode, true, FUNID1);
    }

    private void getPatientInfoList(boolean flag){
        // Same patient-info query as in RecipeList: the stored patient id, the fixed "3", and
        // blank filters.
        httpRequest.getPatientInfoList("", "", MyShared.GetString(this, "pPatientID", ""), "", "", "", "3", flag, FUNID2);
    }

}
