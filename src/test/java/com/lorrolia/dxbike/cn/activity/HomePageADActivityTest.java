/*
 * Tests the home advert. NearByActivity shows it after more than ten minutes in the background,
 * the advert page counts down and then opens the map, and it can be skipped or opened to a detail
 * page. openAd passes the image and detail URLs in the urlHPAD and urlDetailHP extras. started
 * reads the next started activity's class name, or null if none started.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageADActivityTest extends MapTestBase {

    /**
     * Both advert URLs share this prefix and differ only in .png and .html.
     */
    private static final String AD = System.getProperty("dxbike.top") + "ad/1";

    private HomePageADActivity openAd() {
        Intent intent = new Intent(context(), HomePageADActivity.class)
                .putExtra("urlHPAD", AD + ".png").putExtra("urlDetailHP", AD + ".html");
        return Robolectric.buildActivity(HomePageADActivity.class, intent).setup().get();
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so a later call is null unless
        // another activity has started since.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mapShowsHomeAdAfterTenMinutesInBackground() {
        openMap(39.9090, 116.3980);
        // 按 Home 键：记下切到后台的时间
        context().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Lets the home-key broadcast be handled before the screen is paused and stopped.
        idle();
        controller.pause().stop();
        SharedPreferences user = context().getSharedPreferences("user", Context.MODE_PRIVATE);
        long away = user.getLong("time", 0);
        assertTrue(away > 0);
        user.edit().putLong("time", away - 11 * 60 * 1000).apply();   // 在后台放了 11 分钟

        // Coming back with the backdated time gives an 11-minute gap, more than the ten minutes
        // the test name sets.
        controller.restart().resume();
        Intent ad = waitForStarted(nearBy, HomePageADActivity.class);
        assertEquals(AD + ".png", ad.getStringExtra("urlHPAD"));
        assertEquals(AD + ".html", ad.getStringExtra("urlDetailHP"));
        // The map finishes itself once it has launched the advert.
        assertTrue(nearBy.isFinishing());
    }

    @Test
    public void adCountsDownToMap() {
        HomePageADActivity page = openAd();
        WebView web = page.findViewById(R.id.webView1_img);
        assertEquals(AD + ".png", shadowOf(web).getLastLoadedUrl());
        TextView second = page.findViewById(R.id.tv_second);
        later(1);
        assertEquals("2", second.getText().toString());
        later(2);
        assertEquals("0", second.getText().toString());
        // At 0 nothing has started yet; the map opens on the next tick.
        assertNull(started(page));
        later(1);
        assertEquals(NearByActivity.class.getName(), started(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void adCanBeSkippedOrOpened() {
        HomePageADActivity skipped = openAd();
        ((View) skipped.findViewById(R.id.tv_second).getParent()).performClick();
        assertEquals(NearByActivity.class.getName(), started(skipped));
        later(4);
        // Four more ticks start nothing, so skipping also stops the countdown from opening the map
        // a second time.
        assertNull(started(skipped));

        HomePageADActivity opened = openAd();
        opened.findViewById(R.id.framelayout_onclick).performClick();
        Intent detail = shadowOf(opened).getNextStartedActivity();
        // The detail URL is passed on in the detailHomeURL extra, which ADHomePageMainActivity
        // loads in its WebView.
        assertEquals(AD + ".html", detail.getStringExtra("detailHomeURL"));
        ADHomePageMainActivity page = Robolectric.buildActivity(ADHomePageMainActivity.class, detail).setup().get();
        assertEquals(AD + ".html", shadowOf((WebView) page.findViewById(R.id.webview_web_page)).getLastLoadedUrl());
    }
}
