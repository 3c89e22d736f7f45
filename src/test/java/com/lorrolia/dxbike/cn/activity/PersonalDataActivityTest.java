/*
 * Tests the personal data screen. It must show the stored phone, name and id number, and the
 * fallback icon before any avatar exists. The test then feeds a picked image through a faked
 * gallery result and expects it to be uploaded and shown at its 40-pixel width, both here and in
 * HomeActivity. Finally it checks that the change-phone entry opens ChangeTelActivity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonalDataActivityTest extends AppTestBase {

    @Test
    public void showsUserDataChangesAvatarAndOpensChangeTel() throws Exception {
        String phone = loggedInUser(5, 300);
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        assertEquals(phone, text(data, R.id.tv_personal_tel));
        assertEquals("张三", text(data, R.id.tv_personal_name));
        assertEquals("110101199003070011", text(data, R.id.tv_personal_cardid));
        ImageView icon = (ImageView) data.findViewById(R.id.image_personal_icon);
        // geticon_fail is the drawable expected while the user has no uploaded avatar.
        waitFor("no avatar yet", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.geticon_fail);

        // 从相册选一张 40x30 的图片
        icon.performClick();
        // The click starts an activity for result. Its Intent is passed back to receiveResult
        // below so the result matches that request.
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A blank 40x30 PNG is made with the JVM's ImageIO. Its width of 40 is how the uploaded
        // image is recognised later.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // The shadow content resolver serves these PNG bytes for the picked URI, so the screen
        // reads them as if from the gallery.
        shadowOf(data.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        waitFor("uploaded avatar shown", () -> width(icon) == 40);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // 个人中心也显示新头像
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("avatar in personal centre", () -> width((ImageView) home.findViewById(R.id.image_set_icon)) == 40);

        data.findViewById(R.id.tv_personal_change_tel).performClick();
        waitForStarted(data, ChangeTelActivity.class);
    }

    /**
     * Returns 0 for any drawable that isn't a bitmap, such as the fallback resource, so waits on a
     * width of 40 just keep waiting.
     */
    private static int width(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
