/*
 * Opens LockSuccessActivity from a push sent after a ride on 100001 has ended. It checks the fare
 * fields against the message, the fence log and the parking position reported for the bike. Going
 * back must then tell NearByActivity to hide the riding panel.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.view.View;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LockSuccessActivityTest extends RideTestBase {

    @Test
    public void pushShowsFareReportsParkingPlaceAndBackClearsRidingPanel() throws Exception {
        String phone = loggedInUser(10, 300);
        startRide(phone, "100001");
        server.closeLock("100001");
        setLocation(39.91, 116.4);
        LockSuccessActivity screen = Robolectric.buildActivity(LockSuccessActivity.class,
                push(LockSuccessActivity.class, "车牌号：100001、设备号：100001、余额：9、本次消费：1")).setup().get();
        assertEquals("100001", text(screen, R.id.tv_pz_lock_success));
        assertEquals("9", text(screen, R.id.tv_balance_lock_success));
        assertEquals("1", text(screen, R.id.tv_expense_lock_success));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_expense).getVisibility());
        // 定位一次：上传停车位置（车挪到这里），再查是否在电子围栏内
        waitFor("fence check", () -> !ShadowLog.getLogsForTag("Message").isEmpty());
        // The first log line under the Message tag holds the fence result.
        assertEquals("车辆在电子围栏内", ShadowLog.getLogsForTag("Message").get(0).msg);
        String bikes = get("GpsInfo/GetGpsInfo", false, "Longitude", "116.4", "Latitude", "39.91");
        // The bike must now appear in the GPS listing at 39.91, 116.4, the position set before the
        // screen opened.
        assertTrue(bikes, bikes.contains("\"qrcodenum\":\"100001\",\"longitude\":\"116.4\",\"latitude\":\"39.91\""));

        screen.findViewById(R.id.image_back_lock_success).performClick();
        Intent back = waitForStarted(screen, NearByActivity.class);
        assertEquals("消失", back.getStringExtra("mHide"));
        // The back intent carries mHide "消失", and create() alone is enough for the map to hide the
        // panel and empty myBIkePZH.
        NearByActivity map = Robolectric.buildActivity(NearByActivity.class, back).create().get();
        assertEquals(View.GONE, map.findViewById(R.id.lin_bike_hand_m).getVisibility());
        assertEquals("", prefs().getString("myBIkePZH", null));
    }
}
