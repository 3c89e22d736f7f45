/*
 * Holds one top-up or spending record as strings: sequence number, pay date, type, amount and
 * status. Values are stored exactly as set, so the screen that shows them must format the amount
 * or date.
 */
package com.lorrolia.dxbike.cn.bean;

/**
 * 充值/消费记录
 */
public class ExpenseRecordBean {

	private String seqno;
	private String paydate;
	private String paytype;
	private String payamount;
	private String paystatus;

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getPayamount() {
		return payamount;
	}

	public void setPayamount(String payamount) {
		this.payamount = payamount;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}
}
