package com.lorrolia.dxbike.cn.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DialogActivityTest extends RideTestBase {

    @Test
    public void countsDownUntilBack() {
        DialogActivity screen = Robolectric.buildActivity(DialogActivity.class).setup().get();
        TextView time = (TextView) screen.findViewById(R.id.tv_time_show);
        waitFor("10", () -> "10".equals(time.getText().toString()));
        waitFor("9", () -> "9".equals(time.getText().toString()));
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("返回！", time.getText().toString());
        assertTrue(screen.isFinishing());
    }
}
