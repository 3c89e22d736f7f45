/*
 * Handles connectivity-change broadcasts and ignores every other action. It posts a NetEvent on
 * the default EventBus carrying whether any network is connected, logs the connection type, and
 * shows a toast naming Wi-Fi, mobile data or no connection.
 */
package com.lorrolia.dxbike.cn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.lorrolia.dxbike.cn.utils.NetEvent;
import com.lorrolia.dxbike.cn.utils.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * 监听网络状态变化的广播
 * 
 */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			boolean isConnected = NetUtils.isNetworkConnected(context);
			boolean isWifi = NetUtils.isWifiConnected(context);
			AbLogUtil.i("4", "网络连接类型：" + NetUtils.getConnectedType(context));
			if (isConnected) {
				AbLogUtil.i("1", "网络状态：" + isConnected);
				// The event is posted before the Wi-Fi/mobile split, so subscribers get true for
				// either network type.
				EventBus.getDefault().post(new NetEvent(true));
				if (isWifi) {
					AbLogUtil.i("2", "wifi状态：" + NetUtils.isWifiConnected(context));
					Toast.makeText(context, "有网络连接", Toast.LENGTH_LONG).show();
				} else {
					AbLogUtil.i("3", "移动网络状态：" + NetUtils.isMobileConnected(context));
					Toast.makeText(context, "GPRS流量", Toast.LENGTH_LONG).show();
				}
			} else {
				EventBus.getDefault().post(new NetEvent(false));
				Toast.makeText(context, "无网络连接", Toast.LENGTH_LONG).show();
			}
		}
	}
}
