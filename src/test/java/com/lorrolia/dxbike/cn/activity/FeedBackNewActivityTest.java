/*
 * Opens feedback from the user guide's ll_feedback row. It checks that FeedBackNewActivity loads
 * URL_H5FEEDBACK with the logged-in phone appended, and that the page served for that URL echoes
 * the phone.
 */
package com.lorrolia.dxbike.cn.activity;

import android.webkit.WebView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackNewActivityTest extends AppTestBase {

    @Test
    public void userGuideOpensFeedbackPageOfUsersPhone() throws Exception {
        String phone = loggedInUser(0, 0);
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        guide.findViewById(R.id.ll_feedback).performClick();
        FeedBackNewActivity page = Robolectric.buildActivity(FeedBackNewActivity.class,
                waitForStarted(guide, FeedBackNewActivity.class)).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview_web_page)).getLastLoadedUrl();
        assertEquals(HttpURL.URL_H5FEEDBACK + phone, url);
        // Fetching the same URL checks the server's page as well as the URL the WebView was given.
        assertTrue(ShareActivityTest.read(url).contains("反馈手机号：" + phone));
    }
}
