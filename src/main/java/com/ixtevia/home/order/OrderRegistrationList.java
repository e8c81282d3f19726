/*
 * Shows a pull-to-refresh list of departments loaded from the server for the card code in shared
 * preferences, and opens ClinicDoctorList for the tapped department. initData creates an empty
 * list and adapter and sends the first request. Resule parses the "Departments" array and hands it
 * to the adapter. dataComplete then ends the refresh state. Pulling down sends the same request
 * again, and loading more is turned off. The static instance field points at the live screen from
 * initView until onDestroy.
 */
package com.ixtevia.home.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.OrderRegistrationAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.RegistrationListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约挂号
 */
public class OrderRegistrationList extends BaseTitleActivity implements HttpResult{

    private HttpRequest httpRequest;
    private PuToRefreshListView mListView;
    private List<RegistrationListData> registrationListDatas;
    private OrderRegistrationAdapter adapter;
    private static final int FUNID = 0;

    /**
     * Public static handle to the open screen, so other code can reach it. It is null before
     * initView runs and after onDestroy.
     */
    public static OrderRegistrationList instance = null;

    @Override
    public void initView() {
        instance = this;

        // The title extra is optional, and a missing or empty value falls back to the default
        // heading.
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title)?"预约挂号":title);

        updateSuccessView();
        mListView = getViewById(R.id.mListView);
    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        registrationListDatas = new ArrayList<RegistrationListData>();
        adapter = new OrderRegistrationAdapter(this, registrationListDatas);
        mListView.setAdapter(adapter);

        // The first load passes true so the request shows its dialog.
        BookingGetDepartment(true);
    }

    @Override
    public void setListener() {
        mListView_setOnPullListener();
        mListView_onitemListener();
    }

    private void mListView_setOnPullListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh reloads the whole department list. There is no paging, so
                // onLoad is left empty.
                BookingGetDepartment(true);
            }

            @Override
            public void onLoad() {
            }
        });
    }

    private void mListView_onitemListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(OrderRegistrationList.this, ClinicDoctorList.class);
                Bundle bundle = new Bundle();
                // List positions are offset by one row, so position 1 maps to item 0. The chosen
                // department goes to the next screen as a serializable extra under "data".
                bundle.putSerializable("data", registrationListDatas.get(position - 1));
                it.putExtras(bundle);
                startActivity(it);
            }
        });
    }

    @Override
    public void Resule(String response, int funId) {
        JSONObject json = JsonUtil.getJSONObject(response);
        if (json != null) {
            // The field is replaced rather than filled, and the same list goes to the adapter, so
            // item clicks index the rows the adapter shows. When the response does not parse to a
            // JSON object, the old list stays.
            registrationListDatas = JsonUtil.convertJsonToList(JsonUtil.getString(json, "Departments"), new TypeToken<List<RegistrationListData>>() {
            }.getType());
            adapter.setContentList(registrationListDatas);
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
    }


    /**
     * Marks that there is no more data and disables pull-to-load, then ends both the refresh and
     * the load animations so the list leaves its busy state.
     */
    private void onRefreshComplete() {
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    @Override
    public int getMainLayout() {
        return R.layout.base_listview;
    }

    private void BookingGetDepartment(boolean showDialog) {
        // The first argument is a fixed "0". The card code comes from shared preferences and
        // defaults to an empty string.
        httpRequest.BookingGetDepartment("0", MyShared.GetString(this, "Cardcode", ""), showDialog, FUNID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it does not keep pointing at a destroyed activity.
        instance =null;
    }
}
