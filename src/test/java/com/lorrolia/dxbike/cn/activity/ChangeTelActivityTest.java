/*
 * Follows a phone number change end to end. The old number is checked before a code is requested,
 * and the SMS code issued for the new number completes the change. The change logs the user out by
 * clearing the stored phone, name and ID number. Logging in with the new number then brings the
 * same account's identity details back from the server.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ChangeTelActivityTest extends AppTestBase {

    @Test
    public void newPhoneTakesOverAccountAfterLogoutAndLoginAgain() {
        String oldPhone = loggedInUser(5, 300);
        String newPhone = newPhone();
        ChangeTelActivity change = Robolectric.buildActivity(ChangeTelActivity.class).setup().get();
        TextView codeButton = (TextView) change.findViewById(R.id.getcode_btn_change_tel);

        type(change, R.id.ed_tel_change_old_tel, "123");
        codeButton.performClick();
        // "123" is not a valid old number, so the code request is refused with a toast.
        assertEquals("请输入正确的旧手机号码后再尝试！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.ed_tel_change_old_tel, oldPhone);
        type(change, R.id.ed_tel_change_tel, newPhone);
        codeButton.performClick();
        // The code button stays disabled during its countdown, which shows the request went out.
        waitFor("countdown", () -> !codeButton.isEnabled());
        change.findViewById(R.id.btn_change_tel).performClick();
        assertEquals("手机号或验证码不能为空", ShadowToast.getTextOfLatestToast());

        // The code is read back from the test server, which issued it for the new number.
        type(change, R.id.ed_smscode_change_tel, server.smsCode(newPhone, "7"));
        change.findViewById(R.id.btn_change_tel).performClick();
        Intent next = waitForStarted(change, LoginActivityChange.class);
        assertEquals("更换手机号成功", ShadowToast.getTextOfLatestToast());
        // The change clears the stored login, so the user has to log in again.
        assertEquals("", prefs().getUserTel(""));
        assertEquals("", prefs().getString("mFullName", ""));
        assertEquals("", prefs().getUserCARID(""));

        // 用新手机号登录，账号（含实名信息）已在新号码下
        LoginActivityChange login = Robolectric.buildActivity(LoginActivityChange.class, next).setup().get();
        type(login, R.id.ed_tel_register_change, newPhone);
        login.findViewById(R.id.getcode_btn_register_change).performClick();
        // The login code is requested asynchronously, so the test waits until the server has
        // issued it before typing it.
        waitFor("login code", () -> server.smsCode(newPhone, "1") != null);
        type(login, R.id.ed_smscode_register_change, server.smsCode(newPhone, "1"));
        login.findViewById(R.id.btn_commit_register_change).performClick();
        waitForStarted(login, NearByActivity.class);
        assertEquals(newPhone, prefs().getUserTel(""));
        assertEquals("张三", prefs().getString("mFullName", ""));
        // The name and ID number come back from the server after login, proving the existing
        // account moved to the new number.
        assertEquals("110101199003070011", prefs().getUserCARID(""));
    }

    /**
     * Puts text straight into an EditText as if typed; the id must belong to an EditText, or the
     * cast throws.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
