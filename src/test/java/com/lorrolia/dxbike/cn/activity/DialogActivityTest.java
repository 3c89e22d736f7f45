/*
 * Checks DialogActivity against the test server for both lock flags. On a bike already being
 * ridden, an unlock request shows the success text. A lock request on the same bike keeps its
 * countdown running until the back key ends the dialog.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DialogActivityTest extends RideTestBase {

    /** 扫到的设备号放在 time 里，lockFlag 说明是开锁还是关锁 */
    private DialogActivity open(String bike, String lockFlag) {
        Intent intent = new Intent(context(), DialogActivity.class).putExtra("time", bike).putExtra("lockFlag", lockFlag);
        // setup() carries the activity through create, start and resume, so the caller sees its
        // first state straight away.
        return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    }

    @Test
    public void checksLockWithServerThenShowsItsAnswer() throws Exception {
        String phone = loggedInUser(10, 300);
        startRide(phone, "100001");
        DialogActivity opened = open("100001", "开锁");
        // This is checked with no wait, so it is the text shown before any answer has arrived.
        assertEquals("设备验证中...", text(opened, R.id.tv_scan_tip));
        waitFor("开锁成功", () -> "开锁成功".equals(text(opened, R.id.tv_time_show)));

        // 车还骑着，问关锁：后台说没关，倒计时照走，按返回关掉
        DialogActivity closing = open("100001", "关锁");
        TextView time = (TextView) closing.findViewById(R.id.tv_time_show);
        // Seeing 10 and then 9 proves the countdown ticks while the bike is still out.
        waitFor("10", () -> "10".equals(time.getText().toString()));
        waitFor("9", () -> "9".equals(time.getText().toString()));
        // The back key is sent straight to onKeyDown, and it must both show 返回！ and finish the
        // dialog.
        closing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("返回！", time.getText().toString());
        assertTrue(closing.isFinishing());
    }
}
