/*
 * Tests registration. An invalid phone is refused and a valid one starts the code countdown. Empty
 * fields and mismatched passwords are refused, and a correct code with matching passwords opens
 * real-name verification, carrying the phone and the MD5 of the password.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.utils.MyMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

    @Test
    public void codeAndMatchingPasswordsRegisterAndOpenRealName() {
        // Puts 17 in place of the first two digits of a generated number, so that prefix is tested
        // while the rest of the number stays as generated.
        String phone = "17" + newPhone().substring(2);   // 17 号段也是手机号
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView codeButton = (TextView) reg.findViewById(R.id.getcode_btn_register);
        EditText tel = (EditText) reg.findViewById(R.id.ed_tel_register);

        // The number has 11 digits but starts with 12, which the phone check rejects.
        tel.setText("12345678901");
        codeButton.performClick();
        assertEquals("请输入正确的手机号码后再尝试！", ShadowToast.getTextOfLatestToast());
        tel.setText(phone);
        codeButton.performClick();
        // The code button is disabled once its countdown starts.
        waitFor("countdown", () -> !codeButton.isEnabled());

        reg.findViewById(R.id.btn_commit_register).performClick();
        assertEquals("四项内容都不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.ed_smscode_register)).setText(server.smsCode(phone, "1"));
        ((EditText) reg.findViewById(R.id.ed_pwd_register)).setText("abc123");
        ((EditText) reg.findViewById(R.id.ed_re_pwd_register)).setText("abc124");
        // The SMS code is taken from the test server, and the two passwords differ only in their
        // last character.
        reg.findViewById(R.id.btn_commit_register).performClick();
        assertEquals("输入的两次密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) reg.findViewById(R.id.ed_re_pwd_register)).setText("abc123");
        reg.findViewById(R.id.btn_commit_register).performClick();
        Intent realName = waitForStarted(reg, RealNameActivity.class);
        assertEquals(phone, realName.getStringExtra("edTelReStr"));
        // The next screen receives the MD5 of the password, not the plain text.
        assertEquals(MyMD5.md5("abc123"), realName.getStringExtra("edPwdReStr"));
        assertNull(shadowOf(reg).getNextStartedActivity());   // 实名认证界面在最上面，没被地图盖住
    }
}
