/*
 * Checks the screens that show the user's and the spouse's information, and the address and code
 * pickers, using CardJobsTest's helpers by static import. One test logs in as seeded users and
 * goes from MainActivity's My tab into MyAndCoupleInfo, reading its fragments' views through
 * shown. The other builds InfoUpdateSingle and SelectAddress directly from intents with preset
 * codes. It steps SelectArea down and back with item and m_back, then checks the result intent
 * that InfoUpdateSingle returns.
 */
package com.ixtevia.home;

import static com.ixtevia.home.CardJobsTest.answer;
import static com.ixtevia.home.CardJobsTest.click;
import static com.ixtevia.home.CardJobsTest.dialogOK;
import static com.ixtevia.home.CardJobsTest.forResult;
import static com.ixtevia.home.CardJobsTest.item;
import static com.ixtevia.home.CardJobsTest.next;
import static com.ixtevia.home.CardJobsTest.open;
import static com.ixtevia.home.CardJobsTest.texts;
import static com.ixtevia.home.CardJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.JobSupport;
import com.ixtevia.entity.AreaData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.select.SelectArea;
import com.ixtevia.main.MainActivity;
import com.ixtevia.my.SelectAddress;
import com.ixtevia.utils.PermissionsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: my and my spouse's information, and the address and code pickers. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    @Before
    public void grant() {
        // Marks every permission in PERMISSIONS2 as granted for the application before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsUtil.PERMISSIONS2);
    }

    @Test
    public void myAndSpouseInformation() throws Exception {
        JobSupport.loggedInAs("13800000001", "123456");
        MainActivity home = my();
        click(home, R.id.layout_info);
        MyAndCoupleInfo tabs = next(home, MyAndCoupleInfo.class);
        Fragment me = tabs.getSupportFragmentManager().findFragmentById(R.id.fm_View);
        // The fragment fills its views after a server reply, so the test polls until the name
        // appears.
        JobSupport.waitFor(() -> shown(me, R.id.tv_name).equals("王丽"));
        assertEquals("王丽 女 汉族 1990-03-07 已婚", shown(me, R.id.tv_name, R.id.tv_sex, R.id.tv_nation,
                R.id.tv_birthday, R.id.tv_marriage));
        click(tabs, R.id.tv_spouse);
        JobSupport.settle(300);
        // Switching tabs adds the spouse fragment second and hides the first one, which stays
        // added.
        Fragment spouse = tabs.getSupportFragmentManager().getFragments().get(1);
        assertTrue(spouse instanceof FragmentMyCoupleInfo && me.isHidden());
        assertEquals("张强 男 110101198805054419", shown(spouse, R.id.tv_name, R.id.tv_sex, R.id.tv_cardno));
        // one tab's view going takes only that view from the container
        tabs.getSupportFragmentManager().beginTransaction().remove(spouse).commitNow();
        // After removing the spouse fragment, the first fragment's view must still sit in fm_View.
        assertSame(tabs.findViewById(R.id.fm_View), me.getView().getParent());

        // a card but no spouse: 更换手机号 is refused, and the spouse tab leads to the spouse choice
        JobSupport.loggedInAs("13909000008", "123456");
        MainActivity main = my();
        click(main, R.id.rl_update_cardno);
        JobSupport.settle(200);
        // A user who already holds a card is refused the phone change.
        assertEquals("您已经办理了医卡通，如需修改请到医院收费处修改！", ShadowToast.getTextOfLatestToast());
        click(main, R.id.layout_info);
        MyAndCoupleInfo alone = next(main, MyAndCoupleInfo.class);
        click(alone, R.id.tv_spouse);
        assertEquals("尊敬的用户你好，为了方便您的就诊，请完善您的信息。",
                ((TextView) dialogOK().findViewById(R.id.tv_content)).getText().toString());
        click(dialogOK(), R.id.btn_ok);
        HaveMyCoupleCardOr choice = next(alone, HaveMyCoupleCardOr.class);
        // From here the choice screen runs in mode 1, the same mode as after binding a card.
        assertEquals(1, choice.getIntent().getFlags());
        assertEquals(View.GONE, choice.findViewById(R.id.layout_perfect_my).getVisibility());
        assertEquals("注：看不孕不育科室请选择有配偶并完善配偶信息", texts(choice, R.id.tv_perfect_my));
    }

    @Test
    public void pickAddressAndCodes() throws Exception {
        // The extras preset an existing address as three region codes plus a street.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), InfoUpdateSingle.class).putExtra("title", "现住址")
                .putExtra("title1", "现住址").putExtra("ProvinceCode", "130000000000").putExtra("CityCode", "130100000000")
                .putExtra("AreaCode", "130102000000").putExtra("areaother", "中山路1号");
        InfoUpdateSingle single = Robolectric.buildActivity(InfoUpdateSingle.class, edit).setup().get();
        // The screen turns the preset codes into region names.
        assertEquals("河北省石家庄市长安区 中山路1号", texts(single, R.id.tv_area, R.id.et_areaother));
        SelectArea area = forResult(single, R.id.tv_area, SelectArea.class);
        item(area, 2);
        item(area, 0);
        // Row 2 at the top level and then row 0 open the city level, which lists 4 rows under its
        // title.
        assertEquals("石家庄市 4", texts(area, R.id.m_title) + " " + rows(area));
        click(area, R.id.m_back);
        click(area, R.id.m_back);
        // Two back presses return to the top level with its 3 provinces.
        assertEquals("所有省 3", texts(area, R.id.m_title) + " " + rows(area));
        item(area, 0);
        // Row 0 at the top level, then row 1, reaches a leaf after two levels, so the picker
        // finishes.
        item(area, 1);
        answer(single, area);
        assertEquals("北京市西城区", texts(single, R.id.tv_area));
        type(single, R.id.et_areaother, "");
        click(single, R.id.btn_update);
        JobSupport.settle(100);
        // An area without a street is refused, and no result is set.
        assertEquals("请选择所在街道", ShadowToast.getTextOfLatestToast());
        type(single, R.id.et_areaother, "西单1号");
        click(single, R.id.btn_update);
        Intent address = shadowOf(single).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        // The chosen area has only two levels, so CityCode is empty and the three codes joined
        // with "|" leave an empty middle.
        assertEquals("110000000000||110102000000 北京市西城区西单1号 西单1号", address.getStringExtra("ProvinceCode") + "|"
                + address.getStringExtra("CityCode") + "|" + address.getStringExtra("AreaCode") + " "
                + address.getStringExtra("AreaAll") + " " + address.getStringExtra("areaother"));

        // With no extras there is no area yet, so saving asks for one.
        InfoUpdateSingle empty = open(InfoUpdateSingle.class);
        click(empty, R.id.btn_update);
        JobSupport.settle(100);
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

        // SelectAddress: nothing opens it; one level under ParentId, returned with result code 0
        Intent provinces = new Intent(RuntimeEnvironment.getApplication(), SelectAddress.class).putExtra("title", "省份")
                .putExtra("ParentId", "0");
        SelectAddress select = Robolectric.buildActivity(SelectAddress.class, provinces).setup().get();
        // With ParentId "0", the list holds the 3 top-level areas.
        assertEquals(3, ((ListView) select.findViewById(R.id.mListView)).getAdapter().getCount());
        item(select, 2);
        assertEquals(0, shadowOf(select).getResultCode());
        // Row 2 is the same province that row 2 gives in SelectArea.
        assertEquals("河北省", ((AreaData) shadowOf(select).getResultIntent().getSerializableExtra("area")).getName());
    }

    /** The main screen on its My tab. */
    static MainActivity my() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_my);
        // Waits for the My tab's content to load before the caller clicks in it.
        JobSupport.settle(300);
        return main;
    }

    static String shown(Fragment f, int... ids) {
        String s = "";
        for (int id : ids) {
            // When the fragment has no view yet, each id yields an empty string instead of a
            // crash, so waitFor can poll before the view exists.
            s += (s.isEmpty() ? "" : " ") + (f.getView() == null ? "" : ((TextView) f.getView().findViewById(id)).getText());
        }
        return s;
    }

    static int rows(Activity a) {
        // The number of rows at the picker's current level.
        return ((ListView) a.findViewById(R.id.mListView)).getAdapter().getCount();
    }
}
