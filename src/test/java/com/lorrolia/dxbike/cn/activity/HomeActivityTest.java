/*
 * Checks the personal centre. The map's profile button opens HomeActivity, which shows the phone
 * with digits 3 to 6 masked and a credit score of 100, and each menu entry starts its own screen.
 * With mFullName cleared, the wallet entry goes to RealNameActivity instead of BalanceActivity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void mapProfileButtonOpensPersonalCentre() {
        loggedInUser(5, 300);
        setLocation(39.908, 116.397);
        NearByActivity nearBy = Robolectric.buildActivity(NearByActivity.class).setup().get();
        nearBy.findViewById(R.id.image_back_nearby).performClick();
        waitForStarted(nearBy, HomeActivity.class);
    }

    @Test
    public void personalCentreShowsUserAndOpensItsScreens() {
        String phone = loggedInUser(5, 300);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Keeps digits 0 to 2 and 7 onward, so 12345678901 shows as 123****8901.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) home.findViewById(R.id.tv_usertel_myself)).getText().toString());
        TextView credit = (TextView) home.findViewById(R.id.tv_integral_show);
        waitFor("credit score", () -> "100".equals(credit.getText().toString()));

        click(home, R.id.image_set_icon, PersonalDataActivity.class);
        click(home, R.id.tv_balance_myself, BalanceActivity.class);
        click(home, R.id.tv_cycling_myself, CyclingRecordActivity.class);
        click(home, R.id.tv_help_myself, UserGuideActivity.class);
        click(home, R.id.tv_aboutus_myself, MyCompanyActivity.class);
        click(home, R.id.tv_set_myself, SettingActivity.class);
        // 未实名时钱包先去实名认证
        prefs().setString("mFullName", "");
        click(home, R.id.tv_balance_myself, RealNameActivity.class);
    }

    /**
     * All clicks reuse one HomeActivity; each must start the given class before the next click is
     * made.
     */
    private static void click(HomeActivity home, int id, Class<?> target) {
        home.findViewById(id).performClick();
        waitForStarted(home, target);
    }
}
