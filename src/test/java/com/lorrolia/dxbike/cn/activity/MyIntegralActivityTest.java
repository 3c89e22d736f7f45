/*
 * Tests the credit-history screen. After ten reports are filed straight to the backend, the list
 * must show ten rows on the first page and eleven after a pull-up, with the registration entry at
 * the bottom. A further pull-up must only show a toast and keep the existing rows. The second test
 * checks that the rule link opens RuleActivity with the rules URL loaded in its WebView.
 */
package com.lorrolia.dxbike.cn.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyIntegralActivityTest extends RideTestBase {

    @Test
    public void creditHistoryShowsTypesAndSignsAndLoadsNextPageBelow() throws Exception {
        String phone = loggedInUser(0, 0);
        // 注册 +100，举报 9 次违停、1 次报修，各 +1
        for (int i = 0; i < 10; i++) report(phone, i < 9 ? "举报违停" : "车铃损坏");
        MyIntegralActivity screen = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_myintegral_data);
        waitFor("first page", () -> list.getCount() == 10);
        // Rows are newest first: the last report filed (the 车铃损坏 one, i = 9) is row 0, and the
        // violation reports follow it.
        assertRow(list, 0, "举报破坏车辆", "+", "1");
        assertRow(list, 1, "举报违规车辆", "+", "1");

        // The next page is appended below the first, so row 0 stays the same and the registration
        // record ends up as row 10.
        pullUp(list);
        waitFor("second page below the first", () -> list.getCount() == 11);
        assertRow(list, 0, "举报破坏车辆", "+", "1");
        assertRow(list, 10, "用户首次注册", "+", "100");

        // 再往下没有了：提示一下，已有的记录照样显示
        pullUp(list);
        waitFor("no more", () -> "暂无信用记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(11, list.getCount());
    }

    @Test
    public void ruleOpensTheRulesPage() {
        loggedInUser(0, 0);
        MyIntegralActivity screen = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        screen.findViewById(R.id.tv_myintegral_rule).performClick();
        // waitForStarted returns the Intent MyIntegralActivity started, and building RuleActivity
        // from it checks what that Intent actually carries.
        RuleActivity rule = Robolectric.buildActivity(RuleActivity.class, waitForStarted(screen, RuleActivity.class)).setup().get();
        assertEquals(HttpURL.URL_GOTOHTML5RULE, shadowOf((WebView) rule.findViewById(R.id.webview_web_page)).getLastLoadedUrl());
    }

    private static void assertRow(ListView list, int row, String type, String sign, String score) {
        assertEquals(type, rowText(list, row, R.id.tv_myintegral_state));
        assertEquals(sign, rowText(list, row, R.id.tv_expense_price_upordown));
        assertEquals(score, rowText(list, row, R.id.tv_integal_data));
    }

    /** 不带照片的举报（表单 POST 到 UploadFile/SubmitUserFeedback），服务器记信用分 */
    static void report(String phone, String title) throws Exception {
        // Reading the input stream is what sends the form, and the test fails unless the reply
        // contains 成功. deviceNo is always 100001, and file and content are empty.
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpURL.URL_UPBACK).openConnection();
        conn.setDoOutput(true);
        // Only the title is URL-encoded because it is Chinese text inside a form body; the other
        // values are plain ASCII.
        conn.getOutputStream().write(("UserId=" + phone + "&file=&deviceNo=100001&content=&title=" + URLEncoder.encode(title, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = conn.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("成功"));
        }
    }
}
