/*
 * Checks the lock-success screen that a push alert opens. The plate, balance and fare are cut from
 * the alert text, the stored plate number is cleared, and leaving the screen returns to the map. A
 * second test feeds alerts that lack these fields and confirms the screen still opens and can be
 * closed.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AgainLockSuccessActivityTest extends RideTestBase {

    @Test
    public void pushShowsFareAndBackClearsRidingPanel() {
        // The plate preference is seeded here so the test can see that opening the screen empties
        // it.
        prefs().setString("myBIkePZH2", "100003");
        AgainLockSuccessActivity screen = Robolectric.buildActivity(AgainLockSuccessActivity.class,
                push(AgainLockSuccessActivity.class, "车牌号：100003、设备号：100003、余额：7.5、本次消费：2.5")).setup().get();
        assertEquals("100003", text(screen, R.id.tv_pz_lock_success));
        assertEquals("7.5", text(screen, R.id.tv_balance_lock_success));
        assertEquals("2.5", text(screen, R.id.tv_expense_lock_success));
        assertEquals("", prefs().getString("myBIkePZH2", null));

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key starts NearByActivity with an mHide extra and finishes this screen.
        Intent back = waitForStarted(screen, NearByActivity.class);
        assertEquals("消失", back.getStringExtra("mHide"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shortOrMissingAlertStillOpensTheScreen() {
        // One intent carries an alert with none of the fields and the other carries no alert at
        // all. Both must leave the charge empty and still close through the back image.
        for (Intent intent : new Intent[]{push(AgainLockSuccessActivity.class, "锁已关闭"),
                new Intent(context(), AgainLockSuccessActivity.class)}) {
            AgainLockSuccessActivity screen = Robolectric.buildActivity(AgainLockSuccessActivity.class, intent).setup().get();
            assertEquals("", text(screen, R.id.tv_expense_lock_success));
            screen.findViewById(R.id.image_back_lock_success).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
