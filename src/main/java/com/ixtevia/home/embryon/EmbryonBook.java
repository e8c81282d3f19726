/*
 * Shows the consent form screen with a submit button. Tapping submit opens MyEmbryon on top of
 * this screen and does not finish it, so Back returns to the form.
 */
package com.ixtevia.home.embryon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;

/**
 * 知情同意书
 */
public class EmbryonBook extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Submit button looked up in initView; setListener routes its clicks to onClick.
     */
    private Button btn_submit;

    public static void startEmbryonBook(Activity activity) {
        Intent intent = new Intent(activity, EmbryonBook.class);
        activity.startActivity(intent);
    }

    @Override
    public int getMainLayout() {
        return R.layout.embryonbook;
    }

    @Override
    public void initView() {
        setTitle("知情同意书");
        updateSuccessView();
        btn_submit = getViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the submit id has an action; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.btn_submit://提交
                MyEmbryon.startMyEmbryon(this);
                break;
            default:
                break;
        }
    }
}
