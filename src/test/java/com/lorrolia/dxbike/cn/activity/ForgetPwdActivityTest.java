/*
 * Walks the password reset screen through three outcomes: a mostly empty form, a real code with
 * passwords that differ, and a matching pair that opens LoginActivity with a success toast.
 */
package com.lorrolia.dxbike.cn.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ForgetPwdActivityTest extends AppTestBase {

    @Test
    public void codeAndNewPasswordResetItAndOpenLogin() {
        String phone = "17" + newPhone().substring(2);   // 17 号段也是手机号
        server.setBalance(phone, 0);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        TextView codeButton = (TextView) forget.findViewById(R.id.getcode_btn_forget);
        ((EditText) forget.findViewById(R.id.ed_tel_forget)).setText(phone);
        codeButton.performClick();
        // The code button turning disabled shows that the request went out and the countdown
        // began.
        waitFor("countdown", () -> !codeButton.isEnabled());

        forget.findViewById(R.id.btn_commit_forget).performClick();
        // Only the phone is filled in, so the commit is refused at once and the latest toast can
        // be asserted without waiting.
        assertEquals("四项都不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.ed_smscode_forget)).setText(server.smsCode(phone, "2"));
        ((EditText) forget.findViewById(R.id.ed_pwd_forget)).setText("newpass1");
        ((EditText) forget.findViewById(R.id.ed_re_pwd_forget)).setText("newpass2");
        forget.findViewById(R.id.btn_commit_forget).performClick();
        // showedToast matches any toast shown so far, not just the latest one, and the check is
        // polled.
        waitFor("mismatch", () -> ShadowToast.showedToast("两次输入的密码不一致！"));

        ((EditText) forget.findViewById(R.id.ed_re_pwd_forget)).setText("newpass1");
        forget.findViewById(R.id.btn_commit_forget).performClick();
        // The reset counts as done only once LoginActivity is started; the success toast is
        // checked after that.
        waitForStarted(forget, LoginActivity.class);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
    }
}
