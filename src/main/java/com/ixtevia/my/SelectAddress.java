/*
 * Shows the areas whose parent is the "ParentId" extra, read from the local area database, with
 * the "title" extra as the heading. Tapping a row returns that AreaData as the "area" extra and
 * closes the screen.
 */
package com.ixtevia.my;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtevia.adapter.SelectAddressAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.ReadAreaDataBase;
import com.ixtevia.entity.AreaData;
import com.ixtevia.hebei.main.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAddress extends BaseTitleActivity {

	private ListView mListView;
	private SelectAddressAdapter adapter;

	private ReadAreaDataBase dataBase;
	private String ParentId = "0";
	private String title = "";

	private List<AreaData> areaDatas;

	@Override
	public int getMainLayout() {
		return R.layout.base_listview_norefresh;
	}

	@Override
	public void initView() {
		title = getIntent().getStringExtra("title");
		ParentId = getIntent().getStringExtra("ParentId");
		Log.e("ParentId",ParentId);
		setTitle(title);
		updateSuccessView();
		mListView = getViewById(R.id.mListView);
	}

	@Override
	public void initData() {
		areaDatas = new ArrayList<>();
		adapter = new SelectAddressAdapter(this,areaDatas);
		mListView.setAdapter(adapter);
		dataBase = new ReadAreaDataBase(this);
		// The queried list replaces the empty one, so the click handler indexes into the same list
		// the adapter shows.
		areaDatas = dataBase.query(ParentId);
		adapter.setContentList(areaDatas);
	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaData areaData = areaDatas.get(position);
				Intent intent = new Intent();
				intent.putExtra("area",areaData);
				// Result code 0 has the value of RESULT_CANCELED, which a back press also gives,
				// but only a pick carries the "area" extra.
				setResult(0,intent);
				finish();
			}
		});
	}
}
