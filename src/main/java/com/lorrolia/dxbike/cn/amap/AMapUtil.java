/*
 * Turns route durations and distances into short display text for the map screens.
 */
package com.lorrolia.dxbike.cn.amap;

import java.text.DecimalFormat;

/**
 * 地图相关的显示工具
 */
public class AMapUtil {

	/**
	 * 时间显示：1小时5分钟、12分钟、30秒
	 * @param second 秒
	 */
	public static String getFriendlyTime(int second) {
		if (second >= 3600) {
			int hour = second / 3600;
			// Leftover seconds are dropped: 3900 s gives 1 hour 5 minutes, and 3659 s gives 1 hour
			// 0 minutes.
			int minute = (second % 3600) / 60;
			return hour + "小时" + minute + "分钟";
		}
		if (second >= 60) {
			return second / 60 + "分钟";
		}
		return second + "秒";
	}

	/**
	 * 距离显示：850米、1.2公里
	 * @param lenMeter 米
	 */
	public static String getFriendlyLength(int lenMeter) {
		if (lenMeter >= 1000) {
			DecimalFormat df = new DecimalFormat("0.0");
			// 1234 m gives 1.234, printed with one decimal as 1.2 km.
			return df.format(lenMeter / 1000.0) + "公里";
		}
		return lenMeter + "米";
	}
}
