/*
 * Tests the launch screen. With a logged-in user and a fixed location, the launch screen is
 * expected to store the price text and the user's balance in preferences. After a two-second delay
 * it should start the nearby map, where a centre marker's title must carry the number of bike
 * markers. The second test finishes the launch screen early and checks that nothing is started,
 * even after the delay and an extra second of real time.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.MyApplication;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startLoadsPriceAndUserThenShowsBikesOnMap() {
        // The 12.5 given here is the balance that later has to show up in preferences as the
        // string "12.5".
        String phone = loggedInUser(12.5, 300);
        setLocation(39.908, 116.397);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("price text", () -> !prefs().getString("mCSTANDARD", "").isEmpty());
        waitFor("user balance", () -> "12.5".equals(prefs().getString("mBalanceMoney", "")));
        // Advancing the main looper by two seconds runs the delayed hand-off from the launch
        // screen. Without it, waitForStarted would find no started activity.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent map = waitForStarted(main, NearByActivity.class);

        // The captured Intent is replayed into a new NearByActivity, so the map gets exactly the
        // extras the launch screen put in it.
        NearByActivity nearBy = Robolectric.buildActivity(NearByActivity.class, map).setup().get();
        AMap aMap = ((MapView) nearBy.findViewById(R.id.map_nearby)).getMap();
        waitFor("bike markers", () -> {
            for (Marker marker : aMap.getMapScreenMarkers()) {
                if (marker.getTitle() != null && marker.getTitle().startsWith("附近单车(")) {
                    return true;
                }
            }
            return false;
        });
        // Markers are sorted by title: the centre marker starts with 附近单车( and bike markers start
        // with 1000. For example, with 6 bike markers the centre title must be 附近单车(6).
        int bikes = 0;
        String centre = null;
        for (Marker marker : aMap.getMapScreenMarkers()) {
            if (marker.getTitle().startsWith("附近单车(")) centre = marker.getTitle();
            else if (marker.getTitle().startsWith("1000")) bikes++;
        }
        assertEquals("附近单车(" + bikes + ")", centre);
        assertTrue(bikes > 0);
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        setLocation(39.908, 116.397);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.finish();   // 两秒内按了返回
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The wait runs on real time, not looper time. The condition only turns true a real second
        // later, which gives any request started before finish() time to return before the
        // assertion.
        long later = System.currentTimeMillis() + 1000;
        waitFor("广告查询的时间", () -> System.currentTimeMillis() > later);
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }
}
