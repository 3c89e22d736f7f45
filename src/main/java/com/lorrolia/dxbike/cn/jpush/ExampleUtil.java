/*
 * Tells whether a string is null or holds only whitespace.
 */
package com.lorrolia.dxbike.cn.jpush;

public class ExampleUtil {

	// 字符串是否为空（null或只有空白）
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
