/*
 * Keeps one Context in a public static field that any code can read.
 */
package com.lorrolia.dxbike.cn.utils;

import android.content.Context;

public class Mcontext {
	
	public static Context mContext;
	
}
