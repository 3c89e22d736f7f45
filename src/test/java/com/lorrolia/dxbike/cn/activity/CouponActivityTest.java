/*
 * Checks the coupon list for a new account: exactly one row, with the amount "5" and an end time
 * in yyyy-MM-dd HH:mm:ss form.
 */
package com.lorrolia.dxbike.cn.activity;

import android.widget.ListView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.lorrolia.dxbike.cn.activity.BalanceActivityTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CouponActivityTest extends AppTestBase {

    @Test
    public void listsTheUsersCouponsWithEndTimeAndAmount() {
        loggedInUser(0, 0);   // 新账号送一张 5 元券
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ListView list = coupons.findViewById(R.id.lv_coupon);
        // Rows arrive asynchronously, so the test waits for any row before asserting that there is
        // exactly one.
        waitFor("coupon rows", () -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5", cell(list, 0, R.id.tv_coupon_account));
        String end = cell(list, 0, R.id.tv_coupon_endtime);
        // Only the shape of the end time is checked, because the test does not fix its value.
        assertTrue(end, end.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
