/*
 * Tests real-name verification for a new user with zero balance. It covers filtering of the name
 * field, local length checks, a server-side rejection that stores and opens nothing, and a valid
 * entry that stores name and id and opens the top-up screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.widget.EditText;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RealNameActivityTest extends AppTestBase {

    @Test
    public void nameAndIdAreCheckedStoredAndOpenTopUp() {
        String phone = newPhone();
        server.setBalance(phone, 0);
        prefs().setUserTel(phone);
        RealNameActivity real = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        EditText name = (EditText) real.findViewById(R.id.ed_name_real_name);
        EditText id = (EditText) real.findViewById(R.id.ed_carid_real_name);

        // 姓名只留字母和汉字，不足两个字不提交
        name.setText("王1");
        // The filter drops the digit as it is typed, leaving one character, which fails the
        // two-character minimum.
        assertEquals("王", name.getText().toString());
        id.setText("110101199003070011");
        real.findViewById(R.id.btn_commit_real_name).performClick();
        assertEquals("请输入正确姓名", ShadowToast.getTextOfLatestToast());

        name.setText("王五");
        id.setText("11010119900307");
        real.findViewById(R.id.btn_commit_real_name).performClick();
        // 14 characters fails the local check, so the toast is there at once without waiting.
        assertEquals("请输入正确身份证号", ShadowToast.getTextOfLatestToast());

        // 长度合格但服务器不认的号码：显示服务器的提示，不保存
        id.setText("1101011990030700");
        // 16 characters passes the local check, so the toast here comes from the server's reply
        // and needs a wait.
        real.findViewById(R.id.btn_commit_real_name).performClick();
        waitFor("server message", () -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(real).getNextStartedActivity());

        // 18 characters ending in X is accepted, and both values are then expected in preferences.
        id.setText("11010119900307001X");
        real.findViewById(R.id.btn_commit_real_name).performClick();
        waitForStarted(real, AliPayRechargeCustomActivity.class);
        assertEquals("王五", prefs().getString("mFullName", ""));
        assertEquals("11010119900307001X", prefs().getUserCARID(""));
    }
}
