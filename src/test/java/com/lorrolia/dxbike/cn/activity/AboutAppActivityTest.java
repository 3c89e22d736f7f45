/*
 * Drives the in-app help screens end to end. It starts the about screen and checks the version
 * text, then for each help topic clicks through to that topic's list, opens every problem entry on
 * it and backs out. Each topic screen comes from clicking a row on the about screen, and the
 * resulting intent is handed to show along with the layout the screen must inflate. opens checks
 * that a row starts ProblemActivity with a given key and layout, and back presses the given back
 * button. The about screen stays open the whole time, so its own back button is pressed last.
 */
package com.lorrolia.dxbike.cn.activity;

import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class AboutAppActivityTest extends PageTestBase {

    /**
     * Every ProblemActivity page is closed through this one back button id, whichever topic or
     * problem layout it shows.
     */
    private static final int BACK = R.id.image_back_about_problem;

    @Test
    public void appHelpShowsVersionAndOpensEachTopic() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById reads the version.
        AboutAppActivity app = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) app.findViewById(R.id.tv_version)).getText().toString());

        AboutRegisterLoginActivity rl = show(click(app, R.id.tv_about_register_login_help, AboutRegisterLoginActivity.class, null),
                AboutRegisterLoginActivity.class, R.layout.activity_about_register_login);
        // The string is the key the row hands to ProblemActivity, paired with the layout expected
        // for that key.
        opens(rl, R.id.tv_about_register, ProblemActivity.class, "register", R.layout.activity_problem_intent_register, BACK);
        opens(rl, R.id.tv_about_login, ProblemActivity.class, "login", R.layout.activity_problem_intent_login, BACK);
        opens(rl, R.id.tv_about_rl_fail, ProblemActivity.class, "rlFail", R.layout.activity_problem_intent_rlfail, BACK);
        back(rl, R.id.image_back_about_registerlogin);

        // The same about screen is reused for each topic, so the topic screen opened before must
        // already be backed out of.
        AboutScanActivity scan = show(click(app, R.id.tv_about_scan_help, AboutScanActivity.class, null),
                AboutScanActivity.class, R.layout.activity_about_scan);
        opens(scan, R.id.tv_about_scan, ProblemActivity.class, "scan", R.layout.activity_problem_intent_scan, BACK);
        opens(scan, R.id.tv_about_scan_fail, ProblemActivity.class, "scanFail", R.layout.activity_problem_intent_scan_fail, BACK);
        back(scan, R.id.image_back_about_scan);

        AboutRechargeActivity recharge = show(click(app, R.id.tv_about_recharge_help, AboutRechargeActivity.class, null),
                AboutRechargeActivity.class, R.layout.activity_about_recharge);
        opens(recharge, R.id.tv_about_recharge_payment, ProblemActivity.class, "rechargeP", R.layout.activity_problem_intent_payment, BACK);
        opens(recharge, R.id.tv_about_recharge_balance, ProblemActivity.class, "rechargeB", R.layout.activity_problem_intent_balance, BACK);
        opens(recharge, R.id.tv_about_recharge_err, ProblemActivity.class, "rechargeErr", R.layout.activity_problem_intent_balance_err, BACK);
        back(recharge, R.id.image_back_about_recharge);

        AboutNearbyBikeActivity nearby = show(click(app, R.id.tv_about_location_nav_help, AboutNearbyBikeActivity.class, null),
                AboutNearbyBikeActivity.class, R.layout.activity_about_nearby_bike);
        opens(nearby, R.id.tv_about_nearbybike, ProblemActivity.class, "nearbyBike", R.layout.activity_problem_intent_nearby_bike, BACK);
        opens(nearby, R.id.tv_about_gotobike, ProblemActivity.class, "gotoBike", R.layout.activity_problem_intent_goto_bike, BACK);
        opens(nearby, R.id.tv_about_look_othercity_bike, ProblemActivity.class, "lookCity", R.layout.activity_problem_intent_look_city, BACK);
        back(nearby, R.id.image_back_about_nearbybike);

        AboutChangePersonDataActivity person = show(click(app, R.id.tv_about_person_data_help, AboutChangePersonDataActivity.class, null),
                AboutChangePersonDataActivity.class, R.layout.activity_about_change_person_data);
        opens(person, R.id.tv_about_change_icon, ProblemActivity.class, "changeIcon", R.layout.activity_problem_intent_change_icon, BACK);
        opens(person, R.id.tv_about_change_tel, ProblemActivity.class, "changeTel", R.layout.activity_problem_intent_change_tel, BACK);
        back(person, R.id.image_back_about_change_person_data);
        // The topic screens are closed before the about screen's own back button, in the same
        // order they were opened.
        back(app, R.id.image_back_about_app);
    }
}
