/*
 * Robolectric tests for the withdrawal screen: a balance withdrawal ("mMB") that reaches the
 * success screen, lowers the wallet balance and appears in the paged history; a deposit withdrawal
 * ("mMD") that empties the deposit; and the input checks, which refuse with toasts. Screens
 * started by the code under test are only recorded, so each one is rebuilt from its intent with
 * Robolectric.buildActivity before the test clicks on it.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.lorrolia.dxbike.cn.activity.BalanceActivityTest.cell;
import static com.lorrolia.dxbike.cn.activity.BalanceActivityTest.openWallet;
import static com.lorrolia.dxbike.cn.activity.BalanceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawActivityTest extends AppTestBase {

    /**
     * ID has 18 characters and CARD 19 digits; the check test shows a 14-character id and a
     * 12-digit card being refused, so both must keep passing the screen's format checks.
     */
    private static final String ID = "110101199003070011", CARD = "6222021234567890123";

    @Test
    public void balanceWithdrawalLowersBalanceAndShowsInHistory() throws IOException {
        // The first argument is the starting balance, as the wallet check below bears out: 50
        // minus the 20 withdrawn gives the asserted 30.
        String phone = loggedInUser(50, 300);
        WithdrawActivity withdraw = open("mMB");
        fill(withdraw, "张三", ID, "工行北京分行", CARD, "20");
        withdraw.findViewById(R.id.btn_commit_withdraw).performClick();
        Intent done = waitForStarted(withdraw, UpMoneySuccessActivity.class);
        assertTrue(withdraw.isFinishing());
        UpMoneySuccessActivity success = Robolectric.buildActivity(UpMoneySuccessActivity.class, done).setup().get();
        success.findViewById(R.id.tv_up_money_success_finish).performClick();
        assertTrue(success.isFinishing());
        assertEquals("30", text(openWallet(null), R.id.tv_balance_show_new));

        // 提现记录：银行名由卡号前六位查出；之后又提了 10 次，第一次在第二页，接在后面
        for (int i = 0; i < 10; i++) withdraw(phone, "1");
        withdraw.findViewById(R.id.btn_query_withdraw).performClick();
        QueryWithdrawActivity history = Robolectric.buildActivity(QueryWithdrawActivity.class,
                shadowOf(withdraw).getNextStartedActivity()).setup().get();
        ListView list = history.findViewById(R.id.lv_querywithdraw);
        // The first page holds ten rows, filled by the ten later withdrawals of 1; waiting on the
        // count gives the backend reply time to arrive.
        waitFor("history", () -> list.getAdapter().getCount() == 10);
        // Pulling up at the end loads the next page, whose single record, the withdrawal of 20, is
        // appended as index 10 rather than replacing the rows.
        RideTestBase.pullUp(list);
        waitFor("second page below", () -> list.getAdapter().getCount() == 11);
        assertEquals("中国工商银行", cell(list, 10, R.id.tv_withdraw_cardname));
        assertEquals(CARD, cell(list, 10, R.id.tv_withdraw_cardnum));
        assertEquals("20", cell(list, 10, R.id.tv_withdraw_money));
    }

    /** 像 App 一样向后台申请一次余额提现 */
    static void withdraw(String phone, String money) throws IOException {
        // Sends the same fields the form collects, but with the bank name given directly; on
        // failure the assertion message is the whole reply.
        String reply = RideTestBase.get("accounts/UserCash", true, "userid", phone, "cashmoney", money, "bankcardnumber", CARD,
                "bankname", "中国工商银行", "bankaccount", "工行北京分行", "bankaccountname", "张三", "idcardnumber", ID);
        assertTrue(reply, reply.contains("userTotal"));
    }

    @Test
    public void depositWithdrawalReturnsTheWholeDeposit() {
        loggedInUser(5, 300);
        WithdrawActivity withdraw = open("mMD");
        // In deposit mode the amount field is hidden, so fill passes an empty amount and the whole
        // deposit is requested.
        assertEquals(View.GONE, withdraw.findViewById(R.id.ed_moeny_withdraw).getVisibility());
        fill(withdraw, "张三", ID, "工行北京分行", CARD, "");
        withdraw.findViewById(R.id.btn_commit_withdraw).performClick();
        waitForStarted(withdraw, UpMoneySuccessActivity.class);
        BalanceActivity wallet = openWallet(null);
        assertEquals("0", text(wallet, R.id.tv_deposit_show_new));
        assertEquals("5", text(wallet, R.id.tv_balance_show_new));
    }

    @Test
    public void checksStopBadInputBeforeSending() {
        loggedInUser(50, 300);
        WithdrawActivity withdraw = open("mMB");
        EditText name = withdraw.findViewById(R.id.ed_realname_withdraw);
        name.setText("张三 12");
        assertEquals("张三", name.getText().toString());   // 姓名只留字母和汉字

        // Apart from the filtered name the fields are still empty, so the empty-field check fires
        // first; each later fill corrects the previous fault so that the next check is reached.
        withdraw.findViewById(R.id.btn_commit_withdraw).performClick();
        assertEquals("五项内容都不能为空！", ShadowToast.getTextOfLatestToast());
        fill(withdraw, "张三", "11010119900307", "工行北京分行", CARD, "20");
        withdraw.findViewById(R.id.btn_commit_withdraw).performClick();
        assertEquals("输入的身份证号不正确！", ShadowToast.getTextOfLatestToast());
        fill(withdraw, "张三", ID, "工行北京分行", "622202123456", "20");
        withdraw.findViewById(R.id.btn_commit_withdraw).performClick();
        assertEquals("输入的银行卡号不正确！", ShadowToast.getTextOfLatestToast());
        // 卡号前六位查不到银行：不提交
        fill(withdraw, "张三", ID, "工行北京分行", "9999991234567890", "20");
        withdraw.findViewById(R.id.btn_commit_withdraw).performClick();
        assertEquals("请输入正确的银行卡号！", ShadowToast.getTextOfLatestToast());
        // Waits half a second so that a reply, had a request gone out, would have arrived before
        // checking that no screen started and the balance is still 50.
        long later = System.currentTimeMillis() + 500;
        waitFor("后台不会回复", () -> System.currentTimeMillis() > later);
        assertNull(shadowOf(withdraw).getNextStartedActivity());
        assertEquals("50", text(openWallet(null), R.id.tv_balance_show_new));
    }

    /** 提现界面由外部打开，带 data：mMB 提余额，mMD 提押金 */
    private WithdrawActivity open(String data) {
        Intent intent = new Intent(context(), WithdrawActivity.class).putExtra("data", data);
        return Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
    }

    /**
     * Sets all five fields, including the amount even when it is hidden in deposit mode.
     */
    private static void fill(WithdrawActivity w, String name, String id, String branch, String card, String money) {
        ((EditText) w.findViewById(R.id.ed_realname_withdraw)).setText(name);
        ((EditText) w.findViewById(R.id.ed_cardid_withdraw)).setText(id);
        ((EditText) w.findViewById(R.id.ed_cardid_addr_withdraw)).setText(branch);
        ((EditText) w.findViewById(R.id.ed_cardnum_withdraw)).setText(card);
        ((EditText) w.findViewById(R.id.ed_moeny_withdraw)).setText(money);
    }
}
