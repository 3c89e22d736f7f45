/*
 * Verifies that a custom top-up credits the balance only after payment succeeds. PayTask's static
 * paid flag decides how each payment ends. It is reset after every test so that the next test
 * starts unpaid.
 */
package com.lorrolia.dxbike.cn.activity;

import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.lorrolia.dxbike.cn.activity.BalanceActivityTest.text;
import static org.junit.Assert.assertEquals;

public class AliPayRechargeCustomActivityTest extends AppTestBase {

    @After
    public void unpaid() {
        // Static state outlives a single test, so without this reset a paid flag set here would
        // carry into other tests.
        PayTask.setPaid(false);
    }

    @Test
    public void topUpCreditsBalanceOnlyWhenPaid() {
        loggedInUser(8, 300);
        // 钱包的“充值”按钮打开它（BalanceActivityTest）
        AliPayRechargeCustomActivity topUp = Robolectric.buildActivity(AliPayRechargeCustomActivity.class).setup().get();
        waitFor("balance", () -> text(topUp, R.id.tv_recharge_custom_balance).equals("8"));

        topUp.findViewById(R.id.tv_recharge_custom_pay).performClick();
        // With the amount field empty, pay is refused locally with a toast before any payment is
        // tried.
        assertEquals("请输入充值金额！", ShadowToast.getTextOfLatestToast());

        // 没付款（默认）：提示未完成，余额不变
        topUp.findViewById(R.id.tv_recharge_custom_50).performClick();
        // The 50 shortcut writes "50" into the amount field, which the next pay click uses.
        assertEquals("50", text(topUp, R.id.ed_recharge_custom_money));
        topUp.findViewById(R.id.tv_recharge_custom_pay).performClick();
        waitFor("unpaid", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        // 付款：支付宝通知服务器入账，界面从服务器取回新余额（8 + 12.5，没付款的 50 没有入账）
        PayTask.setPaid(true);
        ((EditText) topUp.findViewById(R.id.ed_recharge_custom_money)).setText("12.5");
        topUp.findViewById(R.id.tv_recharge_custom_pay).performClick();
        // The balance is fetched from the server again: 8 + 12.5 = 20.5, which shows the unpaid 50
        // was never credited.
        waitFor("new balance", () -> text(topUp, R.id.tv_recharge_custom_balance).equals("20.5"));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }
}
