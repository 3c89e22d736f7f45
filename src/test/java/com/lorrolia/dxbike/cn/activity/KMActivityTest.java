/*
 * Checks the activity list screen. KMActivity loads two entries and swaps the placeholder picture
 * for the downloaded image. A tap starts KmDetailActivity with the page URL in toWhere, and that
 * screen loads the URL in its WebView under the title 活动详情.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KMActivityTest extends AppTestBase {

    @Test
    public void showsActivityImagesAndOpensTappedPage() {
        KMActivity screen = Robolectric.buildActivity(KMActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView_km);
        waitFor("activity pages", () -> list.getCount() == 2);
        // Row 1 is built straight from the adapter, not from the ListView's laid-out children.
        ImageView image = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.imgView_km);
        // 先显示 160×80 的占位图，服务器上活动的图是 640×320
        waitFor("image", () -> {
            Drawable d = image.getDrawable();
            // Width 640 tells the downloaded picture from the 160-wide placeholder; any other
            // drawable type keeps the wait going.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 640;
        });

        // Position 1 is the second entry, so its URL should end in 2.html.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        String url = detail.getStringExtra("toWhere");
        assertTrue(url, url.endsWith("/active/2.html"));
        KmDetailActivity page = Robolectric.buildActivity(KmDetailActivity.class, detail).setup().get();
        assertEquals("活动详情", ((TextView) page.findViewById(R.id.tv_title_web_page)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_web_page)).getLastLoadedUrl());
    }
}
