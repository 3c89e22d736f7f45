/*
 * Passes info-level messages straight to Android's Log under the given tag.
 */
package com.lorrolia.dxbike.cn.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class JLogUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
