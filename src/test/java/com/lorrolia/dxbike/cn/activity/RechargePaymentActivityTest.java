/*
 * Tests paying the deposit through the stubbed Alipay PayTask. With no deposit the screen shows
 * 300, and an unpaid attempt only shows a toast. After PayTask.setPaid(true), a second attempt
 * opens the wallet and finishes this screen, and the wallet shows a 300 deposit with the refund
 * option.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.lorrolia.dxbike.cn.activity.BalanceActivityTest.openWallet;
import static com.lorrolia.dxbike.cn.activity.BalanceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RechargePaymentActivityTest extends AppTestBase {

    /**
     * setPaid is static and would carry over into later tests, so it is reset after each one.
     */
    @After
    public void unpaid() {
        PayTask.setPaid(false);
    }

    @Test
    public void depositIsPaidThroughAlipay() {
        loggedInUser(5, 0);
        // 没押金时钱包的押金一栏打开它（BalanceActivityTest）
        RechargePaymentActivity pay = Robolectric.buildActivity(RechargePaymentActivity.class).setup().get();
        waitFor("deposit amount", () -> text(pay, R.id.tv_recharge_payment_money).equals("300"));

        pay.findViewById(R.id.tv_recharge_payment_pay).performClick();
        waitFor("unpaid", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // 付款后押金是 300 而不是 600：没付款那次没有入账

        PayTask.setPaid(true);
        pay.findViewById(R.id.tv_recharge_payment_pay).performClick();
        Intent back = waitForStarted(pay, BalanceActivity.class);
        assertEquals("押金支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // openWallet comes from BalanceActivityTest and builds the wallet from the Intent this
        // screen started.
        BalanceActivity after = openWallet(back);
        assertEquals("300", text(after, R.id.tv_deposit_show_new));
        assertEquals("退换押金", text(after, R.id.tv_depoistback_or_rechargedepoist));
    }
}
