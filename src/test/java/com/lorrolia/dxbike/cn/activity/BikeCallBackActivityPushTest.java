/*
 * Tests the manual-lock claim list when a push alert opens it. After an approved alert, the screen
 * lists the user's claims page by page, and its back button returns to the map with a hide flag
 * and clears the stored plate. After a refused alert, back returns without that flag and the
 * refusal text is stored in preferences.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BikeCallBackActivityPushTest extends RideTestBase {

    @Test
    public void approvedPushListsClaimsAndBackHidesRidingPanel() throws Exception {
        String phone = loggedInUser(10, 300);
        startRide(phone, "100001");
        // Eleven claims need two pages: ten rows at first, then one more on pull-up.
        claims(phone, "100001", 11);
        // The review is decided before the screen opens, so the newest claim in row 0 already
        // shows as approved.
        server.reviewClaim(phone, true, null);
        BikeCallBackActivityPush screen = Robolectric.buildActivity(BikeCallBackActivityPush.class,
                push(BikeCallBackActivityPush.class, "您的手动锁车申请审核已通过")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_bike_callback);
        waitFor("first page", () -> list.getCount() == 10);
        assertEquals("审核已通过", rowText(list, 0, R.id.tv_bike_callback_state));
        pullUp(list);
        waitFor("second page", () -> list.getCount() == 11);
        // Row 10 is the oldest claim, numbered 1, which shows that rows run newest first and the
        // second page is appended below.
        assertEquals("第1次未关锁", rowText(list, 10, R.id.tv_bike_callback_reason));

        // The plate is seeded just before back so the test can see the back action empty it.
        prefs().setString("myBIkePZH2", "100001");
        screen.findViewById(R.id.image_back_bike_callback).performClick();
        Intent map = waitForStarted(screen, NearByActivity.class);
        assertEquals("审核通过隐藏", map.getStringExtra("mHide1"));
        assertEquals("", prefs().getString("myBIkePZH2", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPushMarksRideRefused() {
        loggedInUser(10, 300);
        BikeCallBackActivityPush screen = Robolectric.buildActivity(BikeCallBackActivityPush.class,
                push(BikeCallBackActivityPush.class, "您的手动锁车申请被拒绝")).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent map = waitForStarted(screen, NearByActivity.class);
        // A refused review sends no mHide1 extra, so getStringExtra returns null.
        assertNull(map.getStringExtra("mHide1"));
        assertEquals("审核已拒绝", prefs().getString("disposeText", null));
        assertTrue(screen.isFinishing());
    }
}
