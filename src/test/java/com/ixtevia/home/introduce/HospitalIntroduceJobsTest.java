/*
 * Checks Home → 医院介绍 for a logged-in account. MainActivity's introduction tile opens
 * HospitalIntroduce, whose text loads asynchronously and is polled for before the text and photo
 * are checked. The 科室介绍 button must start OrderRegistrationList with that title.
 */
package com.ixtevia.home.introduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.JobSupport;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.CardJobsTest;
import com.ixtevia.home.order.OrderRegistrationList;
import com.ixtevia.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9: Home -> 医院介绍. */
@RunWith(RobolectricTestRunner.class)
public class HospitalIntroduceJobsTest {

    @Test
    public void hospitalIntroduction() throws Exception {
        JobSupport.loggedInAs("13909000008", "123456");
        MainActivity main = CardJobsTest.open(MainActivity.class);
        main.findViewById(R.id.ll_hospital_introduction).performClick();
        HospitalIntroduce intro = CardJobsTest.next(main, HospitalIntroduce.class);
        TextView content = (TextView) intro.findViewById(R.id.tv_content);
        // The text is polled because it arrives after the screen is built; empty text means the
        // load has not landed yet.
        JobSupport.waitFor(() -> content.getText().length() > 0);
        assertEquals("本院是一所以生殖医学为特色的专科医院，开设生殖健康管理、妇科、男科等科室。", content.getText().toString());
        assertNotNull(((ImageView) intro.findViewById(R.id.iv_photo)).getDrawable());
        intro.findViewById(R.id.btn_look).performClick();
        // Only the started intent is checked; the departments screen itself is never built.
        Intent departments = shadowOf(intro).getNextStartedActivity();
        assertEquals(OrderRegistrationList.class.getName(), departments.getComponent().getClassName());
        assertEquals("科室介绍", departments.getStringExtra("title"));
    }
}
