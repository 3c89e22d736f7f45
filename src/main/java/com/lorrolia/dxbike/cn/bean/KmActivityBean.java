/*
 * Holds an activity page entry as two strings, a url and a bitmap value, with no loading or
 * checks.
 */
package com.lorrolia.dxbike.cn.bean;

/**
 * 活动页
 */
public class KmActivityBean {

	private String url;
	private String bitmap;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBitmap() {
		return bitmap;
	}

	public void setBitmap(String bitmap) {
		this.bitmap = bitmap;
	}
}
