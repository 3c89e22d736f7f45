package com.lorrolia.dxbike.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CommonUtil {

	/**
	 * 跳转界面
	 * @param context 当前界面
	 * @param cls 目标界面
	 * @param isFinish 是否关闭当前界面
	 */
	public static void gotoActivity(Context context, Class<?> cls, boolean isFinish) {
		gotoActivityWithData(context, cls, null, isFinish);
	}

	/**
	 * 带数据跳转界面
	 * @param context 当前界面
	 * @param cls 目标界面
	 * @param bundle 传递的数据
	 * @param isFinish 是否关闭当前界面
	 */
	public static void gotoActivityWithData(Context context, Class<?> cls, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (isFinish && context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
