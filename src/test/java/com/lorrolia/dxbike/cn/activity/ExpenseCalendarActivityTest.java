/*
 * Seeds the test server with one 2-yuan ride, ten 1-yuan rides, ten withdrawals, ten top-ups of 50
 * and a deposit refund. It then checks that ExpenseCalendarActivity spreads them over three
 * ViewPager tabs in pages of ten rows. Each list puts the newest entry first, so the oldest entry
 * of a tab only appears after a pull-up loads the second page. The static rechargeRows helper lets
 * other tests open this screen from a wallet and read the recharge tab as "type amount" strings.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.lorrolia.dxbike.cn.activity.BalanceActivityTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExpenseCalendarActivityTest extends AppTestBase {

    @Test
    public void ridesTopUpsAndRefundsInTabsWithPaging() throws IOException {
        String phone = loggedInUser(100, 300);
        ride(phone, "100005");                  // 最早的一次骑将军车（2 元）
        // Ten newer rides on 100001 push the 100005 ride off the first page.
        for (int i = 0; i < 10; i++) ride(phone, "100001");
        for (int i = 0; i < 10; i++) WithdrawActivityTest.withdraw(phone, "1");
        for (int i = 0; i < 10; i++) {
            // One form per top-up, each with amount 50, the phone in body, a success status and a
            // different trade number A0 to A9.
            http(HttpURL.URL_ALIPAY, "out_trade_no=A" + i + "&total_amount=50&body=" + phone + "&trade_status=TRADE_SUCCESS");
        }
        // With a null form, doOutput stays off, so this is a GET with an empty PayId.
        http(HttpURL.URL_DEPOSITBACK + "?UserId=" + phone + "&PayId=", null);

        ExpenseCalendarActivity detail = Robolectric.buildActivity(ExpenseCalendarActivity.class).setup().get();
        ViewPager pager = detail.findViewById(R.id.ViewPage_expensecalendar);
        ListView rides = detail.findViewById(R.id.lv_query_recharge);
        // There are eleven rides in all, so the first page is full at ten.
        waitFor("first page of rides", () -> rides.getAdapter().getCount() == 10);
        assertEquals("100001", cell(rides, 0, R.id.tv_cycling_devicenum));
        assertEquals("1", cell(rides, 0, R.id.tv_cycling_bikecost));
        // 列表拉到底再上拉：第二页接在第一页后面
        RideTestBase.pullUp(rides);
        waitFor("second page of rides", () -> rides.getAdapter().getCount() == 11);
        // Index 10 is the only row on the second page: the earliest ride, on 100005, costing 2.
        assertEquals("100005", cell(rides, 10, R.id.tv_cycling_devicenum));
        assertEquals("2", cell(rides, 10, R.id.tv_cycling_bikecost));

        // 充值一栏：只列充值和押金，不列骑行扣费和提现；上拉接着列，下拉回到第一页
        detail.findViewById(R.id.tv_expensecalendar_recharge).performClick();
        assertEquals(1, pager.getCurrentItem());
        ListView top = detail.findViewById(R.id.lv_query_expense);
        // The refund was made last, so it heads the list, ahead of the newest top-up.
        assertEquals(List.of("押金退换 300", "充值余额 50"), rows(top).subList(0, 2));
        assertEquals("支付宝支付", cell(top, 1, R.id.tv_detail_alipaywx));
        RideTestBase.pullUp(top);
        // Ten top-ups plus the refund make eleven rows, and the pull-up adds the last one.
        waitFor("last top-up below", () -> top.getAdapter().getCount() == 11);
        RideTestBase.pullDown(top);
        // A pull-down reloads from page one, so the count drops back to ten and does not add to
        // the rows.
        waitFor("first page again", () -> top.getAdapter().getCount() == 10);

        // 提现退款一栏
        detail.findViewById(R.id.tv_expensecalendar_up).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The tab header tv_up_1 must have mybuttoncolor as a plain ColorDrawable; any other
        // background type fails the cast.
        assertEquals(detail.getResources().getColor(R.color.mybuttoncolor),
                ((ColorDrawable) detail.findViewById(R.id.tv_up_1).getBackground()).getColor());
        ListView up = detail.findViewById(R.id.lv_query_up);
        // The refund plus ten withdrawals make eleven entries, so the first page holds ten.
        waitFor("refund and withdrawals", () -> up.getAdapter().getCount() == 10);
        assertEquals("押金退还", cell(up, 0, R.id.tv_detail_alipaywx));
        assertEquals("300", cell(up, 0, R.id.tv_expense_price_detail));
        RideTestBase.pullUp(up);
        waitFor("first withdrawal below", () -> up.getAdapter().getCount() == 11);
        // After the pull-up, row 10 is the earliest withdrawal.
        assertEquals("余额提现", cell(up, 10, R.id.tv_detail_alipaywx));
    }

    /** 从钱包打开明细，切到充值一栏，返回每行的“类型 金额” */
    static List<String> rechargeRows(Activity wallet) {
        // The click only records an intent; Robolectric does not launch it, so the helper builds
        // ExpenseCalendarActivity from getNextStartedActivity itself.
        wallet.findViewById(R.id.tv_wallet_detail).performClick();
        ExpenseCalendarActivity detail = Robolectric.buildActivity(ExpenseCalendarActivity.class,
                org.robolectric.Shadows.shadowOf(wallet).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.tv_expensecalendar_recharge).performClick();
        return rows(detail.findViewById(R.id.lv_query_expense));
    }

    private static List<String> rows(ListView list) {
        // Waits for at least one row, so it never reads a list that has not loaded yet.
        waitFor("rows", () -> list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row joins type and amount with one space, for example "充值余额 50".
            rows.add(cell(list, i, R.id.tv_mtype_state) + " " + cell(list, i, R.id.tv_expense_price_detail));
        }
        return rows;
    }

    /** 开锁骑一次再手动关锁，服务器记一次骑行和扣费 */
    private static void ride(String phone, String bike) throws IOException {
        // The assert stops a failed unlock from silently leaving out a ride that the list counts
        // depend on.
        assertTrue(RideTestBase.get("locks/Onlock", true, "userid", phone, "deviceno", bike).contains("开锁成功"));
        server.closeLock(bike);
    }

    private static String http(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A form makes the request a urlencoded POST in UTF-8; without one it stays a GET.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException on an HTTP error status, so a failed seeding call
        // aborts the test. readAllBytes needs Java 9 or later.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
