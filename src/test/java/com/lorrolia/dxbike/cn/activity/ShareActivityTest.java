/*
 * Tests the invite-sharing screen and the invite list behind it. An installed text-share target
 * lets each of the four share buttons start a chooser whose text ends with the current user's
 * invite link. invite plays a friend who registers through that link on the test server. The list
 * checks then use RideTestBase's pullDown, pullUp and rowText, and wait out the one-second query
 * cache before refreshing.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareActivityTest extends AppTestBase {

    @Test
    public void sharesInviteLinkToEachPlatform() throws Exception {
        String phone = loggedInUser(0, 0);
        // 手机上装着一个能接收文字分享的应用
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        // An activity with an ACTION_SEND text/plain filter is registered so that a plain-text
        // share can resolve to it.
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        pm.addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(chat, filter);

        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView tip = (TextView) screen.findViewById(R.id.tv_invite_share_tip);
        waitFor("no invitees yet", () -> "暂无邀请记录".equals(tip.getText().toString()));
        assertEquals(View.VISIBLE, tip.getVisibility());

        int[] buttons = {R.id.btn_share_qq, R.id.btn_share_qqzone, R.id.btn_share_wx, R.id.btn_share_wxc};
        String[] platforms = {"QQ", "QZONE", "WEIXIN", "WEIXIN_CIRCLE"};
        // buttons and platforms are paired by index, so the toast for button i must name
        // platforms[i].
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real send intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(HttpURL.URL_GOTOHTML5LOGIN + "?UserTel=" + phone));
            assertEquals(platforms[i] + " 分享成功啦", ShadowToast.getTextOfLatestToast());
        }

        // 邀请记录先是空的；好友注册后下拉刷新（查询缓存 1 秒），列表出来
        MyInvitelActivity more = Robolectric.buildActivity(MyInvitelActivity.class).setup().get();
        ListView list = (ListView) more.findViewById(R.id.lv_myinvite_data);
        // With no records the list is GONE rather than showing empty rows.
        waitFor("no records", () -> list.getVisibility() == View.GONE);
        String friend = newPhone();
        invite(phone, friend);
        // 1100 ms is more than the one-second cache, so the refresh asks the server instead of
        // reusing the empty result.
        long expired = System.currentTimeMillis() + 1100;
        waitFor("缓存过期", () -> System.currentTimeMillis() > expired);
        RideTestBase.pullDown(list);
        waitFor("the friend", () -> list.getVisibility() == View.VISIBLE && list.getCount() == 1);
        assertEquals(mask(friend), RideTestBase.rowText(list, 0, R.id.tv_invite_inviter));
        assertEquals("", ((TextView) more.findViewById(R.id.tv_query_invite_tip)).getText().toString());
    }

    @Test
    public void showsFirstInviteesAndMoreListsThemAll() throws Exception {
        String phone = loggedInUser(0, 0);
        String[] friends = new String[11];
        // friends[0] is invited first and friends[10] last. The assignment inside the call keeps
        // each new phone.
        for (int i = 0; i < friends.length; i++) invite(phone, friends[i] = newPhone());
        // Only the newest invitee is verified, so slot 1 shows verified and slot 3 does not.
        server.setRealName(friends[10], "李四", "110101199003070038");

        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitFor("invitees", () -> screen.findViewById(R.id.lin_share_record).getVisibility() == View.VISIBLE);
        // 最新邀请的在前，只显示前三个
        assertEquals(mask(friends[10]), text(screen, R.id.tv_invite_num1));
        assertEquals("已实名认证", text(screen, R.id.tv_invite_state_1));
        // Newest first: slots 1 and 3 hold friends[10] and friends[8].
        assertEquals(mask(friends[8]), text(screen, R.id.tv_invite_num3));
        assertEquals("未实名认证", text(screen, R.id.tv_invite_state_3));

        screen.findViewById(R.id.tv_invite_moredata).performClick();
        MyInvitelActivity more = Robolectric.buildActivity(MyInvitelActivity.class,
                waitForStarted(screen, MyInvitelActivity.class)).setup().get();
        ListView list = (ListView) more.findViewById(R.id.lv_myinvite_data);
        // Pages hold 10 records. So 11 invitees give a full first page, and the pull-up appends
        // one row, the oldest (friends[0]), at position 10.
        waitFor("first page", () -> list.getCount() == 10);
        RideTestBase.pullUp(list);
        waitFor("second page below the first", () -> list.getCount() == 11);
        assertEquals(mask(friends[0]), RideTestBase.rowText(list, 10, R.id.tv_invite_inviter));
        assertEquals("未实名认证", RideTestBase.rowText(list, 10, R.id.tv_invite_realname));
        // 再往下没有了：提示一下，已有的记录照样显示
        RideTestBase.pullUp(list);
        waitFor("no more", () -> "暂无邀请记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(11, list.getCount());
    }

    /** 好友打开分享出去的邀请页，填手机号取验证码，再填验证码注册 */
    private static void invite(String inviter, String friend) throws Exception {
        String page = HttpURL.URL_GOTOHTML5LOGIN + "?UserTel=" + inviter + "&phone=" + friend;
        // The first request, with only the phone, lets the server issue a code for the friend. The
        // second adds that code, read back from the server, and must report 注册成功.
        read(page);
        assertTrue(read(page + "&code=" + server.smsCode(friend, "1")).contains("注册成功"));
    }

    static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String mask(String phone) {
        // Keeps the first three characters and everything from index 7. For example, 12345678901
        // becomes 123****8901.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String text(ShareActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
