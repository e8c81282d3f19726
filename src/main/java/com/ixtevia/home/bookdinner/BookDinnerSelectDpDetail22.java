/*
 * Shows one set meal's details and lets the user add it to a cart that lives in BookDinnerSelect's
 * static fields (balanceAccountDatas, Count, OrderAmount). Tapping add first records the meal
 * under the current MealTime through addSubBook. It then flies a dot along a curve from the tapped
 * button to the cart icon, and only when the dot lands does onAnimationEnd raise Count and
 * OrderAmount and refresh the footer. The cart popup callback and onResume reread those statics,
 * so totals changed on other screens show here as well.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.BalanceAccountData;
import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.hebei.main.R;
import com.ixtevia.popuwindow.MyCarsPb;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.MoveImageView;
import com.ixtevia.widget.materialrefreshlayout.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookDinnerSelectDpDetail22 extends BaseTitleActivity implements View.OnClickListener {
    private RelativeLayout layout_car;
    private RelativeLayout container;
    /** Dots still on their way to the cart. */
    private int flying;
    private TextView tv_price, tv_msg_sum, tv_totalprice;
    private TextView mtv_pay, tv_detail, tv_setmealname;
    private ImageView iv_photo, iv_add_canche;
    private MyCarsPb myCarsPb;
    private SubSetMeal subSetMeal;
    private String MealTime;
    private int resultType;
    /**
     * initData replaces this default with the "categoryCode" extra, which is null when the extra
     * is absent.
     */
    private String categoryCode = "0";
    /**
     * Set in initView and cleared in onDestroy, so other screens can reach or finish this one only
     * while it exists.
     */
    public static BookDinnerSelectDpDetail22 instance;
    private ImageView shopImg;            //小黄点掉入的目的地

    /**
     * The keys used here ("data", "resultType", "categoryCode", "MealTime") are the ones initData
     * reads back, so both sides must change together.
     */
    public static void startBookDinnerSelectDpDetail22(Activity context, SubSetMeal subSetMeal, int resultType,String categoryCode, String mealTime) {
        Intent intent = new Intent(context, BookDinnerSelectDpDetail22.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", subSetMeal);
        intent.putExtras(bundle);
        intent.putExtra("resultType", resultType);
        intent.putExtra("categoryCode", categoryCode);
        intent.putExtra("MealTime", mealTime);         //所选订餐的时间点
        context.startActivity(intent);
    }

    @Override
    public int getMainLayout() {
        return R.layout.home_bookdinnerselect_dp_detail22;
    }

    @Override
    public void initView() {
        instance = this;
        setTitle("详情");
        updateSuccessView();
        tv_detail = getViewById(R.id.tv_detail);
        iv_photo = getViewById(R.id.iv_photo);
        iv_add_canche = getViewById(R.id.iv_add_canche);
        tv_setmealname = getViewById(R.id.tv_setmealname);
        tv_price = getViewById(R.id.tv_price);
        tv_msg_sum = getViewById(R.id.tv_msg_sum);
        tv_totalprice = getViewById(R.id.tv_totalprice);
        mtv_pay = getViewById(R.id.mtv_pay);
        layout_car = getViewById(R.id.layout_car);
        container = getViewById(R.id.main_container);
        shopImg = getViewById(R.id.shopImg);
    }

    @Override
    public void initData() {
        myCarsPb = new MyCarsPb(this);
        resultType = getIntent().getIntExtra("resultType", 0);
        MealTime = getIntent().getStringExtra("MealTime");
        categoryCode = getIntent().getStringExtra("categoryCode");
        // A missing meal is replaced by an empty SubSetMeal, so the setText calls below and the
        // later addSubBook call never dereference a null meal.
        subSetMeal = (SubSetMeal) getIntent().getExtras().getSerializable("data");
        if (subSetMeal == null) {
            subSetMeal = new SubSetMeal();
        }
        tv_detail.setText(subSetMeal.getSubSetMealIntroduction());
        tv_price.setText(subSetMeal.getPrice());
        // The title joins the meal name with its BlsFlag value, with no separator between them.
        setTitle(subSetMeal.getSubSetMealName() + subSetMeal.getBlsFlag());
        tv_setmealname.setText(subSetMeal.getSubSetMealName());
        ImageLoader.getInstance().displayImage(StringUtils.getString(subSetMeal.getSubSetMealImage()), iv_photo, ImageLoaderConfig.initDisplayOptions3(true, R.drawable.food_img_big));
    }

    @Override
    public void setListener() {
        layout_car.setOnClickListener(this);
        mtv_pay.setOnClickListener(this);
        iv_add_canche.setOnClickListener(this);
        setonMyCarsPbOkListener();
    }

    /**
     * The popup's OK callback only refreshes the footer from the shared statics, because the popup
     * itself is what changes the cart.
     */
    private void setonMyCarsPbOkListener() {
        myCarsPb.setonMyCarsPbOkListener(new MyCarsPb.onMyCarsPbOkListener() {
            @Override
            public void MyCarsPbOkListener() {
                tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);
                tv_msg_sum.setText("" + BookDinnerSelect.Count);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_car:
                // Count is the shared item count, so an empty cart is judged across all meal
                // times, not just this meal.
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
                    // Paying closes the list screen and the other detail screen if they are still
                    // alive, then this one, so the user drops back below all of them.
                    if (BookDinnerSelect.instance != null)
                        BookDinnerSelect.instance.finish();
                    if (BookDinnerSelectDpDetail2.instance != null)
                        BookDinnerSelectDpDetail2.instance.finish();
                    finish();

                }
                break;
            case R.id.iv_add_canche:

                // The cart data changes at once, but Count and OrderAmount change only when the
                // dot lands in onAnimationEnd.
                addSubBook(subSetMeal);
                addAnimatView( v, animatorListener);



                break;
        }

    }

    private void addAnimatView(View animatView, Animator.AnimatorListener animatorListener) {
        // Pay stays disabled while a dot is in flight, so it cannot close the screens before
        // onAnimationEnd has added each item to the totals. The last dot to land enables it again.
        mtv_pay.setEnabled(false);
        flying++;
        // All three positions are window coordinates, and subtracting the container's origin makes
        // them container-local. For example, a button at (620, 1400) and a container at (0, 210)
        // give the dot a start of (620, 1190).
        int[] parentLocation = new int[2];
        int[] startLoc = new int[2];
        int[] endLoc = new int[2];
        animatView.getLocationInWindow(startLoc);
        container.getLocationInWindow(parentLocation);
        shopImg.getLocationInWindow(endLoc);

        MoveImageView moveView = new MoveImageView(this);
        moveView.setImageResource(R.drawable.dot);
        // The dot is a 15dp square, converted to pixels for this screen's density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dip2px(this, 15), Util.dip2px(this, 15));
        moveView.setLayoutParams(layoutParams);

        moveView.setX(startLoc[0] - parentLocation[0]);
        moveView.setY(startLoc[1] - parentLocation[1]);
        container.addView(moveView);

        PointF startF = new PointF();
        PointF endF = new PointF();
        PointF controlF = new PointF();
        startF.x = startLoc[0] - parentLocation[0];
        startF.y = startLoc[1] - parentLocation[1];
        endF.x = endLoc[0] - parentLocation[0];
        endF.y = endLoc[1] - parentLocation[1];

        // Putting the control point level with the start and in line with the end makes the dot
        // move mostly sideways first and then bend toward the cart.
        controlF.x = endF.x;
        controlF.y = startF.y;

        // ObjectAnimator finds the setter by property name, so "mPointF" means MoveImageView must
        // expose setMPointF taking a PointF. Renaming either side stops the dot from moving.
        ObjectAnimator anim = ObjectAnimator.ofObject(moveView, "mPointF",
                new PointFTypeEvaluator(controlF), startF, endF);
        anim.setDuration(800);
        anim.addListener(animatorListener);
        anim.start();
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The animation's target is the dot created in addAnimatView, so removing it here
            // stops the finished dots from piling up in the container.
            View view = (View) ((ObjectAnimator) animation).getTarget();
            container.removeView(view);
            Animation scaleAnimation = AnimationUtils.loadAnimation(BookDinnerSelectDpDetail22.this, R.anim.shop_scale);
            shopImg.startAnimation(scaleAnimation);
            BookDinnerSelect.Count++;
            tv_msg_sum.setText(BookDinnerSelect.Count + "");
            // The price is read back from tv_price, which initData filled from getPrice. BdAdd
            // adds it to the running total as strings before the total is stored again.
            String price = StringUtils.getString(StringUtils.getText(tv_price));
            BookDinnerSelect.OrderAmount=StringUtils.BdAdd(String.valueOf(BookDinnerSelect.OrderAmount), price);
            tv_totalprice.setText(BookDinnerSelect.OrderAmount + "");
            mtv_pay.setEnabled(--flying == 0);

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Finds the cart entry for MealTime, creating it and appending it to the shared list when
     * absent. A meal already in that entry with the same id gets its count raised by one and
     * nothing is appended. Otherwise this meal object itself is appended.
     */
    private void addSubBook(SubSetMeal subSetMeal) {
            BalanceAccountData balanceAccountData = BookDinnerSelect.getBalanceAccountData(MealTime);
            if (balanceAccountData == null) {
                balanceAccountData = new BalanceAccountData();
                balanceAccountData.setMealTime(MealTime);
                BookDinnerSelect.balanceAccountDatas.add(balanceAccountData);
            } else {
                for (SubSetMeal subSetMeal2 : balanceAccountData.getSubSetMeals()) {
                    if (StringUtils.getString(subSetMeal.getSubSetMealId()).equals(subSetMeal2.getSubSetMealId())) {
                        subSetMeal2.setCount(subSetMeal2.getCount() + 1);
                        return;
                    }
                }
            }
            balanceAccountData.getSubSetMeals().add(subSetMeal);
        }

    /**
     * Drives the dot along a quadratic Bézier curve from startValue to endValue, bent toward the
     * fixed control point.
     */
    public class PointFTypeEvaluator implements TypeEvaluator<PointF> {
        /**
         * One PointF is reused for every frame, so whatever receives the result must use its
         * values before the next evaluate call overwrites them.
         */
        PointF mPointF = new PointF();
        PointF control;

        public PointFTypeEvaluator(PointF control) {
            this.control = control;
        }

        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            return getBezierPoint(startValue, endValue, control, t);
        }

        private PointF getBezierPoint(PointF start, PointF end, PointF ctrl, float t) {
            // At t = 0.5 the weights are 0.25, 0.5 and 0.25. With start (100, 500), control (300,
            // 500) and end (300, 50), the point is (250, 387.5).
            mPointF.x = (1 - t) * (1 - t) * start.x + 2 * t * (1 - t) * ctrl.x + t * t * end.x;
            mPointF.y = (1 - t) * (1 - t) * start.y + 2 * t * (1 - t) * ctrl.y + t * t * end.y;
            return mPointF;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens change the shared totals while this one is paused, so the footer is reread
        // every time it returns.
        tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);
        tv_msg_sum.setText("" + BookDinnerSelect.Count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

}
