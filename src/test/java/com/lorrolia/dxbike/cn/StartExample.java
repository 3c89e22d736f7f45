/*
 * Runs the app the way a launcher would. A fixed location is set first, then MainActivity is built
 * and shown, and the flow follows its start of NearByActivity by building that activity from the
 * captured intent. show prints every visible text and, only under native graphics, writes a PNG of
 * the window. The test asserts nothing beyond its waits.
 */
package com.lorrolia.dxbike.cn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lorrolia.dxbike.cn.activity.MainActivity;
import com.lorrolia.dxbike.cn.activity.NearByActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * 启动示例（不在测试中运行）：像 Android 一样启动 MainActivity，走到地图页，
 * 打印每个界面的可见文字和地图上的标记，并把截图存到 target/screens/（截图要原生图形，只有 x86_64 上有）。
 * mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        setLocation(39.908, 116.397);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main);
        // Advancing the main looper clock by 2 seconds runs messages posted with delays up to that
        // long.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = waitForStarted(main, NearByActivity.class);
        NearByActivity nearBy = Robolectric.buildActivity(NearByActivity.class, next).setup().get();
        MapView map = (MapView) nearBy.findViewById(R.id.map_nearby);
        // More than one marker must be on screen before anything is printed.
        waitFor("bikes on the map", () -> map.getMap().getMapScreenMarkers().size() > 1);
        show(nearBy);
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            System.out.println("  标记: " + marker.getTitle() + " " + marker.getPosition());
        }
    }

    private void show(Activity activity) throws Exception {
        idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("  (这台机器没有原生图形，不存截图)");
            return;
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Width and height are at least 1 because Bitmap.createBitmap rejects zero sizes, which a
        // window not yet laid out can have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void printTexts(View view) {
        // A hidden view skips its whole subtree, and text is printed depth first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
