/*
 * Covers pages that the settings screen opens from the test server, plus pages started straight
 * from an intent. The first test builds the server's base URL from its port and clicks the
 * agreement and recharge-deal rows. For each, it checks the WebView's last loaded URL and fetches
 * that URL to confirm the page carries the expected title. The second test starts pages directly,
 * confirms that back finishes them, and gives the campaign screen a push alert to display.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgreementActivityTest extends PageTestBase {

    @Test
    public void settingOpensAgreementAndRechargeDealPagesFromTheServer() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The expected URLs are built from the test server's actual port, so they match wherever
        // the server was bound.
        String base = "http://127.0.0.1:" + server.getPort() + "/";

        AgreementActivity agreement = show(click(setting, R.id.tv_myset_user_agreement, AgreementActivity.class, null),
                AgreementActivity.class, R.layout.activity_new_agreement);
        assertPage(agreement.findViewById(R.id.webview_agreement), base + "UserProtocol.html", "用户协议");
        back(agreement, R.id.image_back_new_agree);

        RechargeDealActivity deal = show(click(setting, R.id.tv_myset_recharge_agreement, RechargeDealActivity.class, null),
                RechargeDealActivity.class, R.layout.activity_web_page);
        // The recharge deal uses a generic web page layout, so its header text is checked on its
        // own, apart from the HTML title.
        assertEquals("充值协议", ((TextView) deal.findViewById(R.id.tv_title_web_page)).getText().toString());
        assertPage(deal.findViewById(R.id.webview_web_page), base + "userchange.html", "充值协议");
        back(deal, R.id.image_back_web_page);
    }

    @Test
    public void hostStartedPagesShowTheirLayoutsAndThePushAlert() {
        IntegralActivity integral = show(new Intent(context(), IntegralActivity.class), IntegralActivity.class, R.layout.activity_integral);
        integral.onBackPressed();
        assertTrue(integral.isFinishing());
        ChangeCityActivity city = show(new Intent(context(), ChangeCityActivity.class), ChangeCityActivity.class, R.layout.activity_change_city);
        city.onBackPressed();
        assertTrue(city.isFinishing());

        // JPushInterface.EXTRA_ALERT is the push library's key for the alert text, and the
        // campaign screen must show it verbatim.
        Intent push = new Intent(context(), ADActivity.class).putExtra(JPushInterface.EXTRA_ALERT, "周末骑行半价");
        ADActivity ad = show(push, ADActivity.class, R.layout.activity_ad);
        assertEquals("周末骑行半价", ((TextView) ad.findViewById(R.id.tv_campaign)).getText().toString());
        back(ad, R.id.image_back_campaign);
    }

    /** WebView 要打开的是替身服务器上的页面，这个页面有它的标题 */
    private static void assertPage(android.view.View webView, String url, String title) throws Exception {
        // Robolectric's WebView shadow only records the requested URL and renders nothing, so the
        // content is checked by fetching the same URL directly.
        assertEquals(url, shadowOf((WebView) webView).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            // The whole response is read, and the title must match exactly, including the
            // surrounding tags.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
    }
}
