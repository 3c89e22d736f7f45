/*
 * Reports a faulty bike from the user guide's tv_about_findbadbike entry. A submit with only a
 * device number is refused. After choosing bell, tyre and brake and then unchoosing the tyre,
 * exactly one report is stored, with the phone, the bike, a title made from the two remaining
 * faults, the typed text and no photo.
 */
package com.lorrolia.dxbike.cn.activity;

import android.widget.EditText;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetOutOfLineActivityTest extends AppTestBase {

    @Test
    public void reportsChosenFaultsFromUserGuide() {
        String phone = loggedInUser(0, 0);
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        guide.findViewById(R.id.tv_about_findbadbike).performClick();
        GetOutOfLineActivity screen = Robolectric.buildActivity(GetOutOfLineActivity.class,
                waitForStarted(guide, GetOutOfLineActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.ed_pzh_gool)).setText("100004");
        screen.findViewById(R.id.tv_commint_gool).performClick();
        // The refusal comes before any fault is chosen, so a device number alone is not enough to
        // submit.
        assertEquals("要选择故障信息和输入设备号后才可以提交", ShadowToast.getTextOfLatestToast());

        // 选车铃、轮胎、刹车，再取消轮胎
        screen.findViewById(R.id.img_bell_bad_gool).performClick();
        screen.findViewById(R.id.img_badtyre_gool).performClick();
        screen.findViewById(R.id.img_brakebad_gool).performClick();
        // A second tap on the tyre image clears it, so the tyre must be missing from the report
        // title.
        screen.findViewById(R.id.img_badtyre_gool).performClick();
        ((EditText) screen.findViewById(R.id.ed_content_gool)).setText("铃不响，刹车松");
        screen.findViewById(R.id.tv_commint_gool).performClick();
        waitFor("submitted", () -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        List<String> reports = server.reports();
        // One stored report means the refused first submit sent nothing.
        assertEquals(1, reports.size());
        // endsWith allows any prefix the server adds, and the whole report is the failure message.
        assertTrue(reports.get(0), reports.get(0).endsWith("用户" + phone + " 车辆100004 标题:车铃损坏刹车坏了 内容:铃不响，刹车松 照片:无"));
    }
}
