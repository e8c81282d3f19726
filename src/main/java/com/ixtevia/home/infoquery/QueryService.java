/*
 * Menu screen of four ripple-effect entries, each opening one query screen: sheet list,
 * consumption details, physical-exam report lookup or ultrasound records. setListener registers
 * this activity as the click listener on all four entries. RippleViewClickListener then dispatches
 * on the clicked view's id.
 */
package com.ixtevia.home.infoquery;

import android.view.View;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.widget.RippleView;

/**
 * 信息查询
 */
public class QueryService extends BaseTitleActivity implements RippleView.onRippleViewClickListener {

    private RippleView rv_sheet;
    private RippleView rv_consumer_details;
    private RippleView rv_lookup_details;
    private RippleView rv_B_US;

    @Override
    public int getMainLayout() {
        return R.layout.home_queryservice;
    }

    @Override
    public void initView() {
        setTitle("信息查询");
        updateSuccessView();

        rv_sheet = findViewById(R.id.rv_sheet);
        rv_consumer_details = findViewById(R.id.rv_consumer_details);
        rv_lookup_details = findViewById(R.id.rv_lookup_details);
        rv_B_US = findViewById(R.id.rv_B_US);

    }

    /**
     * Nothing to load; the menu is made only of the entries found in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        rv_sheet.setonRippleViewClickListener(this);
        rv_consumer_details.setonRippleViewClickListener(this);
        rv_lookup_details.setonRippleViewClickListener(this);
        rv_B_US.setonRippleViewClickListener(this);
    }

    /**
     * An id not listed here does nothing; each branch only starts its target screen without
     * finishing this one, so back returns to the menu.
     */
    @Override
    public void RippleViewClickListener(View view) {
        switch (view.getId()) {
            case R.id.rv_sheet:
                //单子查询
                SheetList.startSheetList(QueryService.this);
                break;
            case R.id.rv_consumer_details:
                //消费明细
                ConsumptionList.startConsumptionList(QueryService.this);
                break;
            case R.id.rv_lookup_details:
                //查体报告
                LookupReport.startLookupReport(QueryService.this);
                break;
            case R.id.rv_B_US:
                //B超查询
                BUSActivity.startActivity(QueryService.this);
                break;
        }
    }

}
