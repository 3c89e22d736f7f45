/*
 * Shared helpers for map-screen tests. launchMap or showMap must run first: they build and resume
 * a NearByActivity and store its controller, activity and AMap in fields that every other helper
 * reads. openMap also waits for the centre marker titled with the nearby count. The other helpers
 * read markers, polylines, texts and visibility from that stored activity and map. later advances
 * Robolectric's main looper, and api calls the backend directly over HTTP, using the base URL from
 * a system property.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 地图首页测试的共用步骤。每个测试用自己的定位点：附近车辆的 GET 按 URL 缓存 1 秒，
 * 同一个点会拿到上一个测试刚缓存的结果。
 */
public abstract class MapTestBase extends AppTestBase {

    /**
     * These three fields are overwritten on every showMap, so references kept from an earlier
     * launch still point at the previous activity and map.
     */
    protected ActivityController<NearByActivity> controller;
    protected NearByActivity nearBy;
    protected AMap aMap;

    /** 手机在 (lat, lon) 时打开地图首页（像启动页那样，不带参数） */
    protected NearByActivity launchMap(double lat, double lon) {
        setLocation(lat, lon);
        return showMap(new Intent(context(), NearByActivity.class));
    }

    /** 用别的界面发来的 Intent 打开地图首页 */
    protected NearByActivity showMap(Intent intent) {
        // setup() drives the activity through create, start and resume before the map view is
        // looked up.
        controller = Robolectric.buildActivity(NearByActivity.class, intent).setup();
        nearBy = controller.get();
        aMap = ((MapView) nearBy.findViewById(R.id.map_nearby)).getMap();
        return nearBy;
    }

    /** 打开地图首页，等第一次视角停下后附近车辆出现 */
    protected NearByActivity openMap(double lat, double lon) {
        launchMap(lat, lon);
        waitFor("附近单车", () -> centreTitle() != null);
        return nearBy;
    }

    /** 屏幕中心那个 marker 的标题：附近单车(n) */
    protected String centreTitle() {
        // Returns the first marker whose title starts with 附近单车(, or null while none has one, for
        // example right after a refresh before the titles arrive.
        for (Marker marker : aMap.getMapScreenMarkers()) {
            if (marker.getTitle() != null && marker.getTitle().startsWith("附近单车(")) return marker.getTitle();
        }
        return null;
    }

    /**
     * Matches the title exactly and returns the first match or null. Bike markers are titled by
     * their number, e.g. 100001, so with duplicate titles only the first is found.
     */
    protected Marker marker(String title) {
        for (Marker marker : aMap.getMapScreenMarkers()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        return null;
    }

    /** 地图上的线（围栏、步行路线），替身地图不画，只能从它记着的线里看 */
    protected List<Polyline> polylines() {
        // Reads the map's private polylines field by reflection and copies it into a new list, so
        // later changes on the map don't change what the caller holds.
        return new ArrayList<>(ReflectionHelpers.<List<Polyline>>getField(aMap, "polylines"));
    }

    protected String text(int id) {
        return ((TextView) nearBy.findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return nearBy.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected void click(int id) {
        nearBy.findViewById(id).performClick();
    }

    /** Robolectric 的时钟走几秒：这期间的延时消息（倒计时、每秒一次的查询）执行 */
    protected static void later(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** 直接请求后台一个不签名的接口；form 不为 null 时按表单 POST */
    protected static String api(String path, String form) throws Exception {
        // The path is appended to the dxbike.comm property as-is, query string included, e.g.
        // Bespeak/QueryBespeakNow?userId=....
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("dxbike.comm") + path).openConnection();
        // A non-null form turns on output, which makes HttpURLConnection send a POST; with null
        // the request stays a GET.
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection.getInputStream throws on an HTTP error status, so a failing call
        // surfaces as an exception rather than as an error body.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
