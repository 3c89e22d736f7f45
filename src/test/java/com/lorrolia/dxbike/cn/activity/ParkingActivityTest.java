/*
 * Tests the temporary-parking screen opened from a push whose alert says 50 seconds remain. It
 * must show the alert, fill the progress bar as the looper advances and hide the bar when the time
 * runs out; the back button must then open the map and finish the screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.view.View;
import android.widget.ProgressBar;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ParkingActivityTest extends RideTestBase {

    @Test
    public void pushCountsDownParkingTimeThenBackGoesToMap() {
        String alert = "临时停车剩余时间:50秒，请尽快回来用车";
        ParkingActivity screen = Robolectric.buildActivity(ParkingActivity.class, push(ParkingActivity.class, alert)).setup().get();
        ProgressBar bar = (ProgressBar) screen.findViewById(R.id.bar);
        assertEquals(alert, text(screen, R.id.tv_parking));
        // The bar starts at 2 and gains 2 per second, so after 10 looper seconds it reads 22.
        // After 40 more, 50 seconds in all, the bar is gone.
        assertEquals(2, bar.getProgress());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(22, bar.getProgress());
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertEquals(View.GONE, bar.getVisibility());

        screen.findViewById(R.id.image_back_parking).performClick();
        waitForStarted(screen, NearByActivity.class);
        assertTrue(screen.isFinishing());
    }
}
