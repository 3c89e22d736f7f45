/*
 * Drives the bike report screen under Robolectric. One test walks the full path: a scan result
 * fills the bike number, a gallery pick followed by a crop supplies a photo, and submit reaches
 * the test server. The other test checks the two refusals that stop anything from being sent.
 * Every started-for-result intent is taken from the shadow activity and answered with
 * receiveResult. So steps must happen in order: the scan is answered before its number is read,
 * and the pick result must arrive before the crop request exists.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.scantwocode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportBikeActivityTest extends AppTestBase {

    @Test
    public void reportsScannedBikeWithPhoto() {
        // The returned phone is the one the server later records as the reporter, checked in the
        // report text at the end.
        String phone = loggedInUser(0, 0);
        ReportBikeActivity screen = Robolectric.buildActivity(ReportBikeActivity.class).setup().get();
        screen.findViewById(R.id.img_scan_code_report).performClick();
        // This takes the latest started-for-result intent. Passing that same intent back to
        // receiveResult lets the screen's onActivityResult see its original request code.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned text is a whole URL. The assertion below expects only the value after m= to
        // land in the code field, here 100002.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "http://127.0.0.1/bike?m=100002"));
        assertEquals("100002", ((EditText) screen.findViewById(R.id.ed_code_report)).getText().toString());

        // 照片：从相册选一张，裁剪成 150×150
        screen.findViewById(R.id.img_photo_reportBike).performClick();
        // Item 0 of the photo chooser dialog must be the entry that starts a GET_CONTENT pick, as
        // the next assertion requires.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The crop request only exists after the picked Uri is delivered, so it is fetched after
        // the receiveResult above.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The cropped bitmap comes back in the data extra, the way the screen reads a crop result.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        ((EditText) screen.findViewById(R.id.ed_conent_report)).setText("停在盲道上");
        screen.findViewById(R.id.tv_commint_report).performClick();
        // Submitting is asynchronous, so the test polls until the success toast appears instead of
        // asserting right after the click.
        waitFor("submitted", () -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals(1, server.reports().size());
        String report = server.reports().get(0);
        // The report is checked for user, bike, the 举报违停 title, the content and the 照片: label.
        // contains keeps the check independent of anything around this segment, and the photo size
        // is not pinned; the next line only checks the 字节 suffix.
        assertTrue(report, report.contains("用户" + phone + " 车辆100002 标题:举报违停 内容:停在盲道上 照片:"));
        assertTrue(report, report.endsWith("字节"));
    }

    @Test
    public void reportNeedsLoginAndDeviceNumber() {
        // Built before any loggedInUser call, so the submit click meets the not-logged-in branch
        // and starts LoginActivity.
        ReportBikeActivity anonymous = Robolectric.buildActivity(ReportBikeActivity.class).setup().get();
        anonymous.findViewById(R.id.tv_commint_report).performClick();
        assertEquals("您未登录，请先登录在提交！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());

        loggedInUser(0, 0);
        ReportBikeActivity screen = Robolectric.buildActivity(ReportBikeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_conent_report)).setText("停在盲道上");
        // The content is filled but the device number is left empty. This gives the device-number
        // toast, and the empty report list shows that nothing reached the server.
        screen.findViewById(R.id.tv_commint_report).performClick();
        assertEquals("输入设备号后才可以提交", ShadowToast.getTextOfLatestToast());
        assertTrue(server.reports().isEmpty());
    }
}
