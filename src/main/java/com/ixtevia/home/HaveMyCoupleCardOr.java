/*
 * Lets the user pick one of three spouse options: a spouse who has a card, a spouse without one,
 * or no spouse. It then routes a shared OnlineCardOpenEntiity according to that choice. initData
 * reads the entity, PatientRelationID and the intent flags from the launching intent. The
 * ripple-click handler sets an operate type from those values, then either forwards the entity to
 * BingCardCouple or MyCoupleInfoActivity, or sends the card-open request itself for the no-spouse
 * case. Resule handles that request's reply: on success it stores the returned card code, finishes
 * any other card-binding screens still reachable through their static instance fields, flags the
 * home fragment for refresh and closes itself.
 */
package com.ixtevia.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.OnlineCardOpenEntiity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.main.FragmentHome;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.RippleView;

public class HaveMyCoupleCardOr extends BaseTitleActivity implements View.OnClickListener, RippleView.onRippleViewClickListener, HttpResult {
    private RippleView rv_have;
    private RippleView rv_no;
    private RippleView rv_no_couple;
    private OnlineCardOpenEntiity onlineCardOpenEntiity;
    /**
     * Set in initView and cleared in onDestroy, so other screens can finish this one; null means
     * no live instance.
     */
    public static HaveMyCoupleCardOr instance;
    /**
     * Taken from the caller; an empty value or "0" counts as no offline spouse binding, and any
     * other value counts as an existing one.
     */
    private String PatientRelationID;
    /**
     * Request id passed with the card-open call; Resule does not look at it.
     */
    private static final int FUNID = 0;

    private HttpRequest httpRequest;
    // 是否显示完善我的
    private boolean isShowPerfectMy = true;
    private FrameLayout layout_perfect_my;
    private TextView tv_perfect_my;
    /**
     * The launching intent's flags serve as a mode: 0 for a plain launch, 1 when MyAndCoupleInfo
     * sets flags to 1. Any other value leaves the operate type as it was received.
     */
    private int flags = 0;

    @Override
    public int getMainLayout() {
        return R.layout.home_mycouple_select;
    }

    @Override
    public void initView() {
        instance = this;
        setTitle("配偶信息");
        updateSuccessView();

        layout_perfect_my = getViewById(R.id.layout_perfect_my);
        tv_perfect_my = getViewById(R.id.tv_perfect_my);
        rv_have = getViewById(R.id.rv_have);
        rv_no = getViewById(R.id.rv_no);
        rv_no_couple = getViewById(R.id.rv_no_couple);
    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        flags = getIntent().getFlags();
        // A missing entity is replaced by an empty one, so the marriage-status getters and
        // setOperateType below have an object to act on.
        onlineCardOpenEntiity = (OnlineCardOpenEntiity) getIntent().getExtras().getSerializable("onlineCardOpenEntiity");
        if (onlineCardOpenEntiity == null) {
            onlineCardOpenEntiity = new OnlineCardOpenEntiity();
        }
        PatientRelationID = getIntent().getStringExtra("PatientRelationID");
        isShowPerfectMy = getIntent().getBooleanExtra("isShowPerfectMy", true);
        // The panel is shown by default; a caller passing false hides it and changes the hint
        // text.
        if (isShowPerfectMy) {
            layout_perfect_my.setVisibility(View.VISIBLE);
        } else {
            layout_perfect_my.setVisibility(View.GONE);
            tv_perfect_my.setText("注：看不孕不育科室请选择有配偶并完善配偶信息");
        }
    }

    @Override
    public void setListener() {
        rv_have.setonRippleViewClickListener(this);
        rv_no.setonRippleViewClickListener(this);
        rv_no_couple.setonRippleViewClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void RippleViewClickListener(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.rv_have://有配偶
                // If either partner's marriage status is "1", the user counts as married;
                // otherwise this path stops with an error toast.
                if (!"1".equals(onlineCardOpenEntiity.getMenMarriageStatus()) && !"1".equals(onlineCardOpenEntiity.getWomenMarriageStatus())) {
                    ToastUtil.showToastError("你当前不是已婚状态，不能完善配偶信息");
                    return;
                }
                // Worked values: flags 0 gives "2"; flags 1 with PatientRelationID null, "" or "0"
                // gives "3"; flags 1 with a value such as "17" gives "5".
                if (flags == 0) {
                    onlineCardOpenEntiity.setOperateType("2");
                } else if (flags == 1) {
                    if (TextUtils.isEmpty(PatientRelationID) || "0".equals(PatientRelationID)) {
                        onlineCardOpenEntiity.setOperateType("3");
                    } else {
                        onlineCardOpenEntiity.setOperateType("5");
                    }
                }
                Intent intent = new Intent(HaveMyCoupleCardOr.this, BingCardCouple.class);
                bundle = new Bundle();
                bundle.putSerializable("onlineCardOpenEntiity", onlineCardOpenEntiity);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rv_no:
                // An existing offline binding blocks this path before the marriage check is made,
                // and the toast points the user to the card-holder option instead.
                if (!TextUtils.isEmpty(PatientRelationID) && !"0".equals(PatientRelationID)) {
                    ToastUtil.showToastError("您线下已经绑定配偶信息，请选择 [有配偶，配偶有医卡通号] 进行下一步，如需解绑，请到收费处进行解绑。");
                    return;
                }
                if (!"1".equals(onlineCardOpenEntiity.getMenMarriageStatus()) && !"1".equals(onlineCardOpenEntiity.getWomenMarriageStatus())) {
                    ToastUtil.showToastError("你当前不是已婚状态，不能完善配偶信息");
                    return;
                }

                // Mode 0 gives "1" and mode 1 gives "2"; "2" is also what the have-spouse branch
                // sets in mode 0.
                if (flags == 0) {
                    onlineCardOpenEntiity.setOperateType("1");
                } else if (flags == 1) {
                    onlineCardOpenEntiity.setOperateType("2");
                }

                Intent intent2 = new Intent(this, MyCoupleInfoActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("onlineCardOpenEntiity", onlineCardOpenEntiity);
                intent2.putExtras(bundle);
                startActivity(intent2);
                break;
            case R.id.rv_no_couple://无配偶信息

                // This path has no marriage check. It needs only the absence of an offline
                // binding, and it sends operate type "4" straight to the server without opening
                // another screen.
                if ("0".equals(PatientRelationID) || TextUtils.isEmpty(PatientRelationID)) {
                    onlineCardOpenEntiity.setOperateType("4");
                    onlineCardOpen(onlineCardOpenEntiity);
                } else {
                    ToastUtil.showToastError("你线下已经绑定了配偶信息, 请继续完善配偶信息");
                }

                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void Resule(String json, int funId) {
        // The card code is read from the nested path CardOpenOutPut.MenCardCode and saved under
        // the shared-preference key Cardcode.
        if (JsonUtil.getBoolean(json, "IsSuccess")) {
            MyShared.SetString(this, "Cardcode", JsonUtil.getString(JsonUtil.getJSONObject(JsonUtil.getJSONObject(json), "CardOpenOutPut"), "MenCardCode"));
            if (HaveMyCardOr.instance != null) {
                HaveMyCardOr.instance.finish();
            }
            if (BingCard.instance != null) {
                BingCard.instance.finish();
            }
            if (MyInfoActivity.instance != null) {
                MyInfoActivity.instance.finish();
            }
            if (BingCardMyInfo.instance != null) {
                BingCardMyInfo.instance.finish();
            }
            // Tells the home fragment to reload once it is visible again.
            FragmentHome.refresh = true;
            finish();
        } else {
            // On failure the server's Message is shown and this screen stays open.
            ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
        }
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {

    }

    // 无配偶信息时直接开卡
    private void onlineCardOpen(OnlineCardOpenEntiity onlineCardOpenEntiity) {
        // The reply comes back through Resule, because this activity was registered as the
        // HttpResult in initData.
        httpRequest.onlineCardOpen(onlineCardOpenEntiity, true, FUNID);
    }
}
