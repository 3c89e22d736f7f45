/*
 * Tests the wallet screen and provides static helpers that other activity tests import. Each test
 * creates a user with a balance and a deposit, opens the wallet, and waits for the deposit label
 * that the server reply fills. It then checks which screen each row starts. The deposit row
 * branches three ways: with a deposit it opens the refund screen and finishes the wallet, with
 * none it opens deposit payment and stays, and when the deposit could not be fetched it only shows
 * a retry toast.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BalanceActivityTest extends AppTestBase {

    @Test
    public void walletShowsMoneyAndCouponsAndOpensItsScreens() {
        // A balance of 12.5 and a deposit of 300, which the wallet must show as "12.5" and "300".
        loggedInUser(12.5, 300);
        BalanceActivity wallet = openWallet(null);
        // Coupons arrive separately from the account data, so their count is waited for rather
        // than read at once.
        waitFor("coupon count", () -> text(wallet, R.id.tv_couponSize).equals("1"));
        assertEquals("12.5", text(wallet, R.id.tv_balance_show_new));
        assertEquals("300", text(wallet, R.id.tv_deposit_show_new));
        assertEquals("退换押金", text(wallet, R.id.tv_depoistback_or_rechargedepoist));

        assertEquals(ExpenseCalendarActivity.class, clickOpens(wallet, R.id.tv_wallet_detail));
        assertEquals(AliPayRechargeCustomActivity.class, clickOpens(wallet, R.id.tv_recharge_blacnce));
        assertEquals(CouponActivity.class, clickOpens(wallet, R.id.lin_recharge_coupon));
        assertFalse(wallet.isFinishing());
        // 有押金：押金一栏去退押金，钱包关掉
        assertEquals(DepositActivity.class, clickOpens(wallet, R.id.lin_recharge_depoist));
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void noDepositOffersToPayOne() {
        loggedInUser(0, 0);
        BalanceActivity wallet = openWallet(null);
        assertEquals("充值押金", text(wallet, R.id.tv_depoistback_or_rechargedepoist));
        assertEquals(RechargePaymentActivity.class, clickOpens(wallet, R.id.lin_recharge_depoist));
        assertFalse(wallet.isFinishing());
    }

    @Test
    public void unknownDepositOnlyTellsToRetry() {
        // This number has no account on the server, so the account request fails with the
        // user-does-not-exist toast.
        prefs().setUserTel(newPhone());   // 服务器上没有这个账号，押金取不到
        BalanceActivity wallet = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        waitFor("error toast", () -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        wallet.findViewById(R.id.lin_recharge_depoist).performClick();
        assertEquals("请检查您的网络返回再次进入尝试！", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity gives null here because the failed deposit lookup leaves the row
        // with nothing to start.
        assertEquals(null, shadowOf(wallet).getNextStartedActivity());
    }

    /** 打开钱包（intent 为 null 时像从个人中心进入），等押金一栏有了文字 */
    static BalanceActivity openWallet(Intent intent) {
        BalanceActivity wallet = Robolectric.buildActivity(BalanceActivity.class, intent).setup().get();
        // The deposit label is filled only after the server replies, so callers that read the
        // wallet before it is non-empty would see blank text.
        waitFor("wallet", () -> !text(wallet, R.id.tv_depoistback_or_rechargedepoist).isEmpty());
        return wallet;
    }

    /**
     * Reads a view's current text as a String; the id must belong to a TextView, or the cast
     * throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 列表第 position 行上 id 那个 TextView 的文字（行由列表自己的适配器做出来） */
    static String cell(ListView list, int position, int id) {
        // Passing null as the convertView makes the adapter inflate a fresh row, so the text comes
        // from the adapter's data for that position, not from whatever row is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** 点一下，返回它打开的界面 */
    static Class<?> clickOpens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The click must start an activity. The component's class name is loaded back into a Class
        // so callers can compare it with assertEquals.
        Intent next = shadowOf(activity).getNextStartedActivity();
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded becomes an assertion failure, so the test fails
            // instead of having to declare a checked exception.
            throw new AssertionError(e);
        }
    }
}
