/*
 * A button that counts down. startTickWork disables it and posts tickRunnable once a second on its
 * handler. Each run lowers secondsLeft and shows it, and when it reaches zero the saved text comes
 * back and the button is enabled again.
 */
package com.lorrolia.dxbike.cn.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮：点击后60秒内不可用，显示剩余秒数
 */
public class SendValidateButton extends Button {

	private static final int TICK_SECONDS = 60;
	private int secondsLeft = 0;
	private CharSequence normalText;
	private Handler mHandler = new Handler();

	private Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			secondsLeft--;
			if (secondsLeft > 0) {
				setText(secondsLeft + "秒");
				mHandler.postDelayed(this, 1000);
			} else {
				// 倒计时结束，恢复原来的文字
				setText(normalText);
				setEnabled(true);
			}
		}
	};

	public SendValidateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始倒计时
	 */
	public void startTickWork() {
		// A countdown already running ignores further calls, so repeated taps do not start a
		// second timer.
		if (secondsLeft > 0) {
			return;
		}
		normalText = getText();
		secondsLeft = TICK_SECONDS;
		setEnabled(false);
		setText(secondsLeft + "秒");
		mHandler.postDelayed(tickRunnable, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(tickRunnable);
	}
}
