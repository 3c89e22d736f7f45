/*
 * Tests the lock-closing screen in its two entry modes. Opened by a push, it reads the plate,
 * device and order number from the alert, explains temporary parking in a dialog, and confirming
 * locks the bike, ends the ride and charges the balance. Opened with BPZ, DeviceNo, TAG and SeqNo
 * extras, its pause button extends temporary parking, and the ride's status changes on the server.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CloseLockActivityTest extends RideTestBase {

    @Test
    public void pushOpenedScreenLocksAndEndsRide() throws Exception {
        String phone = loggedInUser(10, 300);
        String seqno = startRide(phone, "100005");
        CloseLockActivity screen = Robolectric.buildActivity(CloseLockActivity.class,
                push(CloseLockActivity.class, "车牌号：100005、设备号：100005、订单号：" + seqno)).setup().get();
        assertEquals("100005", text(screen, R.id.tv_pz_close_lock));
        assertEquals("100005", text(screen, R.id.tv_sbh_close_lock));
        // 推送进来时“临时停车”只说明规则
        screen.findViewById(R.id.tv_close_lock_pause).performClick();
        // Only the start of the dialog message is checked, so the rest of the rule text can
        // change.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您已临时停车"));

        screen.findViewById(R.id.tv_close_lock_commint).performClick();
        waitFor("locked", () -> "锁车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The end of the ride is checked through the server's riding record, not through the
        // screen.
        assertTrue(ridingNow(phone).contains("0030"));
        String user = get("accounts/GetUserInfo", true, "userid", phone);
        // The balance drops from 10 to 8 once the ride is locked, and on failure the message
        // prints the whole user record.
        assertTrue(user, user.contains("\"Balance\":8"));
    }

    @Test
    public void temporaryStopWithExtras() throws Exception {
        String phone = loggedInUser(10, 300);
        String seqno = startRide(phone, "100001");
        Intent intent = new Intent(context(), CloseLockActivity.class).putExtra("BPZ", "100001")
                .putExtra("DeviceNo", "100001").putExtra("TAG", "TAG").putExtra("SeqNo", seqno);
        CloseLockActivity screen = Robolectric.buildActivity(CloseLockActivity.class, intent).setup().get();
        // With these extras, the pause button shows the extend-parking label instead of the push
        // mode's explanation.
        assertEquals("延长临时停车", text(screen, R.id.tv_close_lock_pause));
        screen.findViewById(R.id.tv_close_lock_pause).performClick();
        waitFor("parked", () -> "临时停车成功，车辆为您保留60分钟，照常计费".equals(ShadowToast.getTextOfLatestToast()));
        // After parking, the server's current-ride record must carry status 3.
        assertTrue(ridingNow(phone).contains("\"status\":\"3\""));
    }
}
