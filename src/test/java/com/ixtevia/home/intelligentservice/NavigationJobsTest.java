/*
 * Covers indoor navigation end to end. The IntelligentService entry opens GuideViewSearch, whose
 * sync fills local point and room tables and stores a last-sync time, and picking a room opens
 * GuideViewActivity. Beacons are simulated by broadcasting ACTION_FOUND with a shadow device and
 * an RSSI, then idling the main looper so the receiver runs. Speech is read back from the
 * SpeechSynthesizer log tag, and the route is recovered by intercepting GuideView's canvas calls.
 * setUp calls server() and enables the shadow Bluetooth adapter before each test; the After hook
 * calls answered() once the test ends.
 */
package com.ixtevia.home.intelligentservice;

import static com.ixtevia.JobSupport.answered;
import static com.ixtevia.JobSupport.server;
import static com.ixtevia.JobSupport.waitFor;
import static com.ixtevia.home.JobScreens.next;
import static com.ixtevia.home.JobScreens.row;
import static com.ixtevia.home.JobScreens.rows;
import static com.ixtevia.home.JobScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.db.AllPointsDao;
import com.ixtevia.db.AllRoomsDao;
import com.ixtevia.entity.AllPointsData;
import com.ixtevia.entity.AllRoomsData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.MyShared;
import com.ixtevia.widget.GuideView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 16: indoor navigation. IntelligentService → GuideViewSearch (sync and room search) →
 * GuideViewActivity (beacons played through ACTION_FOUND, route drawn on GuideView, speech).
 * Seed points 1-6 (beacons E0:E5:CF:B1:C9:A0..A5), lines 1-2, 2-3, 2-4, 4-5, 3-6, 1-6; 4 and 5 on floor 2.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {

    /**
     * For example, MAC + "1" is point 2's beacon and MAC + "3" is point 4's.
     */
    private static final String MAC = "E0:E5:CF:B1:C9:A";   // + point id - 1
    /**
     * drawCircle maps these ARGB paint colours to route, start, end and you; any other colour is
     * written as "?".
     */
    private static final int ORANGE = 0xFFFF9800, GREEN = 0xFF43A047, RED = 0xFFE53935, BLUE = 0xFF1E88E5;
    // map coordinates of seed points 1..6 (X, Y on the 800x600 floor image)
    private static final int[][] XY = {{80, 540}, {240, 420}, {480, 420}, {240, 300}, {400, 180}, {640, 540}};

    /**
     * Application context shared by the DAOs and MyShared, so tests read the same tables and
     * preferences the screens write.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        server();
        // With the shadow adapter enabled, the guide screen goes straight to discovery;
        // bluetoothOffOrMissing turns it off again.
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /** The route requests that rescans still have in flight answer in this test, not the next one. */
    @After
    public void answerRequestsInFlight() throws Exception {
        answered();
    }

    /** IntelligentService → 导航服务 → GuideViewSearch, once its sync has ended. */
    private GuideViewSearch openSearch() throws Exception {
        IntelligentService home = Robolectric.buildActivity(IntelligentService.class).setup().get();
        home.findViewById(R.id.rl1).performClick();
        GuideViewSearch search = next(home, GuideViewSearch.class);
        final Dialog progress = ShadowDialog.getLatestDialog();
        // The sync shows a progress dialog, and the local tables are read only after it closes.
        waitFor(() -> !progress.isShowing());
        return search;
    }

    private static ListView results(GuideViewSearch search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        return search.findViewById(R.id.mListView2);
    }

    /** Searches the keyword, taps the first room found and starts the navigation screen. */
    private GuideViewActivity navigateTo(String keyword) throws Exception {
        GuideViewSearch search = openSearch();
        tap(results(search, keyword), 0);
        return next(search, GuideViewActivity.class);
    }

    private static BluetoothDevice device(String mac, String name) {
        // A shadow device can be made for any MAC address, and its name is what the beacon filter
        // judges.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** A device heard by discovery, as the system broadcasts it. */
    private static void found(Activity nav, String mac, String name, int rssi) {
        found(nav, device(mac, name), rssi);
    }

    private static void found(Activity nav, BluetoothDevice device, int rssi) {
        // EXTRA_RSSI is put as a short, the type the platform broadcasts it with.
        nav.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
        // Idling the main looper delivers the broadcast and runs whatever the receiver posts
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> spoken() {
        List<String> texts = new ArrayList<String>();
        // Speech is observed only through log lines under this tag, one spoken sentence per
        // message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            texts.add(item.msg);
        }
        return texts;
    }

    /**
     * What GuideView shows: its floor map, then what it draws on it in order, by seed point:
     * "route" dots and lines, the "start" and "end" marks and "you" (the current point).
     */
    private static String drawn(final Activity nav) {
        GuideView view = nav.findViewById(R.id.guideView);
        // The 800x600 map is scaled by the smaller ratio and centred; a 1600x900 view gives scale
        // 1.5, a drawn width of 1200, a left offset of 200 and a top offset of 0.
        final float scale = Math.min(view.getWidth() / 800f, view.getHeight() / 600f);
        final float left = (view.getWidth() - 800 * scale) / 2, top = (view.getHeight() - 600 * scale) / 2;
        final StringBuilder b = new StringBuilder();
        // The view draws into an anonymous Canvas subclass backed by a throwaway bitmap, so the
        // overridden calls record marks in draw order instead of checking pixels.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            String point(float x, float y) {
                for (int i = 0; i < XY.length; i++) {
                    // Screen coordinates are mapped back to seed points by applying the same scale
                    // and offsets to XY; anything more than 1 pixel off matches no point and
                    // yields "?".
                    if (Math.abs(left + XY[i][0] * scale - x) < 1 && Math.abs(top + XY[i][1] * scale - y) < 1)
                        return String.valueOf(i + 1);
                }
                return "?";
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                // The floor map is named by the resource entry its bitmap was created from, such
                // as guide_floor_1, followed by a colon.
                b.append(nav.getResources().getResourceEntryName(shadowOf(bitmap).getCreatedFromResId())).append(':');
            }

            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                b.append(" line ").append(point(x1, y1)).append('-').append(point(x2, y2));
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                int c = paint.getColor();
                // Each circle is named by its paint colour, so "route 2 start 2 you 2" means a
                // route dot, then the start mark, then the user, all at point 2.
                b.append(c == BLUE ? " route " : c == GREEN ? " start " : c == RED ? " end " : c == ORANGE ? " you " : " ? ")
                        .append(point(x, y));
            }
        });
        return b.toString();
    }

    private static Dialog back(Activity nav) {
        // Only the key-down of back is sent; the screen must answer with the end-navigation
        // dialog, which is returned for OK or cancel.
        nav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定结束本次导航吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        return dialog;
    }

    @Test
    public void findRoom() throws Exception {
        GuideViewSearch search = openSearch();
        // After the first sync, six points and five rooms are stored and the last-sync time is
        // set.
        assertEquals(6, new AllPointsDao(ctx).queryAll().size());
        assertEquals(5, new AllRoomsDao(ctx).queryAll().size());
        assertFalse(MyShared.GetString(ctx, "LanYaCreateTime", "").isEmpty());

        // The lowercase keyword still finds "B超室", so matching ignores case.
        ListView list = results(search, "b超");
        assertEquals(1, rows(list));
        assertEquals("B超室", row(list, 0));
        tap(list, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(GuideViewActivity.class.getName(), intent.getComponent().getClassName());
        // The point and the room travel as serializable extras; the B超室 point is 3, whose beacon
        // is MAC + "2".
        AllPointsData point = (AllPointsData) intent.getSerializableExtra("AllPointsData");
        assertEquals(MAC + "2", point.getLymac());
        assertEquals("B超室", ((AllRoomsData) intent.getSerializableExtra("AllRoomsData")).getRoomName());

        // a room whose point never came (the points request failed) still opens the guide
        AllRoomsData lost = new AllRoomsData();
        lost.setID("R98");
        lost.setPointID(98);
        lost.setRoomName("无点诊室");
        new AllRoomsDao(ctx).insert(lost);
        // Point 97 has no room, so the lookup returns null.
        assertNull(new AllRoomsDao(ctx).queryByPointID(97));   // no room at that point
        // A new search screen syncs again and must still list the room inserted by hand.
        GuideViewSearch again = openSearch();
        tap(results(again, "无点"), 0);
        next(again, GuideViewActivity.class);
    }

    /** A copy from an earlier sync (at the time given) that holds a room the server has dropped since. */
    private void earlierSync(String time) {
        // Point 99 and its MAC lie outside the seed range.
        AllPointsData old = new AllPointsData();
        old.setPointID(99);
        old.setFloor(1);
        old.setLymac("E0:E5:CF:B1:C9:FF");
        new AllPointsDao(ctx).insert(old);
        AllRoomsData room = new AllRoomsData();
        room.setID("R99");
        room.setPointID(99);
        room.setRoomName("旧诊室");
        new AllRoomsDao(ctx).insert(room);
        // The next sync compares server row times against this stored time.
        MyShared.SetString(ctx, "LanYaCreateTime", time);
    }

    @Test
    public void syncTakesOnlyRowsNewerThanTheLastSync() throws Exception {
        // The stored time is later than every seed row, so the sync adds nothing; only the old
        // point and room remain, as the single stored point shows.
        earlierSync("2024-06-01 00:00:00");   // after every seed row: nothing new
        ListView list = results(openSearch(), "室");
        assertEquals(1, rows(list));
        assertEquals("旧诊室", row(list, 0));
        assertEquals(1, new AllPointsDao(ctx).queryAll().size());

        // An earlier stored time makes every seed row newer, so they merge in beside the old copy.
        MyShared.SetString(ctx, "LanYaCreateTime", "2023-12-31 00:00:00");   // before them: merged in
        openSearch();
        GuideViewSearch search = openSearch();   // a second run adds no copies
        // Six seed points plus the old one give 7, and five seed rooms plus the old one give 6;
        // the repeated sync leaves both counts unchanged.
        assertEquals(7, new AllPointsDao(ctx).queryAll().size());
        assertEquals(6, new AllRoomsDao(ctx).queryAll().size());
        assertEquals(3, rows(results(search, "室")));   // B超室, 诊室201, 旧诊室
    }

    @Test
    public void navigate() throws Exception {
        GuideViewActivity nav = navigateTo("201");
        Dialog planning = ShadowDialog.getLatestDialog();
        // Before any beacon is heard, the planning dialog shows and discovery is running.
        assertTrue(planning.isShowing());
        assertTrue(adapter.isDiscovering());

        // An RSSI of -70 clears the strength limit, which beaconRules places between -85 (refused)
        // and -84 (accepted).
        found(nav, MAC + "1", "CY-02", -70);   // near 挂号收费处: the start
        waitFor(() -> spoken().contains("开始导航,前方目的地诊室201"));
        assertFalse(planning.isShowing());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.guideView).getVisibility());
        // route 2-->4-->5: on floor 1 only its first point, where the user is
        assertEquals("guide_floor_1: route 2 start 2 you 2", drawn(nav));

        back(nav).findViewById(R.id.btn_cancel).performClick();
        // Cancelling the back dialog keeps the navigation running.
        assertFalse(nav.isFinishing());

        found(nav, MAC + "3", "CY-04", -62);   // upstairs: floor 2's map with its part of the route
        // Off the start floor the drawing has only route dots, the joining line and the user, with
        // no start or end mark.
        assertEquals("guide_floor_2: route 4 line 4-5 route 5 you 4", drawn(nav));

        found(nav, MAC + "4", "CY-05", -50);   // at 诊室201
        waitFor(() -> spoken().contains("到达目的地诊室201本次导航结束"));
        assertEquals("guide_floor_2: route 4 line 4-5 route 5 you 5", drawn(nav));
        // Reaching the destination stops discovery, and ten idle seconds show that no rescan is
        // scheduled afterwards.
        assertFalse(adapter.isDiscovering());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(adapter.isDiscovering());   // no more rescans

        back(nav).findViewById(R.id.btn_ok).performClick();
        // OK on the back dialog finishes the screen.
        assertTrue(nav.isFinishing());
    }

    @Test
    public void beaconRules() throws Exception {
        GuideViewActivity nav = navigateTo("B超");
        // A strong signal is not enough when the device name is not a beacon name.
        found(nav, MAC + "1", "MI-Band", -50);   // not a beacon of ours
        // -85 is just below the weakest signal accepted later (-84).
        found(nav, MAC + "2", "CY-03", -85);     // too weak
        BluetoothDevice paired = device(MAC + "5", "CY-06");
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        // A bonded device is refused even with a beacon name and a strong signal.
        found(nav, paired, -50);                 // paired devices are no beacons
        assertTrue(spoken().isEmpty());

        // none found in 10 s: no route yet, the screen asks whether to try again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("尚未定位到您在医院的位置，请确认所在位置在院区内，是否要再试一次？",
                ((TextView) retry.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(spoken().isEmpty());
        // Retrying starts discovery again.
        retry.findViewById(R.id.btn_ok).performClick();   // 再试一次
        assertTrue(adapter.isDiscovering());

        found(nav, MAC + "1", "CY-02", -84);   // strong enough: the start, 2-->3
        waitFor(() -> spoken().contains("开始导航,前方目的地B超室"));
        String route = "guide_floor_1: route 2 line 2-3 route 3 start 2 end 3";
        assertEquals(route + " you 2", drawn(nav));
        // Within one scan cycle the pointer stays at point 2 even though point 3's beacon reads 4
        // dB stronger (-80 against -84).
        found(nav, MAC + "2", "CY-03", -80);   // only 4 dB stronger: the pointer stays
        assertEquals(route + " you 2", drawn(nav));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // next scan cycle
        found(nav, MAC + "2", "CY-03", -80);
        // After the cycle the same reading moves the user to point 3, the destination.
        assertEquals(route + " you 3", drawn(nav));
        waitFor(() -> spoken().contains("到达目的地B超室本次导航结束"));
    }

    @Test
    public void bluetoothOffOrMissing() throws Exception {
        // With Bluetooth off, the screen asks to enable it through ACTION_REQUEST_ENABLE.
        // RESULT_OK starts discovery under the planning dialog; RESULT_CANCELED finishes the
        // screen.
        shadowOf(adapter).setEnabled(false);
        GuideViewActivity nav = navigateTo("药房");
        Intent ask = shadowOf(nav).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(nav).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(adapter.isDiscovering());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        nav = navigateTo("药房");
        ask = shadowOf(nav).getNextStartedActivityForResult().intent;
        shadowOf(nav).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(nav.isFinishing());

        // Without Bluetooth support the screen shows a toast and finishes.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        nav = navigateTo("药房");
        assertEquals("设备不支持蓝牙！", ShadowToast.getTextOfLatestToast());
        assertTrue(nav.isFinishing());
    }

    @Test
    public void serverRefusesAnUnknownDestination() throws Exception {
        // This room exists only in the local copy, so the server refuses the route: a toast
        // appears, nothing is spoken and the planning dialog stays up.
        earlierSync("2024-06-01 00:00:00");
        GuideViewActivity nav = navigateTo("旧诊室");
        found(nav, MAC + "1", "CY-02", -70);
        waitFor(() -> "未找到该位置！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(spoken().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // still planning
    }
}
