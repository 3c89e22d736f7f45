package com.lorrolia.dxbike.cn.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	private SharedPreferences sharedPreference;
	private String packageName = "";
	private static PreferenceUtil preference = null;
	
	// 是否自动登录
	public static final String AUTOLOGIN="autologin";
	//手机号码
	public static final String USERNAME="usertel";
	// 密码
	public static final String PASSWORD="password";
	// 余额
	public static final String BALANCE="balance";
	// 提醒
	public static final String REMINDWORD="remindword";

	//零售商id
	public static final String LEID="idstoreid";
	
	// 真实姓名
	public static final String REALNAME="realname";
	// 身份证号
	public static final String USERCARID="usercarid";
	// 零售ID
	public static final String STOREID="storeid";
	
	// 锁密码开关
	public static final String lockFlag="false";

	/**
	 * This is the file name that PreferenceManager.getDefaultSharedPreferences uses, so both APIs
	 * see the same values.
	 */
	public PreferenceUtil(Context context) {
		packageName = context.getPackageName() + "_preferences";
		sharedPreference = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
	}

	/**
	 * 获取PreferenceUtil实例
	 * @param context 上下文
	 * @return PreferenceUtil实例
	 */
	public static synchronized PreferenceUtil getInstance(Context context) {
		if (preference == null) {
			preference = new PreferenceUtil(context);
		}

		return preference;
	}
	
	//获取存储realname
	public String getRealName(String defValue) {
		String value = sharedPreference.getString(REALNAME, defValue);
		return value;
	}
	
	//将realname存储
	public void setRealName(String value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(REALNAME, value);
		// commit() writes to disk synchronously on the calling thread. Its boolean result is
		// ignored, as in every setter here.
		edit.commit();
	}
	
	//获取存储USERCARID
		public String getUserCARID(String defValue) {
			String value = sharedPreference.getString(USERCARID, defValue);
			return value;
		}
		
		//将USERCARID存储
		public void setUserCARID(String value) {
			SharedPreferences.Editor edit = sharedPreference.edit();
			edit.putString(USERCARID, value);
			edit.commit();
		}
		

	
	//获取存储tel
	public String getUserTel(String defValue) {
		String value = sharedPreference.getString(USERNAME, defValue);
		return value;
	}
	
	//将tel存储
	public void setUserTel(String value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(USERNAME, value);
		edit.commit();
	}
	
	//获取存储余额
	public String getBalance(String defValue) {
		// BALANCE is also written as an int by setmBalance. A key holds one type at a time, and
		// reading it as the other type throws ClassCastException.
		String value = sharedPreference.getString(BALANCE, defValue);
		return value;
	}
	
	//将余额存储
	public void setBalance(String value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(BALANCE, value);
		edit.commit();
	}
	
	
	//获取leStroeId
	public Integer getIdStoreId() {
		Integer value = sharedPreference.getInt(LEID, 0);
		return value;
	}
	
	//将leStoreId存储
	public void setIdStroreId(Integer value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putInt(LEID, value);
		edit.commit();
	}

	
	//获取int类型余额
		public Integer getmBalance() {
			// This shares the BALANCE key with getBalance/setBalance. Whichever setter ran last
			// decides which getter works.
			Integer value = sharedPreference.getInt(BALANCE, 0);
			return value;
		}
		
		//将int类型余额存储
		public void setmBalance(Integer value) {
			SharedPreferences.Editor edit = sharedPreference.edit();
			edit.putInt(BALANCE, value);
			edit.commit();
		}
	
	//获取storeId
		public Integer getStoreId() {
			Integer value = sharedPreference.getInt(STOREID, 0);
			return value;
		}
		
		//将storeId存储
		public void setStroreId(Integer value) {
			SharedPreferences.Editor edit = sharedPreference.edit();
			edit.putInt(STOREID, value);
			edit.commit();
		}
		
	/**
	 * 获取String类型数据
	 * @param name 名称
	 * @param defValue 若存在则获取其数据，否则为默认值defValue
	 * @return String类型数据
	 */
	public String getString(String name, String defValue) {
		String value = sharedPreference.getString(name, defValue);
		return value;
	}

	/**
	 * 存储String数据
	 * @param name 名称
	 * @param value 数据
	 */
	public void setString(String name, String value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(name, value);
		edit.commit();
	}

	/**
	 * 获取int类型数据
	 * @param name 名称
	 * @param defValue 若存在则获取其数据，否则为默认值defValue
	 * @return int类型数据
	 */
	public int getInt(String name, int defValue) {
		int value = sharedPreference.getInt(name, defValue);
		return value;
	}

	/**
	 * 存储int数据
	 * @param name 名称
	 * @param value 数据
	 */
	public void setInt(String name, int value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putInt(name, value);
		edit.commit();
	}

	/**
	 * 获取float类型数据
	 * @param name 名称
	 * @param defValue 若存在则获取其数据，否则为默认值defValue
	 * @return float类型数据
	 */
	public float getFloat(String name, float defValue) {
		float value = sharedPreference.getFloat(name, defValue);
		return value;
	}

	/**
	 * 存储float数据
	 * @param name 名称
	 * @param value 数据
	 */
	public void setFloat(String name, float value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putFloat(name, value);
		edit.commit();
	}

	/**
	 * 获取boolean类型数据
	 * @param name 名称
	 * @param defValue 若存在则获取其数据，否则为默认值defValue
	 * @return boolean类型数据
	 */
	public boolean getBoolean(String name, boolean defValue) {
		boolean value = sharedPreference.getBoolean(name, defValue);
		return value;
	}

	/**
	 * 存储boolean数据
	 * @param name 名称
	 * @param value 数据
	 */
	public void setBoolean(String name, boolean value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putBoolean(name, value);
		edit.commit();
	}
	
	
	/**
	 * 获取boolean类型数据
	 */
	public boolean getLockFlag(Boolean defValue) {
		boolean value = sharedPreference.getBoolean(lockFlag, defValue);
		return value;
	}

	/**
	 * 存储boolean数据
	 */
	public void setLockFlag(Boolean value) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putBoolean(lockFlag, value);
		edit.commit();
	}

	/**
	 * 获取long类型数据
	 * @param name 名称
	 * @param defValue 若存在则获取其数据，否则为默认值defValue
	 * @return long类型数据
	 */
	public long getLong(String name, Long defValue) {
		// defValue is unboxed, so it must not be null even when the key exists.
		long value = sharedPreference.getLong(name, defValue);
		return value;
	}

	/**
	 * 存储long数据
	 * @param name 名称
	 * @param value 数据
	 */
	public void setLong(String name, Long value) {
		// A null value throws on unboxing.
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putLong(name, value);
		edit.commit();
	}
}
