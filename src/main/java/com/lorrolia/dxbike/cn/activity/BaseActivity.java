/*
 * Common parent that records each live activity in a static list, adding it in onCreate and
 * removing it in onDestroy. Subclasses must call super in both methods for the list to stay
 * accurate.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的父类
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	// 已打开的界面，退出程序时逐个关闭
	public static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}

	/**
	 * Empty default, so subclasses override only the clicks they handle.
	 */
	@Override
	public void onClick(View v) {

	}
}
