/*
 * Tests the plain manual-lock claim list. Rows come newest first, ten to a page, and each pull-up
 * appends the next page below. A pull-up that finds nothing more only shows a toast and keeps the
 * rows. A user with no claims sees a tip, and the list is hidden.
 */
package com.lorrolia.dxbike.cn.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BikeCallBackActivityTest extends RideTestBase {

    @Test
    public void listsReviewsAndLoadsNextPageBelow() throws Exception {
        String phone = loggedInUser(10, 300);
        startRide(phone, "100001");
        claims(phone, "100001", 11);
        BikeCallBackActivity screen = Robolectric.buildActivity(BikeCallBackActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_bike_callback);
        waitFor("first page", () -> list.getCount() == 10);
        assertEquals("审核处理中", rowText(list, 0, R.id.tv_bike_callback_state));
        // The newest claim is still under review, so rowText gives null for its reason.
        assertNull(rowText(list, 0, R.id.tv_bike_callback_reason));
        assertEquals("审核被拒绝", rowText(list, 1, R.id.tv_bike_callback_state));
        // With eleven claims, row 0 is the newest, pending one, so row 1 holds the tenth.
        assertEquals("第10次未关锁", rowText(list, 1, R.id.tv_bike_callback_reason));

        pullUp(list);
        waitFor("second page below the first", () -> list.getCount() == 11);
        // Row 1 is checked again to prove the second page was appended, not put in place of or in
        // front of the first.
        assertEquals("第10次未关锁", rowText(list, 1, R.id.tv_bike_callback_reason));
        assertEquals("第1次未关锁", rowText(list, 10, R.id.tv_bike_callback_reason));

        // 再往下没有了：提示一下，已有的记录照样显示
        pullUp(list);
        waitFor("no more", () -> "暂无手动锁车记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getVisibility());
        // The empty page adds nothing, so the count stays at 11.
        assertEquals(11, list.getCount());
    }

    @Test
    public void noClaimsShowsTip() {
        loggedInUser(10, 300);
        BikeCallBackActivity screen = Robolectric.buildActivity(BikeCallBackActivity.class).setup().get();
        TextView tip = (TextView) screen.findViewById(R.id.tv_query_bcb_tip);
        waitFor("tip", () -> "暂无手动锁车记录".equals(tip.getText().toString()));
        // GONE rather than just empty: the list is taken out of the layout while the tip shows.
        assertEquals(View.GONE, screen.findViewById(R.id.lv_bike_callback).getVisibility());
    }
}
