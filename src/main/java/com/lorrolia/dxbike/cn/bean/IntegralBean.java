/*
 * Holds one credit score change as strings: when it happened, the score, the kind of change and
 * the upordown value. Nothing is parsed, so any arithmetic or sign handling on the score happens
 * outside this class.
 */
package com.lorrolia.dxbike.cn.bean;

/**
 * 信用积分记录
 */
public class IntegralBean {

	private String createtime;
	private String creditscore;
	private String credittype;
	private String upordown;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreditscore() {
		return creditscore;
	}

	public void setCreditscore(String creditscore) {
		this.creditscore = creditscore;
	}

	public String getCredittype() {
		return credittype;
	}

	public void setCredittype(String credittype) {
		this.credittype = credittype;
	}

	public String getUpordown() {
		return upordown;
	}

	public void setUpordown(String upordown) {
		this.upordown = upordown;
	}
}
