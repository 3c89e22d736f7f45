/*
 * Covers a manual lock claim made while riding. From the riding panel of NearByActivity, the user
 * opens HandCloseLockActivity and submits a parking address, which the server lists as an
 * outstanding fee entry. The second test makes three claims for new users and checks that the
 * panel shows pending, rejected or nothing once approved. submit and reviewed are shared by both
 * tests; stateText waits for the review text.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HandCloseLockActivityTest extends RideTestBase {

    @Test
    public void claimFromRidingPanelWaitsForReview() throws Exception {
        String phone = loggedInUser(10, 300);
        setLocation(39.908, 116.397);
        startRide(phone, "100001");
        prefs().setString("mCSTANDARD", "军士车每30分钟1元，将军车每30分钟2元");   // 启动页存下的计费标准
        ActivityController<NearByActivity> mapScreen = Robolectric.buildActivity(NearByActivity.class).setup();
        NearByActivity map = mapScreen.get();
        TextView plate = (TextView) map.findViewById(R.id.tv_nearby_order_bikepzh_m);
        TextView money = (TextView) map.findViewById(R.id.tv_nearby_bike_money_m);
        // The panel counts only once it is shown with the ridden bike number and a fare of 1.0元 at
        // the stored rate of 1 yuan per 30 minutes.
        waitFor("riding panel", () -> map.findViewById(R.id.lin_bike_hand_m).isShown()
                && "100001".equals(plate.getText().toString()) && "1.0元".equals(money.getText().toString()));
        assertEquals("1分", ((TextView) map.findViewById(R.id.tv_nearby_bike_time_m)).getText().toString());
        // The saved ChargeTime must be 30, the same as the period in the stored standard.
        assertEquals("30", prefs().getString("ChargeTime", null));
        map.findViewById(R.id.lin_hand_bikelock_m).performClick();
        Intent intent = waitForStarted(map, HandCloseLockActivity.class);
        // The bike number reaches the claim screen in the mClose extra.
        assertEquals("100001", intent.getStringExtra("mClose"));

        HandCloseLockActivity hand = Robolectric.buildActivity(HandCloseLockActivity.class, intent).setup().get();
        assertEquals("100001", ((TextView) hand.findViewById(R.id.tv_handcloselock_pzh)).getText().toString());
        hand.findViewById(R.id.tv_handcloselock_commint).performClick();
        // With no address the claim is refused at once and nothing is sent.
        assertEquals("提交的停车位置不能为空！", ShadowToast.getTextOfLatestToast());
        // The address holds a space and an ampersand, so the fee listing below shows whether it
        // came through unchanged.
        submit(hand, "1号停车点 东门&旁");
        assertEquals("提交成功，等待平台审核", ShadowToast.getTextOfLatestToast());
        assertEquals("等待平台审核", prefs().getString("disposeText", null));
        String fees = get("OutstandingFee/GetOutstandingFee", false, "userid", phone, "rows", "10", "page", "1");
        // The claim must appear with isdeal "0" and the exact address; the whole listing is the
        // failure message.
        assertTrue(fees, fees.contains("\"isdeal\":\"0\"") && fees.contains("1号停车点 东门&旁"));

        // 地图首页关了，骑行计时也停了
        mapScreen.pause().stop().destroy();
        // Read after destroy. If secondKeep is unchanged more than a second later, the ride timer
        // stopped with the screen.
        int seconds = map.secondKeep;
        long later = System.currentTimeMillis() + 1100;
        waitFor("一秒多", () -> System.currentTimeMillis() > later);
        assertEquals(seconds, map.secondKeep);
    }

    @Test
    public void ridingPanelShowsReviewState() throws Exception {
        setLocation(39.908, 116.397);
        // Each call logs in a new user with its own bike, so the three cases share no claim state.
        assertEquals("审核处理中", stateText(reviewed("100001", null)));
        assertEquals("审核被拒绝", stateText(reviewed("100002", false)));
        NearByActivity approved = reviewed("100003", true);
        // Approval sets the saved bike number myBIkePZH to an empty string, and the panel is then
        // hidden.
        waitFor("panel cleared", () -> "".equals(prefs().getString("myBIkePZH", null)));
        assertEquals(View.GONE, approved.findViewById(R.id.lin_bike_hand_m).getVisibility());
    }

    /** 填上停车地址提交，等界面关掉 */
    private static void submit(HandCloseLockActivity hand, String address) {
        ((EditText) hand.findViewById(R.id.ed_handcloselock_content)).setText(address);
        hand.findViewById(R.id.tv_handcloselock_commint).performClick();
        waitFor("claim sent", hand::isFinishing);
    }

    /** 新用户骑着 bike 申请手动锁车，平台审核（null = 还没审），然后打开地图首页 */
    private NearByActivity reviewed(String bike, Boolean approved) throws Exception {
        String phone = loggedInUser(10, 300);
        startRide(phone, bike);
        Intent intent = new Intent(context(), HandCloseLockActivity.class).putExtra("mClose", bike);
        submit(Robolectric.buildActivity(HandCloseLockActivity.class, intent).setup().get(), "路边");
        // Only a rejection is given a reason; approval passes null.
        if (approved != null) server.reviewClaim(phone, approved, approved ? null : "车未关锁");
        // The map opens after the review, so it starts with the final review state.
        return Robolectric.buildActivity(NearByActivity.class).setup().get();
    }

    private static String stateText(NearByActivity map) {
        TextView state = (TextView) map.findViewById(R.id.tv_nearby_order_state);
        // The state text may be unset right after setup, so this polls for the 审核 prefix before
        // reading it.
        waitFor("review state", () -> state.getText().toString().startsWith("审核"));
        return state.getText().toString();
    }
}
