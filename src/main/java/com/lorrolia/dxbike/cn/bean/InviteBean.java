/*
 * Holds one invitation record: the inviter and the isrealname value, both strings that
 * InviteAdapter shows in a row.
 */
package com.lorrolia.dxbike.cn.bean;

/**
 * 邀请记录
 */
public class InviteBean {

	private String inviter;
	private String isrealname;

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	public String getIsrealname() {
		return isrealname;
	}

	public void setIsrealname(String isrealname) {
		this.isrealname = isrealname;
	}
}
