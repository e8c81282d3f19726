/*
 * Displays one medical-record entry handed over in the launching Intent's extras. initView sets
 * the title and binds the text views. initData then fills each view from an extra keyed by a short
 * code and shows "暂无" when that value is missing or empty. initData depends on initView having
 * bound the fields first.
 */
package com.ixtevia.home.visithousekeeper;

import android.text.TextUtils;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

public class Visitdetails extends BaseTitleActivity {
    /**
     * tv_r_xm shows the patient name, read from the extra named "tv_r_xm".
     */
    private TextView tv_rq,//日期
            tv_ys,//医生
            tv_zs,//主诉
            tv_xbs,//现病史
            tv_tgjc,//体格检查
            tv_cbzd_title,//初步诊断
            tv_cbzd,//初步诊断
            tv_yz,//医嘱
            tv_r_xm;
    @Override
    public void initView() {
        setTitle("病历详情");
        updateSuccessView();

        tv_rq = this.getViewById(R.id.tv_rq);
        tv_ys = this.getViewById(R.id.tv_ys);
        tv_zs = this.getViewById(R.id.tv_zs);
        tv_xbs = this.getViewById(R.id.tv_xbs);
        tv_tgjc = this.getViewById(R.id.tv_tgjc);
        tv_cbzd_title = this.getViewById(R.id.tv_cbzd_title);
        tv_cbzd = this.getViewById(R.id.tv_cbzd);
        tv_yz = this.getViewById(R.id.tv_yz);
        tv_r_xm = this.getViewById(R.id.tv_r_xm);


    }

    @Override
    public int getMainLayout() {
        return R.layout.binglixiangqing;
    }


    @Override
    public void initData() {
        // TextUtils.isEmpty is true for both null and "", so a missing extra and an empty one both
        // show "暂无".
        String fstrPatName = getIntent().getStringExtra("tv_r_xm");
        tv_r_xm.setText(TextUtils.isEmpty(fstrPatName)?"暂无":fstrPatName);
        // The timestamp extra is read with the pattern yyyy-MM-dd'T'HH:mm:ss and re-emitted as
        // yyyy-MM-dd, which drops the time part. Unlike the other fields there is no "暂无" fallback
        // here, so a missing or badly formed value shows whatever StringUtils.convertDate returns.
        String fstrCreatTime = StringUtils.convertDate(getIntent().getStringExtra("rq"), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
        tv_rq.setText(fstrCreatTime);
        String fstrReviewDocName = getIntent().getStringExtra("ys");
        tv_ys.setText(TextUtils.isEmpty(fstrReviewDocName)?"暂无":fstrReviewDocName);
        String fstrChiefCmp = getIntent().getStringExtra("zs");
        tv_zs.setText(TextUtils.isEmpty(fstrChiefCmp)?"暂无":fstrChiefCmp);
        String fstrPresentIllness = getIntent().getStringExtra("xbs");
        tv_xbs.setText(TextUtils.isEmpty(fstrPresentIllness)?"暂无":fstrPresentIllness);
        String fstrPhyExamRecord = getIntent().getStringExtra("tgjc");
        tv_tgjc.setText(TextUtils.isEmpty(fstrPhyExamRecord)?"暂无":fstrPhyExamRecord);
        // cbzd_title and cbzd both belong to the preliminary diagnosis: the first fills its
        // heading view and the second its description view.
        String fstrCaseName = getIntent().getStringExtra("cbzd_title");
        tv_cbzd_title.setText(TextUtils.isEmpty(fstrCaseName)?"暂无":fstrCaseName);
        String fstrCaseDescribe = getIntent().getStringExtra("cbzd");
        tv_cbzd.setText(TextUtils.isEmpty(fstrCaseDescribe)?"暂无":fstrCaseDescribe);
        String fstrThinkCara = getIntent().getStringExtra("yz");
        tv_yz.setText(TextUtils.isEmpty(fstrThinkCara)?"暂无":fstrThinkCara);
    }

    /**
     * The screen only displays values, so no handlers are attached.
     */
    @Override
    public void setListener() {

    }



}
