/*
 * Tests the ride history screen's three tabs (7 days, 30 days and all) and the ride detail screen
 * they open. Rides are created through the test server, and each tab's list is waited for because
 * it fills asynchronously. The 7-day and 30-day tabs give the detail screen only an order number,
 * while the all tab also passes the start coordinates. assertWay builds the detail screen from
 * that intent and checks the bike, duration, fare, both markers and the line between them. Further
 * tests cover an empty history, a ride still running, and paging at ten rows per page.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CyclingRecordActivityTest extends RideTestBase {

    // 100002 停在 (39.9085, 116.3955)，骑到 (39.91, 116.399) 锁车
    private static final LatLng START = new LatLng(39.9085, 116.3955), END = new LatLng(39.91, 116.399);

    @Test
    public void finishedRideIsInEachTabAndOpensItsWay() throws Exception {
        String phone = loggedInUser(10, 300);
        startRide(phone, "100002");
        // Closing the lock ends the ride, and the uploaded address gives it an end point at 39.91,
        // 116.399.
        server.closeLock("100002");
        get("locks/UploadAddress", false, "UserId", phone, "deviceNo", "100002", "Lon", "116.399", "Lat", "39.91");

        CyclingRecordActivity screen = Robolectric.buildActivity(CyclingRecordActivity.class).setup().get();
        ListView seven = (ListView) screen.findViewById(R.id.lv_query_sevev);
        waitFor("近7天", () -> seven.getCount() == 1);
        assertEquals("100002", rowText(seven, 0, R.id.tv_cycling_devicenum));
        // The ride's cost is shown as "1".
        assertEquals("1", rowText(seven, 0, R.id.tv_cycling_bikecost));
        // 近7天、近30天只把订单号交给行程详情，详情页自己去查这一单
        seven.performItemClick(null, 0, 0);
        // assertWay is given the intent this click started, so the next getNextStartedActivity
        // call reads a later start.
        assertWay(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.tv_query_month).performClick();
        // The selected tab's text turns red, and choosing another tab turns it back to black, as
        // the next check shows.
        assertEquals(screen.getResources().getColor(R.color.red), ((TextView) screen.findViewById(R.id.tv_query_month)).getCurrentTextColor());
        ListView month = (ListView) screen.findViewById(R.id.lv_query_month);
        waitFor("近30天", () -> month.getCount() == 1);

        screen.findViewById(R.id.tv_query_all).performClick();
        assertEquals(screen.getResources().getColor(R.color.black), ((TextView) screen.findViewById(R.id.tv_query_month)).getCurrentTextColor());
        ListView all = (ListView) screen.findViewById(R.id.lv_query_all);
        waitFor("全部", () -> all.getCount() == 1);
        all.performItemClick(null, 0, 0);
        Intent way = shadowOf(screen).getNextStartedActivity();
        // Unlike the other tabs, the all tab's intent carries the start latitude as a String
        // extra.
        assertEquals("39.9085", way.getStringExtra("startlat"));
        assertWay(way);
    }

    @Test
    public void emptyHistoryShowsServerMessageAndRunningRideSaysSo() throws Exception {
        loggedInUser(10, 300);
        CyclingRecordActivity empty = Robolectric.buildActivity(CyclingRecordActivity.class).setup().get();
        empty.findViewById(R.id.tv_query_all).performClick();
        TextView tip = (TextView) empty.findViewById(R.id.tv_query_all_tip);
        waitFor("tip", () -> "暂无骑行记录".equals(tip.getText().toString()));
        assertEquals(View.GONE, empty.findViewById(R.id.lv_query_all).getVisibility());

        // A second, fresh account, so its only ride in history is the one it is still riding.
        String phone = loggedInUser(10, 300);
        startRide(phone, "100003");
        CyclingRecordActivity screen = Robolectric.buildActivity(CyclingRecordActivity.class).setup().get();
        ListView seven = (ListView) screen.findViewById(R.id.lv_query_sevev);
        waitFor("running ride in 7 days", () -> seven.getCount() == 1);
        seven.performItemClick(null, 0, 0);
        // Opened for a running ride, the detail screen toasts and draws no markers.
        MyWayActivity way = Robolectric.buildActivity(MyWayActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor("way says riding", () -> "您正在骑行中...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((MapView) way.findViewById(R.id.map_my_way)).getMap().getMapScreenMarkers().isEmpty());

        // The toast is reset so the next check sees the toast from the all tab click, not the one
        // from the detail screen.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_query_all).performClick();
        ListView all = (ListView) screen.findViewById(R.id.lv_query_all);
        waitFor("running ride", () -> all.getCount() == 1);
        all.performItemClick(null, 0, 0);
        assertEquals("您正在骑行中...", ShadowToast.getTextOfLatestToast());
        // On the all tab, a running ride only toasts and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void eachTabLoadsNextPageBelowAndKeepsRowsAtTheEnd() throws Exception {
        String phone = loggedInUser(20, 300);
        // Started first, this ride is the oldest of eleven and so falls on the second page in
        // newest-first order.
        startRide(phone, "100002");             // 最早的一次，在第二页
        server.closeLock("100002");
        for (int i = 0; i < 10; i++) {
            startRide(phone, "100001");
            server.closeLock("100001");
        }
        CyclingRecordActivity screen = Robolectric.buildActivity(CyclingRecordActivity.class).setup().get();
        // Each pair holds the tab button to click and that tab's list; 0 marks the 7-day tab,
        // which is already selected when the screen opens and needs no click.
        int[][] tabs = {{0, R.id.lv_query_sevev}, {R.id.tv_query_month, R.id.lv_query_month}, {R.id.tv_query_all, R.id.lv_query_all}};
        for (int[] tab : tabs) {
            if (tab[0] != 0) screen.findViewById(tab[0]).performClick();
            ListView list = (ListView) screen.findViewById(tab[1]);
            waitFor("first page", () -> list.getCount() == 10);
            pullUp(list);
            waitFor("second page below the first", () -> list.getCount() == 11);
            // Row 10, the eleventh, must be the oldest ride on 100002, which shows the second page
            // is appended below the first.
            assertEquals("100002", rowText(list, 10, R.id.tv_cycling_devicenum));
        }
        // 全部一栏再往下没有了：提示一下，已有的记录照样显示
        ListView all = (ListView) screen.findViewById(R.id.lv_query_all);
        pullUp(all);
        waitFor("no more", () -> "暂无骑行记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(11, all.getCount());
    }

    /** 行程详情：车辆、时长、费用，地图上起点、终点和两点间的线 */
    private static void assertWay(Intent intent) {
        assertEquals(MyWayActivity.class.getName(), intent.getComponent().getClassName());
        MyWayActivity way = Robolectric.buildActivity(MyWayActivity.class, intent).setup().get();
        TextView bike = (TextView) way.findViewById(R.id.tv_my_way_bikeno);
        // The detail screen looks up the order itself, so the test waits for the bike number
        // before reading the other fields.
        waitFor("ride shown", () -> "100002".equals(bike.getText().toString()));
        assertEquals("1分钟", ((TextView) way.findViewById(R.id.tv_my_way_usedtime)).getText().toString());
        assertEquals("1", ((TextView) way.findViewById(R.id.tv_my_way_payamount)).getText().toString());
        AMap map = ((MapView) way.findViewById(R.id.map_my_way)).getMap();
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(2, markers.size());
        // The markers come in order, start first, then end, and only the start marker's title is
        // checked.
        assertEquals("起点", markers.get(0).getTitle());
        assertEquals(START, markers.get(0).getPosition());
        assertEquals(END, markers.get(1).getPosition());
        // The line is read from the map's polylines field, and the first line must run straight
        // from START to END.
        List<Polyline> lines = ReflectionHelpers.getField(map, "polylines");
        assertEquals(List.of(START, END), lines.get(0).getPoints());
    }
}
