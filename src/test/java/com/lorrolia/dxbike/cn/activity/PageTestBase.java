/*
 * Helpers for help and info pages. click presses a menu item and checks the target and "data"
 * extra of the Intent it started. show builds that page and compares its view-tree outline with a
 * freshly inflated copy of the layout. back presses the close button and checks the page is
 * finishing. opens chains the three in that order.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.AppTestBase;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 帮助、说明类界面测试的共用步骤：点菜单项、按它发出的 Intent 打开页面、看布局、点返回。
 */
public abstract class PageTestBase extends AppTestBase {

    /** 点菜单项，检查它打开的界面和 data，返回这个 Intent */
    protected static Intent click(Activity menu, int item, Class<?> target, String data) {
        menu.findViewById(item).performClick();
        // getNextStartedActivity removes the recorded Intent and returns null if the click started
        // nothing, in which case the next line throws.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        // A null data only matches when the extra is absent, because getStringExtra returns null
        // for a missing key.
        assertEquals(data, next.getStringExtra("data"));
        return next;
    }

    /** 按 Intent 打开页面，检查它显示的是 layout（界面结构和布局里写死的文字都一样） */
    protected static <T extends Activity> T show(Intent intent, Class<T> cls, int layout) {
        T page = Robolectric.buildActivity(cls, intent).setup().get();
        // The first child of android.R.id.content is the root view set by setContentView.
        View shown = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The layout is inflated with no parent, so the comparison covers structure and fixed text
        // but not values that code fills in.
        assertEquals(outline(LayoutInflater.from(page).inflate(layout, null)), outline(shown));
        return page;
    }

    /** 点返回，页面关闭 */
    protected static void back(Activity page, int back) {
        page.findViewById(back).performClick();
        assertTrue(page.isFinishing());
    }

    /** 点菜单项，打开它的页面，看布局，再返回 */
    protected static void opens(Activity menu, int item, Class<? extends Activity> target, String data, int layout, int back) {
        back(show(click(menu, item, target, data), target, layout), back);
    }

    /** 视图树的轮廓：类名和 id；没有 id 的文字（代码不会改的）也算进去 */
    private static String outline(View view) {
        // For example, a LinearLayout without an id holding a TextView with id 5 gives
        // LinearLayout#-1[TextView#5,]. NO_ID is -1, and every child is followed by a comma.
        StringBuilder sb = new StringBuilder(view.getClass().getSimpleName()).append('#').append(view.getId());
        // Only text without an id is included, since views with ids may have their text set by
        // code at runtime.
        if (view.getId() == View.NO_ID && view instanceof TextView) {
            sb.append('"').append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            sb.append('[');
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(outline(group.getChildAt(i))).append(',');
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
