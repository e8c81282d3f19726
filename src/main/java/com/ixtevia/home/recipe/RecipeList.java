/*
 * Lists drug recipes for the stored card code and lets the user pay one, open its detail, or go to
 * account top-up. Three requests share one HttpRequest, and Resule tells them apart by funId.
 * FUNID loads the list, FUNID1 pays a recipe and reloads on success, and FUNID2 fetches patient
 * info, writes it to the Room database and opens MyMoneyOffline. The index field carries the
 * chosen row from the pay button to onOK, so confirming always follows a selection.
 * RecipeListDetail is started with request code DETAIL, and a RESULT_OK coming back reloads the
 * list.
 */
package com.ixtevia.home.recipe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.RecipeListAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.RecipeListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.my.MyMoneyOffline;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购药处方
 */
public class RecipeList extends BaseTitleActivity implements DialogOKListener,HttpResult{

    /**
     * Request code for the detail screen, matched in onActivityResult to decide whether to reload.
     */
    protected static final int DETAIL = 0;

    private PuToRefreshListView mListView;
    private HttpRequest httpRequest;
    private static final int FUNID = 0;
    private static final int FUNID1 = 1;
    private static final int FUNID2 = 2;
    /**
     * Row in recipeListDatas chosen last, read by onOK when payment is confirmed. The adapter's
     * pay callback and the item click both set it, and it starts at 0.
     */
    private int index = 0;
    private RecipeListAdapter adapter;
    private List<RecipeListData> recipeListDatas;
    /**
     * Confirmation dialog with this activity as its listener, so its buttons call onOK and
     * onCancel.
     */
    private DialogOK dialogOK;

    /***
     * 购药处方 入口
     * @param activity
     */
    public static void startRecipeList(Activity activity) {
        Intent it = new Intent(activity, RecipeList.class);
        activity.startActivity(it);
    }

    @Override
    public void initView() {
        setTitle("购药处方");
        updateSuccessView();
        // The right title button is the top-up entry, and action_Right1 handles it.
        setShowRight1(true);
        setTvRight1("我要充值");
        mListView = getViewById(R.id.mListView);
    }

    @Override
    public void initData() {
        dialogOK = new DialogOK(this, this);
        recipeListDatas = new ArrayList<>();
        adapter = new RecipeListAdapter(this, recipeListDatas);
        mListView.setAdapter(adapter);

        httpRequest = new HttpRequest(this, this);
        getDrugRecipes(true);
    }

    @Override
    public void setListener() {
        mListView_OnItemClickListener();
        mListView_OnPullListener();
        setOnRecipeListAdapterPayListener();
    }

    @Override
    public void action_Right1(View v) {
        super.action_Right1(v);
        // Top-up first fetches patient info (FUNID2), and the top-up screen opens only when that
        // request succeeds.
        getPatientInfoList(true);
    }

    private void setOnRecipeListAdapterPayListener() {
        adapter.setOnRecipeListAdapterPayListener(new RecipeListAdapter.OnRecipeListAdapterPayListener() {
            @Override
            public void RecipeListAdapterPay(int position) {
                // The adapter reports its own item position, which is used as is, unlike the list
                // click, which subtracts one.
                index = position;
                dialogOK.setContent("确定要缴费吗？");
                dialogOK.show();
            }
        });
    }


    private void mListView_OnPullListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                getDrugRecipes(true);
            }

            @Override
            public void onLoad() {
            }
        });
    }

    private void mListView_OnItemClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include one leading row, so position 1 becomes index 0. The index
                // is kept so onOK can use the same row.
                index = position-1;
                RecipeListDetail.startRecipeListDetail(RecipeList.this, recipeListDatas.get(index),DETAIL);
            }
        });
    }

    @Override
    public void onOK() {
        // Pays the recipe at index in the list as it stands when OK is pressed.
        drugRecipeFeePay(recipeListDatas.get(index).getRecipeCode());
    }

    @Override
    public void onCancel() {
    }


    @Override
    public int getMainLayout() {
        return R.layout.home_recipelist;
    }


    @Override
    public void Resule(String response, int funId) {
        JSONObject json = JsonUtil.getJSONObject(response);
        // The funId passed when the request was sent selects how the response is handled. Each
        // branch shows the server "Message" as an error toast when "IsSuccess" is false.
        if (funId == FUNID) {
            if (JsonUtil.getBoolean(json, "IsSuccess")) {
                // The field is replaced and the same list goes to the adapter, so later index
                // lookups match the displayed rows.
                recipeListDatas = JsonUtil.convertJsonToList(JsonUtil.getString(json, "DrugRecipes"), new TypeToken<List<RecipeListData>>() {
                }.getType());
                adapter.setContentList(recipeListDatas);
            } else {
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        } else if (funId == FUNID1) {
            if (JsonUtil.getBoolean(json, "IsSuccess")) {
                // After a successful payment the list is fetched again so recipe statuses update.
                getDrugRecipes(true);
            } else {
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        } else if (funId == FUNID2) {
            if (JsonUtil.getBoolean(json, "IsSuccess")) {
                // A null conversion result becomes an empty PatientInfoData, so the database
                // update still gets an object.
                PatientInfoData patientInfoData = JsonUtil.convertJsonToObject(JsonUtil.getString(json, "GetPatientInfo_Result"), PatientInfoData.class);
                if (patientInfoData == null) {
                    patientInfoData = new PatientInfoData();
                }
                // The stored patient row is updated before the top-up screen opens.
                RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
                startActivity(new Intent(this, MyMoneyOffline.class));
            } else {
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        }
    }

    @Override
    public void dataError(int funId) {
    }

    @Override
    public void dataComplete(int funId) {
        onRefreshComplete();
    }

    @Override
    public void dataSuccess(int funId) {
        // Runs for every funId and checks the current list. An empty list shows the no-data view,
        // and otherwise the normal content is shown.
        if (StringUtils.isEmpty(recipeListDatas)) {
            updateNoDataView();
        } else {
            updateSuccessView();
        }
    }


    private void onRefreshComplete() {
        // Same wind-down as on refresh: no more data, pull-to-load off, and both the refresh and
        // load animations ended.
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    private void getDrugRecipes(boolean flag) {
        // The card code comes from shared preferences, with an empty string when it is unset. The
        // flag controls the request dialog.
        httpRequest.getDrugRecipes(MyShared.GetString(this, "Cardcode", ""), flag, FUNID);
    }

    private void drugRecipeFeePay(String recipeCode) {
        // Payment always passes true, so its dialog shows no matter what the caller wanted.
        httpRequest.drugRecipeFeePay(recipeCode, true, FUNID1);
    }

    private void getPatientInfoList(boolean flag) {
        // Only the patient id from shared preferences and the fixed "3" are filled in, and the
        // other filters are left empty.
        httpRequest.getPatientInfoList("", "", MyShared.GetString(this, "pPatientID", ""), "", "", "", "3", flag, FUNID2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RecipeListDetail sets RESULT_OK only after a successful payment, so the list reloads
        // just in that case.
        if(requestCode==DETAIL&&resultCode==RESULT_OK){
            getDrugRecipes(true);
        }
    }
}
