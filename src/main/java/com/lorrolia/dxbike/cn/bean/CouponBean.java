/*
 * Holds one coupon's end time and account value as plain strings, with no parsing or validation.
 */
package com.lorrolia.dxbike.cn.bean;

/**
 * 优惠券
 */
public class CouponBean {

	private String endtime;
	private String account;

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
