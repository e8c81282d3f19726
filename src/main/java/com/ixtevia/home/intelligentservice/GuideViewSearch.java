/*
 * Provides a room search for the navigation service. initData loads the cached points and rooms
 * from their local tables and asks the server for updates. When the points request completes,
 * dataComplete starts the rooms request, and the progress dialog closes when the rooms request
 * completes. Resule merges each response into the in-memory lists and the database. Each keystroke
 * filters the cached rooms by name, and tapping a result looks up that room's point and opens
 * GuideViewActivity with both. The "LanYaCreateTime" preference holds the timestamp sent with
 * incremental requests.
 */
package com.ixtevia.home.intelligentservice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.GuideViewSearchAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.AllPointsDao;
import com.ixtevia.db.AllRoomsDao;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.entity.AllPointsData;
import com.ixtevia.entity.AllRoomsData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.utils.Utils;
import com.ixtevia.widget.CleanableEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuideViewSearch extends BaseTitleActivity implements HttpResult{
	
	/**
	 * FUNID tags the points request and FUNID1 tags the rooms request; Resule and dataComplete
	 * branch on these values.
	 */
	private static final int FUNID= 0;
	private static final int FUNID1= FUNID+1;
	private  MyProgressDialog myProgressDialog2;
	private ListView mListView1,mListView2;
	private HttpRequest httpRequest;
	private TextView tv_history,tv_clean;
	private CleanableEditText et_search;
	/**
	 * keyword starts empty, so no rooms are listed until the user types.
	 */
	private String keyword="";
	/**
	 * This is the same list object given to the adapter, and item clicks index into it, so
	 * searchContent clears and refills it in place.
	 */
	private List<AllRoomsData> searchlist;
	private GuideViewSearchAdapter adapter;
	
	private AllPointsDao mAllPointsDao;
	private AllRoomsDao mAllRoomsDao;
	private List<AllPointsData> allPointsDatas;
	private List<AllRoomsData>  allRoomsDatas;
	/**
	 * Holds the stored sync timestamp, or on first run the time the screen opened. It is sent when
	 * a local table already has rows and is written back after each successful response.
	 */
	private String createtime;
	
	@Override
	public int getMainLayout() {
		
		return R.layout.intellingentservice_guideview_search;
	}

	@Override
	public void initView() {
		setTitle("导航服务");
		updateSuccessView();
		mListView1 = getViewById(R.id.mListView1);
		mListView2 = getViewById(R.id.mListView2);
		mListView1.setVisibility(View.GONE);
		mListView2.setVisibility(View.VISIBLE);
		
		tv_history = new TextView(this);
		tv_history.setText("历史记录");
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		tv_history.setLayoutParams(param);
		tv_history.setBackgroundColor(Color.parseColor("#eeeeee"));
		int padding = Utils.Dp2Px(GuideViewSearch.this, 10);
		tv_history.setPadding(padding, padding, padding, padding);
		mListView1.addHeaderView(tv_history);
		
		tv_clean = new TextView(this);
		tv_clean.setGravity(Gravity.CENTER);
		tv_clean.setText("清除历史记录");
		tv_clean.setTextColor(Color.RED);
		tv_clean.setPadding(padding, padding, padding, padding);
		tv_clean.setBackgroundColor(Color.parseColor("#F7FBFE"));
		mListView1.addFooterView(tv_clean);
		
		
		et_search = getViewById(R.id.et_search);
		
	}

	@Override
	public void initData() {
		// An empty stored value means no sync has finished yet, so the current time stands in as
		// the timestamp to save.
		createtime=MyShared.GetString(GuideViewSearch.this, "LanYaCreateTime", "");
		if(TextUtils.isEmpty(createtime))
		{
			createtime=StringUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		}
		mAllPointsDao=new AllPointsDao(this);
		mAllRoomsDao=new AllRoomsDao(this);
		allPointsDatas= new ArrayList<AllPointsData>();
		allRoomsDatas=new ArrayList<AllRoomsData>();
		searchlist= new ArrayList<AllRoomsData>();
		adapter=new GuideViewSearchAdapter(GuideViewSearch.this, searchlist, keyword);
		mListView2.setAdapter(adapter);
        httpRequest=new HttpRequest(this,this);
        myProgressDialog2=new MyProgressDialog(this);
        // The request starts before the dialog is shown; dataComplete dismisses the dialog once
        // the rooms request has finished.
        LanYaGetAllPoints();
        myProgressDialog2.show();
	}

	@Override
	public void setListener() {
		mListView2_OnItemClickListener();
		setTextWatcherListener();
	}

	private void setTextWatcherListener() {
		et_search.setTextWatcherListener(new CleanableEditText.TextWatcherListener() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				keyword=s.toString();
				Log.e("keyword", keyword);
				searchContent();
			}
			@Override
			public void beforeTextChanged(CharSequence s,int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void searchContent()
	{
		if(searchlist!=null)
		{
			// The list is cleared even when keyword is empty, so deleting the text empties the
			// results.
			searchlist.clear();
			if(allRoomsDatas!=null && !TextUtils.isEmpty(keyword))
			{
				for(AllRoomsData data : allRoomsDatas)
				{
					// Both sides are lowercased with the default locale, so the keyword "ab"
					// matches a room named "Lab 2".
					if(StringUtils.getString(data.getRoomName()).toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault())))
					{
						searchlist.add(data);
					}
				}
			}
		}
		adapter.setConentList(searchlist, keyword);
	}
	
	private void mListView2_OnItemClickListener()
	{
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(GuideViewSearch.this,GuideViewActivity.class);
				Bundle bundle = new Bundle();
				// mListView2 has no header views, so position maps straight to an index in
				// searchlist.
				AllRoomsData mAllRoomsData=searchlist.get(position);
				// The point comes from the local table by the room's PointID, and the activity is
				// started even when no point is found.
				AllPointsData mAllPointsData=mAllPointsDao.queryByPointID(mAllRoomsData.getPointID());
				bundle.putSerializable("AllPointsData",mAllPointsData);
				bundle.putSerializable("AllRoomsData",mAllRoomsData);
				intent.putExtras(bundle);
				startActivity(intent);
				
				// The room's point may be missing from the local table.
				if (mAllPointsData != null) {
					Log.e("getPointID", mAllPointsData.getPointID() +"");
					Log.e("getLymac", mAllPointsData.getLymac());
					Log.e("getPointName", mAllPointsData.getPointName());
				}
			}
		});
	}
	
	private void insertMoreAllPointsData(List<AllPointsData> entities)
	{
		// If nothing is cached, the incoming list becomes the cache and is bulk-inserted.
		// Otherwise each entity is inserted singly when its PointID is not yet cached. For
		// example, with cached IDs {1,2} and incoming {2,3}, 2 matches and breaks, while 3 is
		// compared against 1 and 2, so only 3 is appended and inserted.
		if(StringUtils.isEmpty(allPointsDatas))
		{
			allPointsDatas=entities;
			mAllPointsDao.insertMore(entities);
		}
		else if(!StringUtils.isEmpty(entities))
		{
			
			// It ends true only if no cached PointID matched.
			boolean isNew=false;
			for(AllPointsData  entity : entities)
			{
				
				for(AllPointsData  c : allPointsDatas)
				{
					if(entity.getPointID()==c.getPointID())
					{
						isNew=false;
						break;
					}
					else
					{
						isNew=true;
					}
				}
				if(isNew)
				{
					// Appended rows join the list the inner loop scans, so a PointID repeated
					// later in the same response is then treated as cached.
					allPointsDatas.add(entity);
					mAllPointsDao.insert(entity);
				}
			}
		}
	}
	
	private void insertMoreAllRoomsData(List<AllRoomsData> entities)
	{
		// This works like insertMoreAllPointsData, but rows are keyed by ID instead of PointID.
		if(StringUtils.isEmpty(allRoomsDatas))
		{
			allRoomsDatas=entities;
			mAllRoomsDao.insertMore(entities);
		}
		else if(!StringUtils.isEmpty(entities))
		{
			
			boolean isNew=false;
			for(AllRoomsData  entity : entities)
			{
				// The incoming ID is turned into a string before it is compared with equals
				// against each cached ID.
				String id=StringUtils.getString(entity.getID());
				for(AllRoomsData  c : allRoomsDatas)
				{
					if(id.equals(c.getID()))
					{
						isNew=false;
						break;
					}
					else
					{
						isNew=true;
					}
				}
				if(isNew)
				{
					allRoomsDatas.add(entity);
					mAllRoomsDao.insert(entity);
				}
			}
		}
	}
	
	@Override
	public void Resule(String result, int funid) {
	    // funid decides whether the body carries "listPoints" or "listRooms".
	    if(funid==FUNID)
		{
			if(JsonUtil.getBoolean(result, "IsSuccess"))
			{
				String sPoints=JsonUtil.getString(result, "listPoints");
				List<AllPointsData> entities = JsonUtil.convertJsonToList(
						sPoints, new TypeToken<List<AllPointsData>>() {}.getType());
				insertMoreAllPointsData(entities);
				// The saved timestamp is the one fixed in initData, not the time of this response.
				MyShared.SetString(GuideViewSearch.this, "LanYaCreateTime",createtime);
			}
			else
			{
				ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
			}
		}
		else if(funid==FUNID1)
		{
			if(JsonUtil.getBoolean(result, "IsSuccess"))
			{
				String sRooms=JsonUtil.getString(result, "listRooms");
				List<AllRoomsData> entities1 = JsonUtil.convertJsonToList(
						sRooms, new TypeToken<List<AllRoomsData>>() {}.getType());
				insertMoreAllRoomsData(entities1);
				MyShared.SetString(GuideViewSearch.this, "LanYaCreateTime",createtime);
			}
			else
			{
				ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
			}
		}
	}

	@Override
	public void dataSuccess(int funid) {
	
	}

	@Override
	public void dataError(int funid) {
	}

	@Override
	public void dataComplete(int funid) {
		
		// The rooms request follows the points completion whether or not the points call
		// succeeded. Any other funid ends the chain and closes the dialog.
		if(funid==FUNID)
		{
			lanYaGetAllRooms();
		}
		else
		{
			myProgressDialog2.dismiss();
		}
	}
	
	private void LanYaGetAllPoints()
	{
		// The cache is reloaded from the table before the merge. An empty table sends "" so the
		// server is asked without a timestamp; otherwise createtime is sent.
		allPointsDatas= mAllPointsDao.queryAll();
		if(StringUtils.isEmpty(allPointsDatas))
		{
			httpRequest.lanYaGetAllPoints("", FUNID); 
		}
		else
		{
			httpRequest.lanYaGetAllPoints(createtime, FUNID); 
		}
	}
	
	private void lanYaGetAllRooms()
	{
		// This mirrors LanYaGetAllPoints for the rooms table, reloading it before
		// insertMoreAllRoomsData compares against it.
		allRoomsDatas= mAllRoomsDao.queryAll();
		if(StringUtils.isEmpty(allRoomsDatas))
		{
			httpRequest.lanYaGetAllRooms("", FUNID1); 
		}
		else
		{
			httpRequest.lanYaGetAllRooms(createtime, FUNID1); 
		}
	}
	
	

}
