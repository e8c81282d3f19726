/*
 * Lets the user edit an address made of a selected region plus a typed street line, and returns it
 * to the caller as an activity result. initData fills the fields from intent extras, turning the
 * three region codes into names through ReadSysConfigDataBase. Tapping the region text opens
 * SelectArea for a result, and onActivityResult replaces both the shown text and the stored codes.
 * The submit button checks that both parts are present, then returns the codes, the joined address
 * and the street text with RESULT_OK.
 */
package com.ixtevia.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.ReadSysConfigDataBase;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.select.SelectArea;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

public class InfoUpdateSingle extends BaseTitleActivity implements View.OnClickListener {
    private String title;
    private TextView mtv_title1;
    private TextView mtv_title2;

    private TextView tv_area;
    private EditText et_areaother;
    private Button btn_update;

    /**
     * Request code for SelectArea, matched in onActivityResult.
     */
    private static final int AREA = 0;
    private String ProvinceCode;
    private String CityCode;
    private String AreaCode;
    private ReadSysConfigDataBase dataBase;

    @Override
    public int getMainLayout() {
        return R.layout.home_infoupdatesingle;
    }

    @Override
    public void initView() {
        title = getIntent().getStringExtra("title");
        setTitle(title);
        updateSuccessView();

        mtv_title1 = getViewById(R.id.mtv_title1);
        mtv_title2 = getViewById(R.id.mtv_title2);
        tv_area = getViewById(R.id.tv_area);
        et_areaother = getViewById(R.id.et_areaother);
        btn_update = getViewById(R.id.btn_update);

    }

    @Override
    public void initData() {
        dataBase = new ReadSysConfigDataBase(InfoUpdateSingle.this);
        ProvinceCode = getIntent().getStringExtra("ProvinceCode");
        CityCode = getIntent().getStringExtra("CityCode");
        AreaCode = getIntent().getStringExtra("AreaCode");
        mtv_title1.setText(getIntent().getStringExtra("title1"));
        et_areaother.setText(getIntent().getStringExtra("areaother"));

        // The shown region is three name lookups joined with no separator, in province, city, area
        // order.
        tv_area.setText(dataBase.queryNameByAreaID(ProvinceCode) + dataBase.queryNameByAreaID(CityCode) + dataBase.queryNameByAreaID(AreaCode));
    }

    @Override
    public void setListener() {
        btn_update.setOnClickListener(this);
        tv_area.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update://提交

                String AreaAll = StringUtils.getText(tv_area);
                String AreaOther = StringUtils.getEditText(et_areaother);

                // The check looks at the displayed text, not at the codes, so text pre-filled from
                // the intent passes even if the codes were never set.
                if (TextUtils.isEmpty(AreaAll)) {
                    ToastUtil.showToastError("请选择地区");
                    return;
                }

                if (TextUtils.isEmpty(AreaOther)) {
                    ToastUtil.showToastError("请选择所在街道");
                    return;
                }

                // For example, region text "AB" and street "C" give AreaAll "ABC". The street
                // alone is also returned as areaother, so the caller can pass it back later.
                AreaAll = AreaAll + AreaOther;

                Intent intent = new Intent();
                intent.putExtra("ProvinceCode", ProvinceCode);
                intent.putExtra("CityCode", CityCode);
                intent.putExtra("AreaCode", AreaCode);
                intent.putExtra("AreaAll", AreaAll);
                intent.putExtra("areaother", AreaOther);
                setResult(RESULT_OK, intent);
                finish();

                break;
            case R.id.tv_area://选择地区
                Intent citySecelct = new Intent(this, SelectArea.class);
                startActivityForResult(citySecelct, AREA);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data leaves the earlier text and codes unchanged. resultCode is not checked, so
        // any result that carries data is applied.
        if (data != null) {
            switch (requestCode) {
                case AREA:
                    tv_area.setText(data.getStringExtra("AreaAll"));
                    ProvinceCode = data.getStringExtra("ProvinceCode");
                    CityCode = data.getStringExtra("CityCode");
                    AreaCode = data.getStringExtra("AreaCode");
                    break;
            }

        }

    }

}
