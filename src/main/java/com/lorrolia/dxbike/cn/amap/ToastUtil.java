/*
 * Shows short toasts for map searches, from a string resource, from plain text, or as a fixed
 * route-failure message with the error code appended.
 */
package com.lorrolia.dxbike.cn.amap;

import android.content.Context;
import android.widget.Toast;

/**
 * 地图搜索结果提示
 */
public class ToastUtil {

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void show(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 搜索失败时提示错误码
	 */
	public static void showerror(Context context, int rCode) {
		show(context, "路线搜索失败，错误码：" + rCode);
	}
}
