/*
 * Tests the loading dialog from CustomProgressDialog: it is created hidden, shows as the latest
 * dialog with an animation set on its image, stays open on Back and closes on dismiss.
 */
package com.lorrolia.dxbike.cn.utils;

import android.app.Activity;
import android.app.Dialog;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CustomProgressDialogTest extends AppTestBase {

    @Test
    public void loadingDialogSpinsAndBackDoesNotCloseIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = CustomProgressDialog.createLoadingDialog(activity);
        assertFalse(dialog.isShowing());
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNotNull(dialog.findViewById(R.id.img_img).getAnimation());
        // Back is ignored, so the dialog has to be closed by the code that opened it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
