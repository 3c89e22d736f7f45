/*
 * Drives the deposit refund from DepositActivity back to the wallet. The coupon notice must show
 * first. Tapping tv_deposit_commint must then return to BalanceActivity, where the deposit reads
 * 0, the button offers a recharge and the wallet detail lists a refund row of 300.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.lorrolia.dxbike.cn.activity.BalanceActivityTest.openWallet;
import static com.lorrolia.dxbike.cn.activity.BalanceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DepositActivityTest extends AppTestBase {

    @Test
    public void refundReturnsDepositAndRecordsIt() {
        loggedInUser(5, 300);
        // 有押金时钱包的押金一栏打开它（BalanceActivityTest）
        DepositActivity refund = Robolectric.buildActivity(DepositActivity.class).setup().get();
        // 新账号送的一张优惠券：提醒退押金后它会失效
        String notice = String.format(refund.getString(R.string.deposit_notice), "1");
        // The notice is filled in after setup, so the test polls until it equals deposit_notice
        // formatted with "1".
        waitFor("优惠券提醒", () -> notice.equals(text(refund, R.id.tv_notice)));
        refund.findViewById(R.id.tv_deposit_commint).performClick();
        // The toast and finishing checks are made only after BalanceActivity has been started.
        Intent back = waitForStarted(refund, BalanceActivity.class);
        assertEquals("退押金申请已受理，押金将原路退回", ShadowToast.getTextOfLatestToast());
        assertTrue(refund.isFinishing());

        // The returned intent is used to open the wallet, so the screen sees the same extras the
        // refund sent.
        BalanceActivity wallet = openWallet(back);
        assertEquals("0", text(wallet, R.id.tv_deposit_show_new));
        assertEquals("充值押金", text(wallet, R.id.tv_depoistback_or_rechargedepoist));
        // 退款记录在钱包明细的充值一栏
        assertEquals("押金退换 300", ExpenseCalendarActivityTest.rechargeRows(wallet).get(0));
    }
}
