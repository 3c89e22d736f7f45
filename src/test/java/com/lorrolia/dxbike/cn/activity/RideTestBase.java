/*
 * Shared helpers for ride-related screen tests. get signs and sends backend requests the way the
 * app does, and startRide, ridingNow and claims build server state through it. rowText, pullUp and
 * pullDown read and drive pull-to-refresh list views. get builds its URL from the dxbike.comm
 * system property, so that property must point at the test server before any helper runs. drag
 * relies on the ListView's direct parent being the view that handles the pull gesture.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.MyMD5;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/**
 * 骑行、锁车、手动锁车申请这些界面测试的共用步骤：像 App 那样签名请求后台，替用户开锁、提交申请。
 */
public abstract class RideTestBase extends AppTestBase {

    /** 像 App 一样发 GET：签名时参数按名字排序，加 ts、uid 和 Key 做 MD5，放在请求头里 */
    protected static String get(String endpoint, boolean signed, String... kv) throws IOException {
        // ts is in Unix seconds. The same value goes into the signed string and into the ts
        // header, so the two always match.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The TreeMap sorts keys, so the signed text is in name order whatever the argument order.
        // With a duplicate name, the signature keeps only the last value while the query keeps
        // both.
        Map<String, String> sorted = new TreeMap<>();
        StringBuilder query = new StringBuilder();
        // kv is read as name, value pairs. An odd length throws ArrayIndexOutOfBoundsException
        // when the last name is read.
        for (int i = 0; i < kv.length; i += 2) {
            sorted.put(kv[i], kv[i + 1]);
            // The query keeps caller order and URL-encodes values, but the signed text uses raw
            // values plus ts and uid. For example, userid=138, deviceno=100002 gives the query
            // ?userid=138&deviceno=100002 and the signed text
            // deviceno=100002&ts=…&uid=110&userid=138.
            query.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        sorted.put("ts", ts);
        sorted.put("uid", "110");
        StringBuilder all = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            all.append(all.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // endpoint has no leading slash and is appended straight to the property, so the property
        // must supply its own trailing separator.
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("dxbike.comm") + endpoint + query).openConnection();
        if (signed) {
            // The sign header is the MD5 of the sorted string with AppComm.Key appended. Unsigned
            // calls send only the query, with no headers.
            conn.setRequestProperty("sign", MyMD5.md5(all + AppComm.Key));
            conn.setRequestProperty("ts", ts);
            conn.setRequestProperty("uid", "110");
        }
        // HttpURLConnection throws IOException here on an error status, so a server failure
        // surfaces as a test error rather than as a reply string.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 在别的手机上扫码开锁：后台开一单（locks/Onlock），这台手机上没有骑行的记录；返回订单号 */
    protected String startRide(String phone, String bike) throws Exception {
        String reply = get("locks/Onlock", true, "userid", phone, "deviceno", bike);
        // Any reply without 0037 fails the test, with the whole reply as the message.
        if (!reply.contains("0037")) throw new AssertionError(reply);
        // The order number is taken from element 0 of the in-progress ride array the server
        // returns for this phone.
        return new JSONArray(ridingNow(phone)).getJSONObject(0).getString("seqno");
    }

    /** 后台此刻记着的该用户进行中的骑行（没有时是 0030） */
    protected static String ridingNow(String phone) throws IOException {
        return get("ridingrecord/QueryRidingInfoNow", true, "userid", phone);
    }

    /** 骑行中提交 n 次手动锁车申请，前 n-1 次被平台以“第 i 次未关锁”拒绝，最后一次待审核 */
    protected static void claims(String phone, String bike, int n) throws IOException {
        // For n=3, claims 1 and 2 are each sent and then rejected with 第1次未关锁 and 第2次未关锁, while
        // claim 3 is left unreviewed. With n=0 nothing is sent.
        for (int i = 1; i <= n; i++) {
            String reply = get("ridingrecord/SetOutstandingFee", true, "userid", phone, "deviceno", bike, "address", "停车点" + i);
            if (!reply.contains("0028")) throw new AssertionError(reply);
            if (i < n) server.reviewClaim(phone, false, "第" + i + "次未关锁");
        }
    }

    /** 推送打开界面：通知的文字放在 EXTRA_ALERT 里 */
    protected Intent push(Class<?> screen, String alert) {
        return new Intent(context(), screen).putExtra(JPushInterface.EXTRA_ALERT, alert);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** 列表第 position 行里 id 那个文字控件的内容，这一行里看不到它时为 null */
    protected static String rowText(ListView list, int position, int id) {
        // A fresh row is built from the adapter on each call rather than read from the screen, so
        // it works for rows that are scrolled away.
        View row = list.getAdapter().getView(position, null, list);
        // This walks from the target view up to the row root, and any view on that path that is
        // not VISIBLE makes the result null. The row root itself is never checked.
        for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return null;
        }
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 把列表滚到底，再在下拉刷新控件上往上拖一下（加载更多），等它一秒后去取 */
    protected static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        drag(list, -200);
    }

    /** 把列表滚到顶，再往下拖一下（刷新第一页） */
    protected static void pullDown(ListView list) {
        list.setSelection(0);
        drag(list, 200);
    }

    private static void drag(ListView list, int dy) {
        idle();
        // The list's parent is treated as the pull-to-refresh container that receives the touch
        // events.
        View pull = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // An upward drag (dy<0) starts 10 px above the bottom edge and a downward one starts 10 px
        // below the top, both at the horizontal centre. For example, a 480-high container with
        // dy=-200 moves from y=470 to y=270.
        int x = pull.getWidth() / 2, y = dy < 0 ? pull.getHeight() - 10 : 10;
        // DOWN, MOVE and UP share one down time t, with event times 50 ms apart, so the view sees
        // them as one gesture.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Advancing the main looper by one second runs any delayed refresh or load-more work
        // before the caller starts polling.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
