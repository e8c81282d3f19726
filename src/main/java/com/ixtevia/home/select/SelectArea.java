/*
 * Lets the user drill down a region hierarchy stored in ReadSysConfigDataBase, starting from the
 * children of BelongID 000860000000, and returns the chosen area to the caller. maps is a stack of
 * {BelongID, name} entries. initData pushes the root, each tap that opens a deeper level pushes
 * one entry, and onBtnCancel pops one to go back. When a tapped area has no children, the stack
 * positions give the province and city codes.
 */
package com.ixtevia.home.select;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtevia.adapter.SelectAreaAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.ReadSysConfigDataBase;
import com.ixtevia.entity.SelectAreaData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectArea extends BaseTitleActivity {

    private ListView mListView;
    private String ProvinceCode = "", CityCode = "", AreaCode = "";
    private SelectAreaAdapter adapter;
    private List<SelectAreaData> selectAreaDatas;
    private ReadSysConfigDataBase dataBase;
    private List<Map<String, String>> maps;

    @Override
    public int getMainLayout() {
        return R.layout.base_listview_norefresh;
    }

    @Override
    public void initView() {
        setTitle("所有省");
        updateSuccessView();
        mListView = getViewById(R.id.mListView);
        mListView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        dataBase = new ReadSysConfigDataBase(this);
        selectAreaDatas = new ArrayList<>();
        // The first list holds every area whose BelongID is the root ID; this query result
        // replaces the empty ArrayList assigned just above.
        selectAreaDatas = dataBase.queryByBelongID("000860000000");
        adapter = new SelectAreaAdapter(this, selectAreaDatas);
        mListView.setAdapter(adapter);
        maps = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("BelongID", "000860000000");
        map.put("name", "所有省");
        maps.add(map);
    }

    @Override
    public void setListener() {
        mListView_onItemClickListener();
    }

    /**
     * item监听
     */
    private void mListView_onItemClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isEmpty(selectAreaDatas))
                    return;
                SelectAreaData data = selectAreaDatas.get(position);
                // The children of the tapped area are queried before anything else. A non-empty
                // result opens a deeper level; an empty one makes the tapped area the final
                // choice.
                selectAreaDatas = dataBase.queryByBelongID(data.getAreaID());
                if (StringUtils.isEmpty(selectAreaDatas)) {
                    // Example: maps is [root, P, C] after tapping province P and city C; tapping
                    // district D sets ProvinceCode to P, CityCode to C and, below, AreaCode to D.
                    // Entries past index 2 are not read.
                    for (int i = 0; i < maps.size(); i++) {//循环一边，已取出省、市
                        Map<String, String> map = maps.get(i);
                        if (i == 1) {//第0个是所有省，第1个是省
                            ProvinceCode = map.get("BelongID");
                            CityCode = "";
                            AreaCode = "";
                        } else if (i == 2) {//第2个是市
                            CityCode = map.get("BelongID");
                            AreaCode = "";
                        }
                    }
                    // Set after the loop so the tapped area's ID is the result. If a top-level
                    // area has no children, maps holds only the root, and ProvinceCode and
                    // CityCode stay empty.
                    AreaCode = data.getAreaID();
                    Intent intent = new Intent();
                    intent.putExtra("AreaAll", data.getAreaFullName());
                    intent.putExtra("ProvinceCode", ProvinceCode);
                    intent.putExtra("CityCode", CityCode);
                    intent.putExtra("AreaCode", AreaCode);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("BelongID", data.getAreaID());
                    map.put("name", data.getAreaName());
                    // The entry is pushed as the children are shown, so the stack top always names
                    // the level on screen, which onBtnCancel relies on.
                    maps.add(map);
                    adapter.setContentList(selectAreaDatas);
                    setTitle(data.getAreaName());
                }
            }
        });
    }

    @Override
    public void onBtnCancel() {
        // Pops the current level. Example: with maps [root, P] showing P's cities, one press
        // leaves [root] and reloads the top-level list under the root title. The next press
        // empties the stack and falls through to the base cancel.
        if (maps.size() - 1 >= 0) {
            maps.remove(maps.size() - 1);
        }
        if (maps.size() > 0) {
            Map<String, String> map = maps.get(maps.size() - 1);
            setTitle(map.get("name"));
            selectAreaDatas = dataBase.queryByBelongID(map.get("BelongID"));
            adapter.setContentList(selectAreaDatas);
        } else {
            super.onBtnCancel();
        }
    }
}
