package com.lorrolia.dxbike.cn.utils;

/**
 * 定位管理（定位由高德AMapLocationClient完成，本类不持有系统定位监听）
 */
public class MyLocationManager {

	/**
	 * 释放定位：没有持有的监听，无需释放
	 */
	public void destoryLocationManager() {
	}
}
