/*
 * Walks every link on the user guide and on the all-problems tree. Each opens call names the link,
 * the target screen, the expected extra, the layout and the back button id. click returns the
 * started intent, and show builds the target activity from it. Those screens then become parents
 * in turn: the order, cost and return branches are each opened from all, checked, and closed with
 * back before the next branch. The guide's own links open HotProblemActivity pages, three other
 * screens, the feedback page with the user's phone, and the dialer.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserGuideActivityTest extends PageTestBase {

    @Test
    public void guideAndAllProblemsOpenEachHelpPage() {
        String phone = loggedInUser(0, 0);
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        // Four guide links open the same HotProblemActivity and differ only by extra value and
        // layout, sharing one back button id.
        opens(guide, R.id.tv_about_howtoopenlock, HotProblemActivity.class, "lockIntent",
                R.layout.activity_hot_problem_lock, R.id.image_back_hot_problem);
        opens(guide, R.id.tv_about_depositsexplain, HotProblemActivity.class, "depositIntent",
                R.layout.activity_hot_problem_deposit, R.id.image_back_hot_problem);
        opens(guide, R.id.tv_about_rechargeexplain, HotProblemActivity.class, "rechargeIntent",
                R.layout.activity_hot_problem_recharge, R.id.image_back_hot_problem);
        opens(guide, R.id.tv_about_findnobike, HotProblemActivity.class, "fnbikeIntent",
                R.layout.activity_hot_problem_findnobike, R.id.image_back_hot_problem);
        // 报修、手动关锁记录、意见反馈是别的界面的事，这里只看打开了谁
        click(guide, R.id.tv_about_findbadbike, GetOutOfLineActivity.class, null);
        click(guide, R.id.tv_about_bike_callback, BikeCallBackActivity.class, null);
        // The feedback screen must receive the logged-in phone under tel, matching what
        // loggedInUser returned.
        assertEquals(phone, click(guide, R.id.ll_feedback, FeedBackNewActivity.class, null).getStringExtra("tel"));
        // ACTION_DIAL with a tel: Uri opens the dialer with the number filled in but places no
        // call.
        guide.findViewById(R.id.tv_call_num).performClick();
        Intent dial = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000000000000", dial.getDataString());

        // show turns the intent from click into a running AllProblemActivity, which then serves as
        // parent for the three branches below.
        AllProblemActivity all = show(click(guide, R.id.tv_about_allproblem, AllProblemActivity.class, null),
                AllProblemActivity.class, R.layout.activity_all_problem);
        InToMyOrderActivity order = show(click(all, R.id.tv_about_allproblem_order, InToMyOrderActivity.class, null),
                InToMyOrderActivity.class, R.layout.activity_userall_order);
        // The four order topics share InToOrderDetailActivity and one back id, told apart only by
        // extra and layout.
        opens(order, R.id.tv_aboutALL_orderKeep, InToOrderDetailActivity.class, "orderKeep",
                R.layout.activity_userall_orderkeep, R.id.image_back_userAllOrderstate);
        opens(order, R.id.tv_aboutALL_orderFind, InToOrderDetailActivity.class, "orderFind",
                R.layout.activity_userall_orderfind, R.id.image_back_userAllOrderstate);
        opens(order, R.id.tv_aboutALL_openLock, InToOrderDetailActivity.class, "openLock",
                R.layout.activity_userall_orderopen, R.id.image_back_userAllOrderstate);
        opens(order, R.id.tv_aboutALL_closeLock, InToOrderDetailActivity.class, "closeLock",
                R.layout.activity_userall_orderclose, R.id.image_back_userAllOrderstate);
        // Each branch screen is closed before the next branch is opened from all.
        back(order, R.id.image_back_userAllOrder);

        InToDepositActivity cost = show(click(all, R.id.tv_about_allproblem_deposit, InToDepositActivity.class, null),
                InToDepositActivity.class, R.layout.activity_userall_cost);
        opens(cost, R.id.tv_aboutALL_costWhy, InToDepositDetailActivity.class, "costWhy",
                R.layout.activity_userall_costwhy, R.id.image_back_userAllCoststate);
        // The balance topic pairs with activity_userall_costbalance4; the layout name does not
        // follow its siblings' pattern.
        opens(cost, R.id.tv_aboutALL_costBalance, InToDepositDetailActivity.class, "costBalance",
                R.layout.activity_userall_costbalance4, R.id.image_back_userAllCoststate);
        opens(cost, R.id.tv_aboutALL_costCharge, InToDepositDetailActivity.class, "costCharge",
                R.layout.activity_userall_costcharge, R.id.image_back_userAllCoststate);
        back(cost, R.id.image_back_userAllCost);

        InToBackBikeActivity ret = show(click(all, R.id.tv_about_allproblem_backbike, InToBackBikeActivity.class, null),
                InToBackBikeActivity.class, R.layout.activity_userall_return);
        opens(ret, R.id.tv_aboutALL_returnWhere, InToBackBikeDetailActivity.class, "returnWhere",
                R.layout.activity_userall_returnwhere, R.id.image_back_userAllReturnstate);
        opens(ret, R.id.tv_aboutALL_returnHow, InToBackBikeDetailActivity.class, "returnHow",
                R.layout.activity_userall_returnhow, R.id.image_back_userAllReturnstate);
        opens(ret, R.id.tv_aboutALL_returnRestrictions, InToBackBikeDetailActivity.class, "returnRestrictions",
                R.layout.activity_userall_returnrestrictions, R.id.image_back_userAllReturnstate);
        back(ret, R.id.image_back_userAllReturn);

        // The company page is opened with a null extra, unlike the other topic pages.
        opens(all, R.id.tv_about_allproblem_aboutbike, MyCompanyActivity.class, null,
                R.layout.activity_my_new_company, R.id.image_back_mycompany);
        back(all, R.id.image_back_allprobelm);
        // all is closed before guide, unwinding the screens in reverse order of opening.
        back(guide, R.id.image_back_usergguide);
    }
}
