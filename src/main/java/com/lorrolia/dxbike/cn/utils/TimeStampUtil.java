/*
 * Converts a date-time string into epoch milliseconds, reading it in the device's default time
 * zone.
 */
package com.lorrolia.dxbike.cn.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStampUtil {

	/**
	 * 时间字符串转时间戳
	 * @param time 格式 yyyy-MM-dd HH:mm:ss
	 * @return 毫秒，格式不对返回0
	 */
	public static long getMyStringToDate(String time) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe, so
		// concurrent callers never share one.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(time);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
