/*
 * Robolectric tests for the settings screen that opens from the My tab of the main activity. The
 * logout test checks the version label and that the locker and password rows start their screens.
 * It checks that logout first asks in a dialog, and that only confirming clears the login flag,
 * empties two patient tables and finishes both activities. The font test checks that a chosen font
 * size is kept and scales a consult chat. The static helpers chain the steps: main() logs in and
 * switches tabs, open() clicks a row and builds the screen it started, and next() reads the last
 * started intent.
 */
package com.ixtevia.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtevia.JobSupport;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.ConsultationListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.circle.MyConsult;
import com.ixtevia.login.Login;
import com.ixtevia.login.ResettingPassword;
import com.ixtevia.login.UpdateShapeLocker;
import com.ixtevia.main.MainActivity;
import com.ixtevia.setting.SetFontSize;
import com.ixtevia.utils.MyShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8: the settings reached from My → 系统设置 (高峰, 13908000002, card 880802). */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Test
    public void settingsShowTheVersionAndLogOutAfterAsking() throws Exception {
        MainActivity main = main();
        // With no id given, open clicks the 系统设置 row (rl_settings).
        Setting setting = open(main, Setting.class);
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.tv_versoncode)).getText().toString());
        setting.findViewById(R.id.rl_locker).performClick();
        // Each row click starts an activity; next reads the intent that setting started, so the
        // check needs no launched screen.
        assertEquals(UpdateShapeLocker.class.getName(), next(setting).getComponent().getClassName());
        setting.findViewById(R.id.rl_updatepass).performClick();
        assertEquals(ResettingPassword.class.getName(), next(setting).getComponent().getClassName());

        // asked first; 取消 keeps the user logged in
        setting.findViewById(R.id.rl_loginout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Runs the work posted to the main looper, so the dialog has been laid out before its
        // decor width is read.
        shadowOf(Looper.getMainLooper()).idle();
        // At Robolectric's default density of 1, 300dp is 300 pixels.
        assertEquals(300, ask.getWindow().getDecorView().getWidth());   // its layout's 300dp, not its narrowest child
        assertEquals("确定退出吗？", text(ask, R.id.tv_content));
        assertEquals("取消", text(ask, R.id.btn_cancel));
        ask.findViewById(R.id.btn_cancel).performClick();
        JobSupport.settle(300);
        // Null means cancelling started no activity.
        assertEquals(null, shadowOf(setting).getNextStartedActivity());
        assertTrue(MyShared.GetBoolean(context(), "islogin"));

        setting.findViewById(R.id.rl_loginout).performClick();
        // Each click shows a new dialog, so the latest one is confirmed here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Login.class.getName(), next(setting).getComponent().getClassName());
        assertFalse(MyShared.GetBoolean(context(), "islogin"));
        // Summing the two counts asserts that both tables are empty at once.
        assertEquals(0, rows("PatientInfoData") + rows("PatientCoupleInfoData"));
        assertTrue(setting.isFinishing());
        // Main must finish too, so logging out leaves no logged-in screen behind it.
        assertTrue(main.isFinishing());
    }

    @Test
    public void fontSizeIsKeptAndScalesTheConsultChat() throws Exception {
        Setting setting = open(main(), Setting.class);
        SetFontSize font = open(setting, SetFontSize.class, R.id.rl_fontsize);
        RadioGroup sizes = font.findViewById(R.id.rg_fontsize);
        // Normal is the choice before any size has been stored.
        assertEquals(R.id.rb_normal, sizes.getCheckedRadioButtonId());
        font.findViewById(R.id.rb_big).performClick();
        // Choosing big stores index 2 under CurrentIndex; the default -1 would show that nothing
        // was stored.
        assertEquals(2, MyShared.GetInt(context(), "CurrentIndex", -1));
        // A new SetFontSize reads the stored index, so this proves the choice was kept.
        SetFontSize again = Robolectric.buildActivity(SetFontSize.class).setup().get();
        assertEquals(R.id.rb_big, ((RadioGroup) again.findViewById(R.id.rg_fontsize)).getCheckedRadioButtonId());

        // the consult chat, opened as its list opens it, scales its text by the choice
        Bundle data = new Bundle();
        // An empty ConsultationListData under the key "data" is enough to open the chat.
        data.putSerializable("data", new ConsultationListData());
        MyConsult chat = Robolectric.buildActivity(MyConsult.class,
                new Intent(context(), MyConsult.class).putExtras(data)).setup().get();
        // Index 2 must give a font scale of 1.2, compared within 0.001.
        assertEquals(1.2f, chat.getResources().getConfiguration().fontScale, 0.001f);
    }

    // ---- steps

    static MainActivity main() throws Exception {
        JobSupport.loggedInAs("13908000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobSupport.settle(300);
        main.findViewById(R.id.ll_my).performClick();
        JobSupport.settle(200);
        return main;
    }

    /** Clicks 系统设置 on the My tab (or the view of the id) and starts the screen it opens. */
    static <T extends Activity> T open(Activity from, Class<T> cls, int... id) throws Exception {
        // The id is optional and only its first value is used; with none, the settings row is
        // clicked.
        from.findViewById(id.length > 0 ? id[0] : R.id.rl_settings).performClick();
        // Builds cls with the intent that JobSupport.started gives for the click, so the new
        // screen sees the extras the click put in it.
        return Robolectric.buildActivity(cls, JobSupport.started(from, cls)).setup().get();
    }

    static Intent next(Activity a) throws Exception {
        // A null class asks for the started intent whatever its target.
        return JobSupport.started(a, null);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static int rows(String table) {
        // The table name is joined into the SQL, so only the fixed names used above should be
        // passed.
        Cursor c = RoomDaoHelper.getinInstance().getAppDatabase().query("SELECT COUNT(*) FROM " + table, null);
        // A cursor starts before its first row; without moveToFirst, getInt(0) cannot read the
        // single count row.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
