/*
 * Starts a ride on the server as if from another phone and switches it to temporary parking. It
 * then checks that the in-use list shows the ride, and that the row's extend and return buttons
 * both reach the server. The test ends with no ride in progress.
 */
package com.lorrolia.dxbike.cn.activity;

import android.widget.ListView;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UsingBikeActivityTest extends RideTestBase {

    @Test
    public void parkedBikeIsExtendedThenReturned() throws Exception {
        String phone = loggedInUser(10, 300);
        String seqno = startRide(phone, "100002");
        // ModifyStopTime puts the order into the temporary-parking state that the row shows as
        // 临时停车.
        assertTrue(get("ridingrecord/ModifyStopTime", true, "seqno", seqno).contains("成功"));
        UsingBikeActivity screen = Robolectric.buildActivity(UsingBikeActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_using_bike);
        waitFor("bike in use", () -> list.getCount() == 1);
        assertEquals(seqno, rowText(list, 0, R.id.tv_use_bike_ordernum));
        assertEquals("100002", rowText(list, 0, R.id.tv_use_bike_devicenum));
        assertEquals("临时停车", rowText(list, 0, R.id.tv_use_bike_state));

        // The buttons are clicked on a freshly built row from the adapter, so their click handlers
        // are the ones the adapter attaches.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_lengthen_item).performClick();
        waitFor("extended", () -> "延长临时停车成功".equals(ShadowToast.getTextOfLatestToast()));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_close_item).performClick();
        waitFor("returned", () -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // 0030 is ridingNow's reply when no ride is in progress, so this shows that the return
        // ended the ride.
        assertTrue(ridingNow(phone).contains("0030"));
    }
}
