/*
 * Wraps the platform toast so it closes after a chosen number of milliseconds. makeText picks the
 * short or long platform length, and show posts a cancel on the main looper after that time.
 */
package com.lorrolia.dxbike.cn.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 可指定显示毫秒数的提示
 */
public class Toast {

	private android.widget.Toast mToast;
	private int mDuration;

	private Toast(android.widget.Toast toast, int duration) {
		this.mToast = toast;
		this.mDuration = duration;
	}

	/**
	 * @param duration 显示时长（毫秒）
	 */
	public static Toast makeText(Context context, CharSequence text, int duration) {
		android.widget.Toast toast = android.widget.Toast.makeText(context, text,
				duration > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
		return new Toast(toast, duration);
	}

	public void show() {
		mToast.show();
		// 到时间后关闭
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				mToast.cancel();
			}
		}, mDuration);
	}
}
