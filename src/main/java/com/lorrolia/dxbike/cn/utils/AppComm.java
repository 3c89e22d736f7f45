/*
 * Holds shared settings as public static String fields: keys, page sizes, transaction and query
 * type codes, tip and share texts, a search radius, plus one text filter. None of the fields is
 * final, so an assignment anywhere changes the value for every reader.
 */
package com.lorrolia.dxbike.cn.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AppComm {
	/**签名的key*/
	public static String Key = "YOUR_SIGN_KEY";
	
	/** 每页显示的item数量 */
	public static String ItemNum = "10";
	/**
	 * Alternative page size, far larger than ItemNum.
	 */
	public static String ItemNumMAX = "99999";

	/** 交易类型 1充值，2消费，3团体充值，4 充值赠送，5押金，6免押金，7退押金'*/
	public static String Type1 = "1";
	public static String Type2 = "2";
	public static String Type3 = "3";
	public static String Type4 = "4";
	public static String Type5 = "5";
	public static String Type6 = "6";
	public static String Type7 = "7";
	
	public static String queryType7 = "7";
	public static String queryType30 = "30";
	public static String queryTypeAll = "All";
	public static String queryRecharge = "1";
	public static String queryUp = "3";
	public static String queryDeposit = "5";
	public static String queryExpense = "2";
	
	/** 退押金 */
	public static String DepositBackTip = "退换押金";
	public static String RechargeDepositTip = "充值押金";
	public static String mBlance = "余额";
	public static String mDeposit = "押金";
	
	// 分享的数据
	public static String mShareTitle = "走路太远？打车太近？不想挤地铁？那就骑大宋骁骑";
	public static String mShareContent = "扫码即可开锁，随去随用！";
	
	public static String mTableID = "YOUR_AMAP_TABLE_ID";
	
	/**每次查询的范围*/
	public static String mRadius = "3000";
	
	/**高德地图key*/
	public static String mGDKey="YOUR_AMAP_KEY";

	/** 只保留字母和汉字 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Removes every character outside ASCII letters and the CJK range U+4E00 to U+9FA5, so "ab
		// 12中!" becomes "ab中"; a null argument throws from matcher.
		String regEx = "[^a-zA-Z\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

}
