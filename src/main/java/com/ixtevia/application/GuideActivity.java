/*
 * Shows six full-screen guide images in a swipeable pager and leaves from a button on the last
 * page. onCreate first stores "isfirst" as false, so the startup screen skips this guide next
 * time. initView then reads the launching intent's flags, initData inflates one page per image and
 * gives the pages to SetGuideAdapter, and setListener wires up the last page, so these three calls
 * must stay in this order. When the intent had no flags, the button opens the main screen or the
 * login screen based on the stored "islogin". Any other flags simply close the guide.
 */
package com.ixtevia.application;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.ixtevia.common.BaseActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.login.Login;
import com.ixtevia.main.MainActivity;
import com.ixtevia.utils.MyShared;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private SetGuideAdapter adapter;
    private ViewPager viewpager;
    private List<View> views;
    /**
     * The array length sets the page count: initData inflates one guide_item view per entry, and
     * the adapter looks up this array by page position, so the pages and images stay aligned.
     */
    private int[] imageRes = {R.drawable.image_guide1, R.drawable.image_guide2, R.drawable.image_guide3,
            R.drawable.image_guide4, R.drawable.image_guide5, R.drawable.image_guide6};
    private Boolean islogin = false;
    /**
     * Zero when the launching Intent carried no flags, which is the case that routes to main or
     * login instead of simply closing.
     */
    private int flags = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar becomes translucent so the image can draw under it; older
        // releases hide the status bar completely.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Written before any UI is built, so leaving the guide midway still stops StartupActivity
        // from showing it again.
        MyShared.SetBoolean(this, "isfirst", false);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        viewpager = getViewById(R.id.viewpager);
        // 通过Intent传递Flag
        flags = getIntent().getFlags();
    }

    private void initData() {
        views = new ArrayList<View>();
        View inflate = null;
        for (int i = 0; i < imageRes.length; i++) {
            inflate = getLayoutInflater().inflate(R.layout.guide_item, null);
            views.add(inflate);
        }
        adapter = new SetGuideAdapter(GuideActivity.this, views, imageRes);
        viewpager.setAdapter(adapter);
    }

    private void setListener() {
        // Read once when the listener is set up, not on each click, so a login change made while
        // the guide is open is not seen.
        islogin = MyShared.GetBooleanDefault(this, "islogin", false);

        // Only the last page's bottom view is made visible and clickable; this needs initData to
        // have filled views already.
        View view = getViewById(views.get(views.size() - 1), R.id.bottom);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flags == 0) {
                    if (islogin) {
                        Intent intent1 = new Intent(GuideActivity.this, MainActivity.class);
                        startActivity(intent1);
                        finish();
                    } else {
                        Intent intent1 = new Intent(GuideActivity.this, Login.class);
                        startActivity(intent1);
                        finish();
                    }
                } else {
                    // With nonzero flags the guide was opened from an existing screen, so
                    // finishing returns there instead of opening a new one.
                    GuideActivity.this.finish();
                }

            }
        });
    }

    @Override
    public int getMainLayout() {
        return R.layout.guide;
    }


}
