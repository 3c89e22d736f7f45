/*
 * Base class for Robolectric tests that talk to a local backend server over HTTP. The server
 * starts once per JVM on a free port, and the dxbike system properties are set to its address
 * before any test runs. Each test then resets the server and the PreferenceUtil singleton, and
 * afterwards waits until the HTTP pool is idle. Helpers create a logged-in user on both server and
 * device, fake a GPS fix, and drive the main looper until a condition holds.
 */
package com.lorrolia.dxbike.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试基类：同一个 JVM 里启动一次后台替身服务器，并用系统属性把 HttpURL 指向它。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final BackendServer server;
    private static final AtomicInteger phoneSeq = new AtomicInteger();

    static {
        try {
            // Port 0 lets the system pick a free port, which getPort reads back.
            server = BackendServer.start(0);
        } catch (Exception e) {
            // Wrapping the failure in ExceptionInInitializerError makes the class fail to load, so
            // every subclass's tests fail instead of running with no server.
            throw new ExceptionInInitializerError(e);
        }
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("dxbike.comm", base + "api/");
        System.setProperty("dxbike.top", base);
        System.setProperty("dxbike.h5", base);
    }

    @Before
    public void resetState() throws Exception {
        server.reset();
        // PreferenceUtil 是单例，换一个测试就换了 Application，要重新取
        Field field = PreferenceUtil.class.getDeclaredField("preference");
        field.setAccessible(true);
        // Nulling the static field drops the instance tied to the previous test's Application.
        field.set(null, null);
    }

    /**
     * 测试结束前等发出的请求都回来、回调在主线程上跑完：不然回复落到下一个测试里，
     * 去关上一个测试里界面的对话框（那时主线程的消息队列已被 Robolectric 重置）。
     */
    @After
    public void waitForReplies() throws Exception {
        Field field = HttpUtils.class.getDeclaredField("POOL");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        // Callbacks that idle() runs can start new requests, so the pool is checked again after
        // idling and the loop repeats until no request is active.
        do {
            waitFor("请求回来", () -> pool.getActiveCount() == 0);
            idle();
        } while (pool.getActiveCount() > 0);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected PreferenceUtil prefs() {
        return PreferenceUtil.getInstance(context());
    }

    /** 每个测试用自己的手机号，避免 GET 缓存和服务器状态互相影响 */
    protected static String newPhone() {
        // Nanoseconds are scaled to microseconds, a counter is added, and the result is cut to 8
        // digits and zero-padded: 123456789012 plus counter 1 gives 13956789013.
        return String.format("139%08d", (System.nanoTime() / 1000 + phoneSeq.incrementAndGet()) % 100000000);
    }

    /** 在服务器上建一个已实名、有余额和押金的用户，并在手机上登录（姓名、身份证号也存在手机上） */
    protected String loggedInUser(double balance, double deposit) {
        String phone = newPhone();
        server.setBalance(phone, balance);
        server.setDeposit(phone, deposit);
        // Server and device get the same name and ID number, so both sides hold matching identity
        // data.
        server.setRealName(phone, "张三", "110101199003070011");
        prefs().setUserTel(phone);
        prefs().setString("mFullName", "张三");
        prefs().setUserCARID("110101199003070011");
        return phone;
    }

    protected void setLocation(double lat, double lon) {
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** 让主线程处理消息，直到条件成立（网络回调在主线程上） */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 10 seconds. Between checks it idles the main looper and sleeps 20 ms, and
        // on interrupt it restores the flag and keeps polling.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** 等待界面打开下一个界面，返回它的 Intent */
    protected static Intent waitForStarted(Activity activity, Class<?> target) {
        Intent[] found = new Intent[1];
        waitFor(target.getSimpleName(), () -> {
            Intent next;
            // Started intents are consumed from the shadow queue, so any screens opened before the
            // target are dropped. The one-element array lets the lambda hand the match out.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
