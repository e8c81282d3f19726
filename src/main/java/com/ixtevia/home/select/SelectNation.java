/*
 * Lists SysConfigData records for the type ID passed in the intent (8 when absent) and returns the
 * tapped record to the caller. Loading depends on a permission check. If PermissionsUtil reports
 * success, initData queries at once. Otherwise the list starts empty, and onActivityResult either
 * loads it or closes the screen once a result for the Permissions request code comes back.
 */
package com.ixtevia.home.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixtevia.adapter.SelectNationAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.ReadSysConfigDataBase;
import com.ixtevia.entity.SysConfigData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.provider.PermissionsActivity;
import com.ixtevia.utils.PermissionsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择民族
 */

public class SelectNation extends BaseTitleActivity {

    private ListView mListView;
    private SelectNationAdapter adapter;
    private List<SysConfigData> sysConfigDatas;
    private ReadSysConfigDataBase dataBase;
    private static final int Permissions = 100;//获取配置文件读写权限
    private String title="民族";
    private int ID=8;//传进来标识

    @Override
    public int getMainLayout() {
        return R.layout.base_listview_norefresh;
    }

    @Override
    public void initView() {
        title = getIntent().getStringExtra("title");//标题
        // A missing or empty title extra falls back to 民族.
        title= TextUtils.isEmpty(title)?"民族":title;
        ID=getIntent().getIntExtra("ID",8);//传进来判断是什么选择
        setTitle(title);
        updateSuccessView();
        mListView = getViewById(R.id.mListView);
    }

    @Override
    public void initData() {
        sysConfigDatas=new ArrayList<>();
        dataBase=new ReadSysConfigDataBase(this);
        // The check is made with request code Permissions so that its result can be matched in
        // onActivityResult.
        if (PermissionsUtil.openCameraPermissions(this, PermissionsUtil.PERMISSIONS2,Permissions)) {
            sysConfigDatas=dataBase.queryByID(ID);
        }
        adapter=new SelectNationAdapter(this,sysConfigDatas);
        // The adapter also receives ID, the same value used for the query.
        adapter.setID(ID);
        mListView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        mListView_OnItemClickListener();
    }

    /**
     * item监听
     */
    private void mListView_OnItemClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle=new Bundle();
                // Returns the tapped record under "data".
                bundle.putSerializable("data",sysConfigDatas.get(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 直接给的读写权限
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's permission request is handled. A denial shows a toast and finishes
        // without a result, and any other result code reloads the list for ID.
        if (requestCode == Permissions) {
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                Toast.makeText(SelectNation.this, "你已经拒绝权限！", Toast.LENGTH_LONG).show();
                finish();
            } else {
                sysConfigDatas=dataBase.queryByID(ID);
                adapter.setContentList(sysConfigDatas);
            }
        }
    }

}
