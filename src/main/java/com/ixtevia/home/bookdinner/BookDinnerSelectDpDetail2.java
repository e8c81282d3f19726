/*
 * Shows one set meal and its sub-items for ordering, with a left category list kept in step with a
 * right sectioned list, and adds either the meal or a sub-item to a cart held in static fields of
 * BookDinnerSelect. initData reads the SetMeal from the intent, groups its sub-items by blsFlag
 * into left rows and right sections, and builds both adapters and the cart popup. setListener then
 * wires clicks and scrolling onto those objects, so it needs initData to have run first. Each add
 * updates BookDinnerSelect.balanceAccountDatas, then flies a dot along a quadratic curve to the
 * cart icon, and the shown count is raised when that flight ends. The flying counter keeps pay
 * disabled while any dot is still in the air.
 */
package com.ixtevia.home.bookdinner;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevia.adapter.LeftListAdapter;
import com.ixtevia.adapter.MainSectionedAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.BalanceAccountData;
import com.ixtevia.entity.SetMeal;
import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.entity.SubSetMealLeftAndRightData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.popuwindow.MyCarsPb;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.MoveImageView;
import com.ixtevia.widget.PinnedHeaderListView;
import com.ixtevia.widget.materialrefreshlayout.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookDinnerSelectDpDetail2 extends BaseTitleActivity implements View.OnClickListener {

	private ImageView iv_photo, iv_add_canche;
	private TextView tv_setmealname, tv_price, tv_msg_sum, tv_totalprice,
			mtv_pay;
	private LinearLayout layout_price;
	private RelativeLayout layout_car;

	LeftListAdapter adapter;
	MainSectionedAdapter sectionedAdapter;
	private PinnedHeaderListView pinnedListView;
	private ListView leftListview;
	/**
	 * False for exactly one onScroll after a left-list tap, so the scroll caused by that tap's
	 * setSelection does not recompute the highlighted left row; that onScroll sets it back to
	 * true.
	 */
	private boolean isScroll = true;

	private List<SubSetMeal> subSetMeals;
	/**
	 * One SubSetMeal per left row, which also carries the highlight flag that setFlagArray sets
	 * for LeftListAdapter to draw.
	 */
	private List<SubSetMeal> subSetMealLeft;
	/**
	 * One right-list section per left row, index-aligned with subSetMealLeft, so a group position
	 * on the right is the same index on the left.
	 */
	private List<SubSetMealLeftAndRightData> subSetMealLeftAndRightDatas;
	private String categoryCode = "0";
	private String SetMealName = "";
	private String MealTime;

	private MyCarsPb myCarsPb;
	private int resultType;
	private SetMeal setMeal;
	private RelativeLayout container;
	/** Dots still on their way to the cart. */
	private int flying;
	private ImageView shopImg;

	/**
	 * Set in initView and cleared in onDestroy, so it is null whenever no instance of this screen
	 * is alive.
	 */
	public static BookDinnerSelectDpDetail2 instance;

	/**
	 * Only data, categoryCode, MealTime and resultType are read back in initData; entityId and
	 * operationTime ride along in the intent.
	 */
	public static void startBookDinnerSelectDpDetail2(Activity context,
			SetMeal setMeal, String entityId, String categoryCode,
			String operationTime, String MealTime, int type) {
		Intent intent = new Intent(context, BookDinnerSelectDpDetail2.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", setMeal);
		intent.putExtras(bundle);
		intent.putExtra("entityId", entityId);
		intent.putExtra("categoryCode", categoryCode);
		intent.putExtra("operationTime", operationTime);
		intent.putExtra("MealTime", MealTime);
		intent.putExtra("resultType", type);
		context.startActivity(intent);
	}

	@Override
	public int getMainLayout() {
		return R.layout.home_bookdinnerselect_dp_detail2;
	}

	@Override
	public void initView() {
		instance = this;
		// This title remains only if the intent carries no meal, because initData overwrites it
		// with the meal name.
		setTitle("套餐A");
		updateSuccessView();
		this.iv_photo = this.getViewById(R.id.iv_photo);
		this.iv_add_canche = this
				.getViewById(R.id.iv_add_canche);
		this.tv_setmealname = this.getViewById(R.id.tv_setmealname);
		this.tv_price = this.getViewById(R.id.tv_price);
		this.tv_msg_sum = this.getViewById(R.id.tv_msg_sum);
		this.tv_totalprice = this.getViewById(R.id.tv_totalprice);
		this.mtv_pay = this.getViewById(R.id.mtv_pay);
		this.layout_price = this.getViewById(R.id.layout_price);
		this.layout_car = this.getViewById(R.id.layout_car);

		container = this.getViewById(R.id.main_container);
		shopImg = this.getViewById(R.id.shopImg);

		this.pinnedListView = this
				.getViewById(R.id.pinnedListView);
		leftListview = this.getViewById(R.id.left_listview);

	}

	@Override
	public void initData() {
		myCarsPb = new MyCarsPb(this);

		MealTime = getIntent().getStringExtra("MealTime");
		resultType = getIntent().getIntExtra("resultType", 0);
		// resultType 3 hides the price bar and the whole-meal add button, so in that mode the meal
		// itself cannot be added from this screen.
		if (resultType == 3) {
			layout_price.setVisibility(View.INVISIBLE);
			iv_add_canche.setVisibility(View.GONE);
		} else {
			layout_price.setVisibility(View.VISIBLE);
			iv_add_canche.setVisibility(View.VISIBLE);
		}
		categoryCode = getIntent().getStringExtra("categoryCode");
		setMeal = (SetMeal) getIntent().getExtras().getSerializable("data");
		if (setMeal != null) {
			subSetMeals = setMeal.getSubSetMeals();
			tv_price.setText(setMeal.getPrice());
			setTitle(setMeal.getSetMealName());
			SetMealName = setMeal.getSetMealName();
			tv_setmealname.setText(setMeal.getSetMealName());
			ImageLoader.getInstance().displayImage(
					StringUtils.getString(setMeal.getSetMealImage()),
					iv_photo,
					ImageLoaderConfig.initDisplayOptions3(true,
							R.drawable.food_img_big));
		}
		subSetMealLeft = new ArrayList<SubSetMeal>();
		subSetMealLeftAndRightDatas = new ArrayList<SubSetMealLeftAndRightData>();
		if (!StringUtils.isEmpty(subSetMeals)) {
			for (SubSetMeal subSetMeal : subSetMeals) {

				String SubSetMealId = StringUtils.getString(subSetMeal
						.getSubSetMealId());
				String ClassName = StringUtils.getString(subSetMeal
						.getBlsFlag());

				// A sub-item is kept only if no kept entry shares its id or its blsFlag; for items
				// (1,"A"), (2,"A"), (3,"B") the left list keeps 1 and 3.
				if (!isExist(subSetMealLeft, SubSetMealId, ClassName)) {
					subSetMealLeft.add(subSetMeal);
				}
			}

		}

		if (!StringUtils.isEmpty(subSetMeals)
				&& !StringUtils.isEmpty(subSetMealLeft)) {
			for (SubSetMeal subSetMealleft : subSetMealLeft) {
				String blsFlag = StringUtils.getString(subSetMealleft
						.getBlsFlag());
				SubSetMealLeftAndRightData subSetMealLeftAndRightData = new SubSetMealLeftAndRightData();
				// The section title is the meal name joined directly to the flag, with no
				// separator.
				subSetMealLeftAndRightData.setTitle(SetMealName
						+ subSetMealleft.getBlsFlag());
				List<SubSetMeal> subSetMealRight = new ArrayList<SubSetMeal>();

				// Collects every sub-item whose blsFlag equals this left row's flag, in original
				// order; continuing the example, section "A" holds items 1 and 2.
				for (SubSetMeal subSetMeal : subSetMeals) {
					if (blsFlag.equals(subSetMeal.getBlsFlag())) {
						subSetMealRight.add(subSetMeal);
					}
				}
				subSetMealLeftAndRightData.setSubSetMealRight(subSetMealRight);
				subSetMealLeftAndRightDatas.add(subSetMealLeftAndRightData);
			}

		}

		adapter = new LeftListAdapter(BookDinnerSelectDpDetail2.this,
				subSetMealLeft, SetMealName);
		leftListview.setAdapter(adapter);

		sectionedAdapter = new MainSectionedAdapter(BookDinnerSelectDpDetail2.this, subSetMealLeftAndRightDatas);
		pinnedListView.setAdapter(sectionedAdapter);

	}

	@Override
	public void setListener() {

		layout_car.setOnClickListener(this);

		mtv_pay.setOnClickListener(this);
		iv_add_canche.setOnClickListener(this);
		leftListview_OnItemClickListener();
		pinnedListView_OnScrollListener();
		setonMainSectionedAdapterListener();
		setonAddCanCheListener();
		setonMyCarsPbOkListener();

	}

	private void setonMyCarsPbOkListener() {
		myCarsPb.setonMyCarsPbOkListener(new MyCarsPb.onMyCarsPbOkListener() {

			@Override
			public void MyCarsPbOkListener() {
				// Refreshes the shown total and count from the shared static fields when the cart
				// popup reports its OK action.
				tv_totalprice.setText(BookDinnerSelect.OrderAmount + "");
				tv_msg_sum.setText(BookDinnerSelect.Count + "");
			}
		});

	}

	/**
	 * Returns true at the first entry whose id or blsFlag matches; an empty list gives false.
	 */
	private boolean isExist(List<SubSetMeal> subSetMealLeft, String subSetMealId,
			String blsFlag) {
		for (SubSetMeal subSetMeal : subSetMealLeft) {
			if (subSetMealId.equals(subSetMeal.getSubSetMealId()) || blsFlag.equals(subSetMeal.getBlsFlag())) {
				return true;
			}
		}
		return false;
	}

	private void setonAddCanCheListener() {
		sectionedAdapter
				.setonAddCanCheListener(new MainSectionedAdapter.onAddCanCheListener() {

					@Override
					public void AddCanCheListener(View v, int groupPosition,
							int childPosition) {

						// Group and child positions map through subSetMealLeftAndRightDatas, the
						// same list the sectioned adapter was built on.
						SubSetMeal subSetMeal = subSetMealLeftAndRightDatas
								.get(groupPosition).getSubSetMealRight()
								.get(childPosition);
						String price = StringUtils.getString(subSetMeal
								.getPrice());
						// For a sub-item the total is raised here at tap time with BdAdd on the
						// string form of the amount, while the count waits for animatorListener2.
						BookDinnerSelect.OrderAmount =
						StringUtils.BdAdd(BookDinnerSelect.OrderAmount+"", price);
						addSubBook(subSetMeal);
						addAnimatView(v, animatorListener2);
					}
				});

	}

	private void setonMainSectionedAdapterListener() {
		sectionedAdapter
				.setonMainSectionedAdapterListener(new MainSectionedAdapter.onMainSectionedAdapterListener() {

					@Override
					public void MainSectionedAdapterListener(int groupPosition,
							int childPosition) {
						// Opens the sub-item detail screen, passing on the current resultType,
						// categoryCode and MealTime.
						BookDinnerSelectDpDetail22
								.startBookDinnerSelectDpDetail22(
										BookDinnerSelectDpDetail2.this,
										subSetMealLeftAndRightDatas
												.get(groupPosition)
												.getSubSetMealRight()
												.get(childPosition), resultType,
										categoryCode, MealTime);
					}
				});

	}

	private void pinnedListView_OnScrollListener() {
		pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// These three values live in the listener and persist across scroll callbacks; offset
			// accumulates independently of section.
			int lastSection = 0;
			int section = 0;
			int offset = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, reaching the last right row or the top row moves the left
				// list to its far end or back to its first row.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (pinnedListView.getLastVisiblePosition() == pinnedListView
							.getCount() - 1) {
						leftListview.setSelection(130);
					}
					if (pinnedListView.getFirstVisiblePosition() == 0) {
						leftListview.setSelection(0);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				if (isScroll) {
					/**
					 * 这个section是右侧ListView起作用的Group的位置。
					 * 手动计算右边ListView的Group位置，根据右边ListViewGroup来变动左边Group
					 */
					for (int i = 0; i < subSetMealLeft.size(); i++) {
						// The highlighted left row is the section that holds the first visible
						// right row; every row's flag is rewritten, so only one ends up true.
						if (i == sectionedAdapter
								.getSectionForPosition(pinnedListView
										.getFirstVisiblePosition())) {
							subSetMealLeft.get(i).setFlagArray(true);
							section = i;
						} else {
							subSetMealLeft.get(i).setFlagArray(false);
						}

					}
					// The left adapter is refreshed and the left list moved only when the section
					// changes, so repeated onScroll calls inside one section do only the flag
					// loop.
					if (section != lastSection) {
						adapter.notifyDataSetChanged();

						lastSection = section;

						/**
						 * 可以利用这个section来移动左侧开关
						 */
						if (lastSection == leftListview.getLastVisiblePosition()) {
							// When the highlighted row reaches the last visible left row the list
							// is pushed 3 rows forward, and when it reaches the first visible row
							// 1 row back; from offset 0 the first push selects row 3.
							offset += 3;
							leftListview.setSelection(offset);
						}
						if (section == leftListview.getFirstVisiblePosition()) {
							offset -= 1;
							leftListview.setSelection(offset);
						}
						if (firstVisibleItem + visibleItemCount == totalItemCount - 1) {
							leftListview.setSelection(130);
						}

					}
				} else {
					isScroll = true;
				}
			}
		});

	}

	private void leftListview_OnItemClickListener() {
		leftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Clearing isScroll first makes the onScroll triggered by setSelection below skip
				// its own highlight logic.
				isScroll = false;
				for (int i = 0; i < subSetMealLeft.size(); i++) {
					if (i == pos) {
						subSetMealLeft.get(i).setFlagArray(true);
					} else {
						subSetMealLeft.get(i).setFlagArray(false);
					}
					
				}

				adapter.notifyDataSetChanged();

				// 计算当前section的位置
				int p = 0;
				for (int i = 0; i < pos; i++) {
					p += sectionedAdapter.getCountForSection(i) + 1;
				}

				pinnedListView.setSelection(p);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_add_canche:
			// The whole meal is added by id, and its price is added to the total in
			// animatorListener1 once the dot lands.
			addBook(StringUtils.getString(setMeal.getSetMealId()));
			addAnimatView(v, animatorListener1);
			break;
		case R.id.layout_car:
			// An empty cart shows an error toast instead of opening the popup.
			if (BookDinnerSelect.Count == 0) {
				ToastUtil.showToastError("购物车空空如也！");
			} else {
				myCarsPb.show();
			}
			break;
		case R.id.mtv_pay:
			if (BookDinnerSelect.Count == 0) {
				ToastUtil.showToastError("购物车空空如也！");
			} else {
				// Pay closes the BookDinnerSelect screen if it is alive and then this one; the
				// cart stays in BookDinnerSelect's static fields.
				if (BookDinnerSelect.instance != null) {
					BookDinnerSelect.instance.finish();
				}
				finish();
			}
			break;

		}

	}

	/**
	 * Looks up the cart group for MealTime; a new group is created and registered when none
	 * exists, otherwise a meal with the same id has its count raised and the method returns early.
	 * In every other case the activity's setMeal field itself is appended, so the cart holds the
	 * same object this screen shows.
	 */
	private void addBook(String setMealId) {
		BalanceAccountData balanceAccountData = BookDinnerSelect
				.getBalanceAccountData(MealTime);
		if (balanceAccountData == null) {
			balanceAccountData = new BalanceAccountData();
			balanceAccountData.setMealTime(MealTime);
			BookDinnerSelect.balanceAccountDatas.add(balanceAccountData);
		} else {
			for (SetMeal setMeal : balanceAccountData.getSetMeals()) {
				if (setMealId.equals(setMeal.getSetMealId())) {
					setMeal.setCount(setMeal.getCount() + 1);
					return;
				}
			}
		}
		balanceAccountData.getSetMeals().add(setMeal);

	}

	private void addSubBook(SubSetMeal subSetMeal) {
		BalanceAccountData balanceAccountData = BookDinnerSelect
				.getBalanceAccountData(MealTime);
		if (balanceAccountData == null) {
			balanceAccountData = new BalanceAccountData();
			balanceAccountData.setMealTime(MealTime);
			BookDinnerSelect.balanceAccountDatas.add(balanceAccountData);
		} else {
			// The new item's id goes through StringUtils.getString before comparing, and the
			// stored item's raw id is the argument, so a match raises the stored item's count
			// rather than adding a second entry.
			for (SubSetMeal subSetMeal1 : balanceAccountData.getSubSetMeals()) {
				if (StringUtils.getString(subSetMeal.getSubSetMealId()).equals(
						subSetMeal1.getSubSetMealId())) {
					subSetMeal1.setCount(subSetMeal1.getCount() + 1);
					return;
				}
			}
		}
		balanceAccountData.getSubSetMeals().add(subSetMeal);

	}

	private void addAnimatView(View view, Animator.AnimatorListener animatorListener) {
		// Pay stays disabled until every fly-in animation has ended, because the count and total
		// are updated only in onAnimationEnd.
		mtv_pay.setEnabled(false);
		flying++;
		int[] start_location = new int[2];// 一个整型数组，用来存储按钮在窗口中的X、Y坐标
		int[] end = new int[2];
		int[] shopIm = new int[2];
		// Both points are converted into the container's coordinates by subtracting its window
		// position; a button at (300, 800) with the container at (0, 150) starts the dot at (300,
		// 650).
		view.getLocationInWindow(start_location);// 获取按钮在窗口中的坐标
		container.getLocationInWindow(end);
		shopImg.getLocationInWindow(shopIm);
		final MoveImageView imageView = new MoveImageView(this);// 动画用的小圆点图片
		imageView.setImageResource(R.drawable.dot);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dip2px(this, 15), Util
				.dip2px(this, 15));

		imageView.setLayoutParams(params);
		imageView.setX(start_location[0] - end[0]);
		imageView.setY(start_location[1] - end[1]);
		container.addView(imageView);
		PointF startP = new PointF();
		PointF endP = new PointF();
		PointF controlP = new PointF();

		startP.x = start_location[0] - end[0];
		startP.y = start_location[1] - end[1];

		endP.x = shopIm[0] - end[0];
		endP.y = shopIm[1] - end[1];

		// With the control point at the cart's x and the start's y, the dot first drifts sideways
		// and then bends into the cart.
		controlP.x = endP.x;
		controlP.y = startP.y;

		// "mPointF" names the animated property, so each frame the animator passes the evaluator's
		// point to the matching setter on MoveImageView over 800 ms.
		ObjectAnimator anim = ObjectAnimator.ofObject(imageView,
				"mPointF",
				new PointFTypeEvaluator(controlP), startP, endP);
		anim.setDuration(800);
		anim.addListener(animatorListener);

		anim.start();
	}

	private Animator.AnimatorListener animatorListener1 = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			ObjectAnimator ani = (ObjectAnimator) animation;
			View view = (View) ani.getTarget();
			// The animation target is the dot added in addAnimatView; removing it here keeps
			// finished dots from piling up in the container.
			container.removeView(view);
			Animation shopAnimation = AnimationUtils.loadAnimation(
					BookDinnerSelectDpDetail2.this, R.anim.shop_scale);
			shopImg.startAnimation(shopAnimation);
			BookDinnerSelect.Count = BookDinnerSelect.Count + 1;
			tv_msg_sum.setText(BookDinnerSelect.Count + "");
			// The meal price is read back from tv_price, which initData filled from
			// setMeal.getPrice().
			String price = StringUtils.getString(
					StringUtils.getText(tv_price));
			BookDinnerSelect.OrderAmount =
			StringUtils.BdAdd(BookDinnerSelect.OrderAmount+"", price);
			tv_totalprice.setText(BookDinnerSelect.OrderAmount+"");
			// Decrements first and enables pay only at zero; with two dots in flight, the first
			// landing leaves flying at 1 and pay still disabled.
			mtv_pay.setEnabled(--flying == 0);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	private Animator.AnimatorListener animatorListener2 = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			ObjectAnimator ani = (ObjectAnimator) animation;
			View view = (View) ani.getTarget();
			container.removeView(view);
			Animation shopAnimation = AnimationUtils.loadAnimation(
					BookDinnerSelectDpDetail2.this, R.anim.shop_scale);
			shopImg.startAnimation(shopAnimation);
			BookDinnerSelect.Count = BookDinnerSelect.Count + 1;
			tv_msg_sum.setText(BookDinnerSelect.Count + "");
			// No price is added here because the sub-item's price was already added to the total
			// at tap time.
			tv_totalprice.setText(BookDinnerSelect.OrderAmount+"");
			mtv_pay.setEnabled(--flying == 0);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the shared totals every time the screen comes to the front, since they live in
		// static fields outside this activity.
		tv_totalprice.setText(BookDinnerSelect.OrderAmount + "");
		tv_msg_sum.setText(BookDinnerSelect.Count + "");
	}

	/**
	 * Quadratic Bezier evaluator; with start (0,100), end (200,0), control (200,100) and t = 0.5,
	 * x = 0.25·0 + 0.5·200 + 0.25·200 = 150 and y = 0.25·100 + 0.5·100 + 0.25·0 = 75.
	 */
	public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

		/**
		 * A single mutable point is filled and returned by every evaluate call, so a caller must
		 * use its values before the next frame overwrites them.
		 */
		PointF mPointF = new PointF();
		PointF control;

		public PointFTypeEvaluator(PointF control) {
			this.control = control;

		}

		@Override
		public PointF evaluate(float fraction, PointF startValue,
				PointF endValue) {

			return getBezierPoint(startValue, endValue, control,
					fraction);

		}

		private PointF getBezierPoint(PointF start, PointF end, PointF ctrl,
				float t) {
			mPointF.x = (1 - t) * (1 - t) * (start.x) + 2 * t * (1 - t) * ctrl.x
					+ t * t * end.x;
			mPointF.y = (1 - t) * (1 - t) * (start.y)
					+ 2 * t * (1 - t) * ctrl.y + t * t * end.y;
			return mPointF;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops it from pointing at a destroyed activity.
		instance = null;
	}
}
