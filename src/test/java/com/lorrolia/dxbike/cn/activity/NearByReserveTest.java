/*
 * Tests reserving bike 100001 from the map. reserve logs in, opens the map, taps the bike, waits
 * for the route and presses reserve until the reservation panel shows. The tests then check the
 * countdown, the route-only map, the ring request and the cancellation. They also check automatic
 * cancellation when the countdown ends, and restoring a stored reservation after the activity is
 * destroyed. The last test checks the login, real-name and balance steps that redirect to other
 * screens. bespoke reads the backend's current reservation to confirm each outcome.
 */
package com.lorrolia.dxbike.cn.activity;

import com.amap.api.maps.model.LatLng;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NearByReserveTest extends MapTestBase {

    /** 100001 停的位置 */
    private static final LatLng BIKE = new LatLng(39.9088, 116.398);

    /** 登录过的用户（启动页查用户信息时把余额存在手机上）点开 100001 并预约 */
    private String reserve(double lat, double lon) {
        String phone = loggedInUser(10, 300);
        // The launch screen isn't run in these tests, so the balance it would store is written to
        // preferences directly.
        prefs().setString("mBalanceMoney", "10.0");
        openMap(lat, lon);
        nearBy.onMarkerClick(marker("100001"));
        waitFor("步行路线", () -> !text(R.id.tv_nearby_dis).isEmpty());
        click(R.id.tv_nearby_order);
        waitFor("预约", () -> shown(R.id.lin_map_lin_order));
        return phone;
    }

    /** 后台此刻记着的这个用户的预约 */
    private static String bespoke(String phone) {
        // Checked exceptions are wrapped in AssertionError so the helper can be called inside
        // lambdas and assertions without a throws clause.
        try {
            return api("Bespeak/QueryBespeakNow?userId=" + phone, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void reservationShowsCountdownAndRouteThenRingsAndCancels() {
        String phone = reserve(39.9083, 116.3973);
        assertFalse(shown(R.id.lin_map_lin));
        assertFalse(shown(R.id.img_refresh));
        assertEquals("牌照号：100001", text(R.id.tv_nearby_mysbh_order));
        assertEquals("1号停车点", text(R.id.tv_nearby_address_order));
        // The hold starts at 15 minutes, so text containing 14∶5 means the first seconds have
        // ticked (14∶59 down to 14∶50). The separator is the ratio sign ∶, not an ASCII colon.
        waitFor("倒计时", () -> text(R.id.tv_nearby_order_time).contains("保留时间：14∶5"));
        // 地图上只剩去那辆车的步行路线
        waitFor("路线", () -> marker("终点") != null && marker("100002") == null);
        assertEquals(BIKE, marker("终点").getPosition());
        assertTrue(bespoke(phone).contains("\"deviceno\":\"100001\""));

        click(R.id.tv_RingFindBike);
        waitFor("响铃", () -> server.rings().contains("100001"));

        click(R.id.tv_nearby_order_cancel);
        waitFor("取消预约", () -> !shown(R.id.lin_map_lin_order) && "附近单车(6)".equals(centreTitle()));
        assertTrue(shown(R.id.img_refresh));
        // Once the reservation is cancelled, the backend's reply is expected to contain 0030, the
        // same check the countdown test uses.
        assertTrue(bespoke(phone).contains("0030"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reservationIsCancelledWhenCountdownEnds() {
        String phone = reserve(39.9084, 116.3974);
        // 15 分钟太长：把剩下的保留时间拨到 1 秒
        NearByActivity.minute = 0;
        NearByActivity.second = 1;
        waitFor("倒计时走完", () -> !shown(R.id.lin_map_lin_order));
        assertTrue(shown(R.id.img_refresh));
        waitFor("后台取消", () -> bespoke(phone).contains("0030"));
    }

    @Test
    public void storedReservationIsRestoredOnLaunch() {
        reserve(39.9085, 116.3975);
        // Destroying the activity drops its in-memory state, so the second launch has to rebuild
        // the reservation from what was stored.
        controller.pause().stop().destroy();

        // This uses launchMap rather than openMap because the test waits for the reservation
        // panel, not the nearby-count marker.
        launchMap(39.9085, 116.3975);
        waitFor("恢复预约", () -> shown(R.id.lin_map_lin_order) && marker("终点") != null);
        assertEquals("牌照号：100001", text(R.id.tv_nearby_mysbh_order));
        assertEquals("1号停车点", text(R.id.tv_nearby_address_order));
        assertTrue(text(R.id.tv_nearby_order_time).contains("保留时间：14∶"));
        assertEquals(BIKE, marker("终点").getPosition());
        click(R.id.tv_RingFindBike);
        waitFor("响铃", () -> server.rings().contains("100001"));
    }

    @Test
    public void reservingNeedsLoginRealNameAndBalance() {
        openMap(39.9086, 116.3976);
        nearBy.onMarkerClick(marker("100001"));
        click(R.id.tv_nearby_order);
        // With no stored phone the first check fails, which gives a toast and then the login
        // screen.
        assertEquals("您未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        waitForStarted(nearBy, LoginActivity.class);

        // With a phone but no stored name, the same button opens real-name verification instead.
        prefs().setUserTel(newPhone());
        click(R.id.tv_nearby_order);
        waitForStarted(nearBy, RealNameActivity.class);

        // 上次骑车后欠费
        prefs().setString("mFullName", "张三");
        // With a name but a negative balance, reserving opens top-up.
        prefs().setString("mBalanceMoney", "-2.0");
        click(R.id.tv_nearby_order);
        waitForStarted(nearBy, AliPayRechargeCustomActivity.class);
    }
}
