/*
 * Holds one manual-lock review record as four strings: QR code number, creation time, handling
 * flag and reason, each kept as set with no parsing or checks.
 */
package com.lorrolia.dxbike.cn.bean;

/**
 * 手动锁车审核记录
 */
public class BikeCallBackBean {

	private String qrcodenum;
	private String createtime;
	private String isdeal;
	private String reason;

	public String getQrcodenum() {
		return qrcodenum;
	}

	public void setQrcodenum(String qrcodenum) {
		this.qrcodenum = qrcodenum;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getIsdeal() {
		return isdeal;
	}

	public void setIsdeal(String isdeal) {
		this.isdeal = isdeal;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
