/*
 * Covers LoginActivity. A new phone gets a code, logs in and goes to real-name entry. A phone
 * real-named on the server goes to the map with name and ID saved. A wrong code is refused with
 * the server's message. The no-network notice follows connectivity changes. setNetwork is also
 * used by LoginActivityChangeTest, and type fills an EditText.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void newPhoneGetsCodeLogsInAndGoesToRealName() {
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView codeButton = (TextView) login.findViewById(R.id.getcode_btn_register);

        // Seven digits is not a valid phone number, so the request is refused at once and the
        // toast is checked without waiting.
        type(login, R.id.ed_tel_register, "1234567");
        codeButton.performClick();
        assertEquals("请输入正确的手机号码后再尝试！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.ed_tel_register, phone);
        codeButton.performClick();
        // The button text turns to 60秒 when the countdown starts, and the button stays disabled
        // while it runs.
        waitFor("countdown", () -> "60秒".equals(codeButton.getText().toString()));
        assertFalse(codeButton.isEnabled());

        // The code is read from the test server, so a wrong code never reaches this path.
        type(login, R.id.ed_smscode_register, server.smsCode(phone, "1"));
        login.findViewById(R.id.btn_commit_register).performClick();
        waitForStarted(login, RealNameActivity.class);
        assertEquals(phone, prefs().getUserTel(""));
        // The default "x" is not returned, so an empty ID must have been stored for the new user.
        assertEquals("", prefs().getUserCARID("x"));
        String pushId = JPushInterface.getRegistrationID(context());
        // Binding may finish after the screen change, so this polls until the server lists this
        // device's push id for the phone.
        waitFor("push id bound", () -> server.jpushIds(phone).contains(pushId));
    }

    @Test
    public void realNamedUserLogsInToMapWithNameFromServer() {
        String phone = newPhone();
        // With a real name already on the server, login goes to the map, not to RealNameActivity.
        server.setRealName(phone, "李四", "110101199001010022");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_tel_register, phone);
        login.findViewById(R.id.getcode_btn_register).performClick();
        // Polls until the server has issued the code, so the next line can read it back.
        waitFor("sms", () -> server.smsCode(phone, "1") != null);

        type(login, R.id.ed_smscode_register, server.smsCode(phone, "1"));
        login.findViewById(R.id.btn_commit_register).performClick();
        waitForStarted(login, NearByActivity.class);
        assertEquals("李四", prefs().getString("mFullName", ""));
        assertEquals("110101199001010022", prefs().getUserCARID(""));
    }

    @Test
    public void wrongCodeShowsServerMessageAndDoesNotLogIn() {
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_commit_register).performClick();
        // Both fields empty is refused at once, with no wait.
        assertEquals("手机号和验证码都不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.ed_tel_register, phone);
        type(login, R.id.ed_smscode_register, "000000");
        login.findViewById(R.id.btn_commit_register).performClick();
        waitFor("server message", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no phone is saved and no screen is started.
        assertEquals("", prefs().getUserTel(""));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noNetworkNoticeFollowsConnectivity() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View notice = login.findViewById(R.id.no_network);

        setNetwork(null);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // Each change in connectivity shows a toast as well as toggling the notice.
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        notice.performClick();
        // Tapping the notice opens the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals("有网络连接", ShadowToast.getTextOfLatestToast());
    }

    /** 切换网络状态并发出系统的网络变化广播 */
    static void setNetwork(NetworkInfo info) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network on the shadow ConnectivityManager, then broadcasts
        // CONNECTIVITY_ACTION so registered receivers react.
        shadowOf(cm).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs pending work so the broadcast is handled before the caller checks views or toasts.
        idle();
    }
}
