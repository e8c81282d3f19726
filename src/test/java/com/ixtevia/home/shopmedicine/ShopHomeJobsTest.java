/*
 * Opens ShopHome without logging in and checks only that it sets up and shows its title.
 */
package com.ixtevia.home.shopmedicine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixtevia.hebei.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 9: ShopHome, which nothing opens, shows its static page. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeJobsTest {

    @Test
    public void shopHome() {
        ShopHome shop = Robolectric.buildActivity(ShopHome.class).setup().get();
        assertEquals("自选商城", ((TextView) shop.findViewById(R.id.m_title)).getText().toString());
    }
}
