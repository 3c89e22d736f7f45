/*
 * Checks the settings screen: three help links open their pages, and logout shows a confirm
 * dialog. Cancel leaves the stored user and the server-side push binding untouched. Confirm clears
 * the stored user fields, unbinds the push id on the server, shows a toast and opens login. The
 * push id is first bound by a direct POST to the test server, so that its removal can be observed.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    @Test
    public void agreementAndNotesPagesOpen() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_myset_user_agreement).performClick();
        waitForStarted(setting, AgreementActivity.class);
        setting.findViewById(R.id.tv_myset_deposit_instructions).performClick();
        // The deposit link reuses HotProblemActivity and picks its page through the data extra.
        assertEquals("depositIntent", waitForStarted(setting, HotProblemActivity.class).getStringExtra("data"));
        setting.findViewById(R.id.tv_myset_recharge_agreement).performClick();
        waitForStarted(setting, RechargeDealActivity.class);
    }

    @Test
    public void logoutAsksThenClearsUserUnbindsPushAndOpensLogin() throws Exception {
        String phone = loggedInUser(5, 300);
        // The id is read through the same context the app uses, so it is the one logout unbinds.
        String pushId = JPushInterface.getRegistrationID(context());
        // 登录时绑定过推送 id
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/api/JpushUser/InsertJpushUser?UserId=" + phone + "&JpushId=" + pushId).openConnection();
        c.setRequestMethod("POST");
        // The binding must succeed first, or the later unbind check would pass for nothing.
        assertEquals(200, c.getResponseCode());
        assertTrue(server.jpushIds(phone).contains(pushId));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // 先点取消：还登录着，推送 id 也还绑着
        ask(setting).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel leaves nothing to wait for, so half a second of real time gives any background
        // request a chance to reach the server before the checks.
        long later = System.currentTimeMillis() + 500;
        waitFor("a moment", () -> System.currentTimeMillis() > later);
        assertEquals(phone, prefs().getUserTel(""));
        assertTrue(server.jpushIds(phone).contains(pushId));

        AlertDialog dialog = ask(setting);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = waitForStarted(setting, LoginActivity.class);
        assertEquals("getout", login.getStringExtra("getout"));
        assertEquals("您已成功退出", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getUserTel(""));
        assertEquals("", prefs().getString("mFullName", ""));
        assertEquals("", prefs().getUserCARID(""));
        // Unbinding is a network call, so it is polled instead of asserted right away.
        waitFor("push id unbound", () -> server.jpushIds(phone).isEmpty());
    }

    /** 点退出登录，返回弹出的确认框 */
    private static AlertDialog ask(SettingActivity setting) {
        setting.findViewById(R.id.tv_myset_edit_login).performClick();
        // idle runs pending main-thread work so the dialog exists before it is fetched.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要注销当前账户", shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
