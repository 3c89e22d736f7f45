/*
 * Holds one withdrawal record as strings: sequence number, bank card number, bank name, amount and
 * time. The card number is stored in full as given, so the caller must do any masking before
 * display.
 */
package com.lorrolia.dxbike.cn.bean;

/**
 * 提现记录
 */
public class QueryWithdrawBean {

	private String seqno;
	private String bankcardnumber;
	private String bankname;
	private String cashmoney;
	private String cashdatetime;

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getBankcardnumber() {
		return bankcardnumber;
	}

	public void setBankcardnumber(String bankcardnumber) {
		this.bankcardnumber = bankcardnumber;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getCashmoney() {
		return cashmoney;
	}

	public void setCashmoney(String cashmoney) {
		this.cashmoney = cashmoney;
	}

	public String getCashdatetime() {
		return cashdatetime;
	}

	public void setCashdatetime(String cashdatetime) {
		this.cashdatetime = cashdatetime;
	}
}
