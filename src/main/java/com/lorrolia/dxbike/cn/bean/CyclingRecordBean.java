/*
 * Holds one ride record as plain strings: device, used time, creation date, start and end places,
 * sequence number, charge, start and end coordinates, equipment name, user id and status. No field
 * is parsed or checked, so whoever reads numeric values such as coordinates or the charge must
 * convert them.
 */
package com.lorrolia.dxbike.cn.bean;

/**
 * 骑行记录
 */
public class CyclingRecordBean {

	private String deviceno;
	private String usedtime;
	private String createdate;
	private String startpoint;
	private String endpoint;
	private String seqno;
	private String userMoney;
	/**
	 * Latitude and longitude are kept as separate strings. startlat pairs with startlong and
	 * endlat with endlong to form one point each.
	 */
	private String startlat;
	private String startlong;
	private String endlat;
	private String endlong;
	private String equipmentName;
	private String userid;
	/**
	 * Status is free text, and no set of allowed values is enforced here.
	 */
	private String status;

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public String getUsedtime() {
		return usedtime;
	}

	public void setUsedtime(String usedtime) {
		this.usedtime = usedtime;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setStartpoint(String startpoint) {
		this.startpoint = startpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}

	public String getStartlat() {
		return startlat;
	}

	public void setStartlat(String startlat) {
		this.startlat = startlat;
	}

	public String getStartlong() {
		return startlong;
	}

	public void setStartlong(String startlong) {
		this.startlong = startlong;
	}

	public String getEndlat() {
		return endlat;
	}

	public void setEndlat(String endlat) {
		this.endlat = endlat;
	}

	public String getEndlong() {
		return endlong;
	}

	public void setEndlong(String endlong) {
		this.endlong = endlong;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
