/*
 * Lets the user pick one of four font-size levels with radio buttons and stores the chosen
 * position, 0 to 3, under KEY.CurrentIndex through MyShared. initData reads the stored level,
 * defaulting to 1, and checks the matching button. The listener set in setListener writes the new
 * position back whenever the checked button changes.
 */
package com.ixtevia.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.KEY;
import com.ixtevia.utils.MyShared;

/**
 * 字体大小设置：保存档位 CurrentIndex（0 小，1 标准，2 大，3 特大），
 * 使用处按 1.0 + 0.1 * CurrentIndex 缩放字体（见咨询聊天界面）
 */
public class SetFontSize extends BaseTitleActivity {

    /**
     * Button ids in level order. The array position is the value that gets stored, so reordering
     * these ids changes what every saved level means.
     */
    private static final int[] IDS = {R.id.rb_small, R.id.rb_normal, R.id.rb_big, R.id.rb_huge};

    private RadioGroup rg_fontsize;

    public static void startSetFontSize(Activity activity) {
        activity.startActivity(new Intent(activity, SetFontSize.class));
    }

    @Override
    public int getMainLayout() {
        return R.layout.setting_fontsize;
    }

    @Override
    public void initView() {
        setTitle("字体大小");
        updateSuccessView();
        rg_fontsize = getViewById(R.id.rg_fontsize);
    }

    @Override
    public void initData() {
        int index = MyShared.GetInt(this, KEY.CurrentIndex, 1);
        // A stored value outside 0..3 checks nothing here, so the group keeps whatever state the
        // layout gives it.
        if (index >= 0 && index < IDS.length) {
            rg_fontsize.check(IDS[index]);
        }
    }

    @Override
    public void setListener() {
        rg_fontsize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its array position. An id that is not in IDS, such
                // as -1 after the group is cleared, writes nothing.
                for (int i = 0; i < IDS.length; i++) {
                    if (IDS[i] == checkedId) {
                        MyShared.SetInt(SetFontSize.this, KEY.CurrentIndex, i);
                    }
                }
            }
        });
    }
}
