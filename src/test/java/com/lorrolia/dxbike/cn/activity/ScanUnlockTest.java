/*
 * Tests scan-to-unlock from the map screen: the login, real-name, balance and code checks, server
 * refusals that open payment screens, a camera frame decoded into an unlock, and the waiting
 * screen that polls for the ride. confirmScan answers the pre-scan dialog, scan then waits for
 * CaptureActivity to be started from nearBy, and scanned returns a result to that same intent.
 * keepPace moves the Robolectric clock by real elapsed time, so per-second polling and real-time
 * cache expiry line up.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.scantwocode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanUnlockTest extends MapTestBase {

    /** 点扫码，在“扫码前请检查车辆”的提示框上点确定 */
    private void confirmScan() {
        click(R.id.img_scan_twoceode);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("扫码前请检查车辆是否完好，点击确定开始扫码", shadowOf(tip).getMessage().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** 查过用户信息后打开扫码界面，返回打开它的 Intent */
    private Intent scan() {
        confirmScan();
        // The started intent is returned so that a result can be delivered to the exact request
        // nearBy made.
        return waitForStarted(nearBy, CaptureActivity.class);
    }

    private void scanned(Intent capture, String text) {
        // This skips the camera and hands the scanned text straight back under the result extra.
        shadowOf(nearBy).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    /** 相机预览的一帧（NV21，640x480，Robolectric 相机的默认尺寸）：白底正中一个写着 text 的二维码 */
    private static byte[] frame(String text) throws Exception {
        // The 300-pixel code is centred, so it spans x 170 to 469 and y 90 to 389 in the 640x480
        // frame.
        int w = 640, h = 480, size = 300;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane, so
        // 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 makes every chroma byte neutral. The loop below overwrites only the first w*h
        // luminance bytes.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int qx = x - (w - size) / 2, qy = y - (h - size) / 2;
                boolean black = qx >= 0 && qx < size && qy >= 0 && qy < size && qr.get(qx, qy);
                // Dark modules get luminance 0 and every other pixel gets 255, giving a white
                // frame with the code in the middle.
                nv21[y * w + x] = (byte) (black ? 0 : 255);
            }
        }
        return nv21;
    }

    /**
     * This starts at construction time, so the first keepPace advances by all the time since the
     * test object was created.
     */
    private long paced = System.currentTimeMillis();

    /** 让 Robolectric 的时钟跟上真实时间（每秒一次的查询就真的一秒一次，HttpUtils 的缓存按真实时间过期） */
    private void keepPace() {
        long now = System.currentTimeMillis();
        // Idling by the real gap, for example 1000 ms of wall time, runs every main-looper task
        // due within that second.
        ShadowLooper.idleMainLooper(now - paced, TimeUnit.MILLISECONDS);
        paced = now;
    }

    @Test
    public void scannedBikeUnlocksAndRideIsShownUntilLockIsClosed() throws Exception {
        loggedInUser(10, 300);
        prefs().setString("mCSTANDARD", "军士车每30分钟1元，将军车每30分钟2元");   // 启动页存下的计费标准
        openMap(39.9087, 116.3977);
        Intent capture = scan();
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        // The camera is read from the private field camera so that a frame can be pushed through
        // its preview callback.
        Camera device = ReflectionHelpers.getField(camera, "camera");
        // Decoding the frame finishes the capture screen. Its result must then be forwarded by
        // hand to the map screen.
        shadowOf(device).invokePreviewCallback(frame("bike?m=100005"));
        assertTrue(camera.isFinishing());
        // The result code and intent that the capture screen set are replayed on nearBy for the
        // original request.
        shadowOf(nearBy).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        Intent waiting = waitForStarted(nearBy, GetRidingRecordActivity.class);
        assertEquals("开锁成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.lin_bike_hand_m));
        assertFalse(shown(R.id.img_scan_twoceode));
        assertEquals("100005", text(R.id.tv_nearby_order_bikepzh_m));
        assertEquals("正在用车", text(R.id.tv_nearby_order_state));

        // 等开锁的界面每秒问一次后台，查到骑行就回到地图
        GetRidingRecordActivity wait = Robolectric.buildActivity(GetRidingRecordActivity.class, waiting).setup().get();
        // Calling keepPace inside the poll lets the waiting screen's one-second queries actually
        // run while the test waits.
        waitFor("查到骑行", () -> {
            keepPace();
            return wait.isFinishing();
        });
        showMap(shadowOf(wait).getNextStartedActivity());
        // The ride panel fills in asynchronously after showMap, so the fare field is polled rather
        // than asserted.
        waitFor("骑行面板", () -> "2.0元".equals(text(R.id.tv_nearby_bike_money_m)));
        assertTrue(shown(R.id.lin_bike_hand_m));
        assertEquals("100005", text(R.id.tv_nearby_order_bikepzh_m));
        assertEquals("1分", text(R.id.tv_nearby_bike_time_m));

        // 锁关上了；过一会儿再打开地图，后台已没有这次骑行，面板不见了
        server.closeLock("100005");
        // Waiting just over a second of real time lets the time-based cache expire, so the
        // relaunched map queries the server again.
        long later = System.currentTimeMillis() + 1100;
        waitFor("过一会儿", () -> System.currentTimeMillis() > later);
        launchMap(39.9087, 116.3977);
        // With the default x, this passes only if the stored bike number was written as an empty
        // string, not just removed.
        waitFor("面板消失", () -> !shown(R.id.lin_bike_hand_m) && prefs().getString("myBIkePZH", "x").isEmpty());
        assertTrue(shown(R.id.img_scan_twoceode));
        // With the default true, this passes only if openTag was stored as false.
        assertFalse(prefs().getBoolean("openTag", true));
    }

    @Test
    public void lockThatNeverOpensIsReportedAsFaulty() {
        loggedInUser(10, 300);
        GetRidingRecordActivity wait = Robolectric.buildActivity(GetRidingRecordActivity.class).setup().get();
        // 每秒问一次，50 次都没有骑行
        waitFor("故障车", () -> {
            // Each poll calls later(1) until the waiting screen finishes on its own.
            later(1);
            return wait.isFinishing();
        });
        assertEquals("该车为故障车，请选择其他车辆", ShadowToast.getTextOfLatestToast());
        assertEquals(NearByActivity.class.getName(), shadowOf(wait).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverRefusalsOpenDepositAndTopUpScreens() {
        String phone = loggedInUser(10, 0);
        openMap(39.9088, 116.3978);
        // This first scan meets a refusal that opens RechargePaymentActivity. The result here is a
        // bare number, not a URL.
        scanned(scan(), "100002");
        waitForStarted(nearBy, RechargePaymentActivity.class);

        // 押金交了，扫码的时候余额被扣光
        server.setDeposit(phone, 300);
        Intent capture = scan();
        // The balance is zeroed after the capture screen opens but before the result arrives. The
        // pre-scan check therefore passes, and only the unlock reply sends the user to top up.
        server.setBalance(phone, 0);
        scanned(capture, "100003");
        waitForStarted(nearBy, AliPayRechargeCustomActivity.class);
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanChecksLoginRealNameBalanceAndCode() {
        openMap(39.9089, 116.3979);
        click(R.id.img_scan_twoceode);
        assertEquals("您未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        waitForStarted(nearBy, LoginActivity.class);

        // 登录了，还没实名
        String phone = newPhone();
        server.setBalance(phone, 10);
        server.setDeposit(phone, 300);
        // Only the phone is stored, without the rest of loggedInUser's setup; confirming the scan
        // then leads to RealNameActivity.
        prefs().setUserTel(phone);
        confirmScan();
        waitForStarted(nearBy, RealNameActivity.class);

        loggedInUser(0, 300);
        confirmScan();
        waitForStarted(nearBy, AliPayRechargeCustomActivity.class);

        loggedInUser(10, 300);
        // A result of 12 is refused with the scan-error toast, unlike the six-digit codes accepted
        // above.
        scanned(scan(), "12");
        assertEquals("扫码错误，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
