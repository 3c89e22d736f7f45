/*
 * Application subclass that only holds static fields shared across activities; the polyline list
 * starts empty, and the counter and coordinates start at zero until other code sets them.
 */
package com.lorrolia.dxbike.cn;

import android.app.Application;

import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	// 地图上的电子围栏线
	public static List<Polyline> myPolyLines = new ArrayList<Polyline>();
	// 计数（退出登录、退出程序时清零）
	public static int mINum = 0;
	// 当前定位纬度
	public static double Latitude;
	// 当前定位经度
	public static double Longitude;

}
