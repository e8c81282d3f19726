/*
 * Collects a star rating and a written review for one consultation, submits them, and returns the
 * score to the caller. initView sets the bar to five stars, and initData reads the dpcid and cid
 * extras. The submit button checks the input before dPCEvaluateQuestion sends it through
 * HttpRequest, which answers in Resule. On success Resule flags the listing screens for reload and
 * finishes with RESULT_OK.
 */
package com.ixtevia.home.circle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

/**
 * 评分
 */
public class GiveAMark extends BaseTitleActivity implements View.OnClickListener,
        HttpResult {
    /**
     * Single request id; the HttpResult callbacks here never look at funId, since only one kind of
     * request is sent.
     */
    private static final int FUNID = 0;
    private HttpRequest httpRequest;
    private RatingBar mRatingBar;
    private EditText et_content;
    private Button btn_submit;
    private String dpcid;
    private String cid;

    @Override
    public int getMainLayout() {
        return R.layout.circle_giveamark;
    }

    @Override
    public void initView() {
        setTitle("评分");
        updateSuccessView();
        mRatingBar = getViewById(R.id.mRatingBar);
        mRatingBar.setRating(5);
        et_content = getViewById(R.id.et_content);
        btn_submit = getViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        dpcid = getIntent().getStringExtra("dpcid");
        cid = getIntent().getStringExtra("cid");
    }

    @Override
    public void setListener() {
        btn_submit.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_submit:
                // The cast binds to getRating() before the multiply, so fractions are dropped
                // first. For example, 3.5 stars gives 3 * 20 = 60, and anything under one star
                // gives 0, which the next check rejects.
                int num = (int) mRatingBar.getRating() * 20;
                String ct = StringUtils.getEditText(et_content);
                if (num == 0) {
                    ToastUtil.showToastError("至少一星");
                } else if (TextUtils.isEmpty(ct)) {
                    ToastUtil.showToastError("请输入评价内容");
                } else {
                    dPCEvaluateQuestion(num, ct);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void Resule(String result, int funId) {
        if (JsonUtil.getBoolean(result, "IsSuccess")) {
            ToastUtil.showToastSuccess("评分成功");
            // Each refresh flag is set only when that screen's static instance is non-null.
            // MyConsultList reads its flag in onResume and reloads page one.
            if (DoctorCircle.intance != null) {
                DoctorCircle.isRefresh = true;
            }
            if (MyConsultList.intance != null) {
                MyConsultList.isRefresh = true;
            }
            Intent intent=new Intent();
            // The score is worked out again from the bar with the same formula as onClick and
            // returned as a string extra.
            intent.putExtra("evaluate",(int)mRatingBar.getRating() * 20+"");
            setResult(RESULT_OK,intent);
            finish();
        } else {
            ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
        }
    }

    /**
     * dPCEvaluateQuestion 评分
     */
    private void dPCEvaluateQuestion(int num, String ct) {
        httpRequest.dPCEvaluateQuestion(dpcid, cid, num, ct, FUNID);
    }
}
