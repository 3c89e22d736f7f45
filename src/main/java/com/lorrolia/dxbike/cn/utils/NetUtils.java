/*
 * Answers questions about the device's current connection from ConnectivityManager's active
 * network, and opens the wireless settings screen.
 */
package com.lorrolia.dxbike.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态工具类
 */
public class NetUtils {

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null comes back when the service is missing or no network is active, and every caller
		// treats null as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// 是否有网络连接
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	// 是否是wifi连接
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// 是否是移动网络连接
	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A connected network of another type, such as ethernet, makes both this method and
		// isWifiConnected return false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	// 当前连接类型，无连接返回-1
	public static int getConnectedType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// The value is one of ConnectivityManager's TYPE_ constants, for example TYPE_WIFI on
		// wifi.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	// 打开网络设置界面
	public static void startToSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
