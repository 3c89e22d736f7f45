/*
 * Builds the account page: initView binds the menu rows and reads the stored phone number, and
 * onCreateView uses that number as the login check before loading any remote data. When the number
 * is non-empty, getData sends a GET to the user-data endpoint, signed with an MD5 over the sorted
 * parameters plus AppComm.Key, and getIcon loads the avatar for the same number. A successful
 * reply shows the credit score and writes balance, deposit, full name and card number into
 * PreferenceUtil. Clicks open other activities, and the stored full name decides whether the
 * balance row opens BalanceActivity or RealNameActivity.
 */
package com.lorrolia.dxbike.cn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.activity.BalanceActivity;
import com.lorrolia.dxbike.cn.activity.CyclingRecordActivity;
import com.lorrolia.dxbike.cn.activity.LoginActivity;
import com.lorrolia.dxbike.cn.activity.MyCompanyActivity;
import com.lorrolia.dxbike.cn.activity.NearByActivity;
import com.lorrolia.dxbike.cn.activity.PersonalDataActivity;
import com.lorrolia.dxbike.cn.activity.RealNameActivity;
import com.lorrolia.dxbike.cn.activity.SettingActivity;
import com.lorrolia.dxbike.cn.activity.UserGuideActivity;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.CircleImageView;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lorrolia.dxbike.cn.utils.Toast;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的状态界面
 */

public class NewSetFragment extends Fragment implements View.OnClickListener, View.OnKeyListener {

	/**
	 * Request time in whole seconds; the same value goes into both the signed string and the ts
	 * header.
	 */
	long time;
	private ImageView imgBack;
	private TextView my_wallet, my_cycling, my_help, about_us, my_set, tvIntegral, tvUserTel;
	/**
	 * isLogin holds the stored phone number, and an empty string means not logged in; mcodeNum is
	 * re-read from the stored full name on each click that needs it.
	 */
	private String isLogin, userTel, mcodeNum;
	private View v;
	private CircleImageView imgIcon;
	/**
	 * Set from the user-data reply; mResult and endResult hold the error body after its escapes
	 * and outer characters are stripped.
	 */
	private String balance, integral, deposit, mResult, endResult, mMessage;
	private String userDataURL;
	private String differentTime;
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	private String privateKey = AppComm.Key;
	/**
	 * sign32 is the MD5 result sent as the sign header; mapSort holds one key=value pair and
	 * subString holds all pairs joined.
	 */
	private String sign32, mapSort, subString;
	private String getIconURL = HttpURL.URL_GETICON;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_set_new, container, false);
		// initView must run first because it sets isLogin, which the next line dereferences.
		initView();
		if (!isLogin.equals("")) {
			userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
			getData();
			getIcon();
		} else {
			Toast.makeText(getActivity(), "您未登录，请先登录！", 1500).show();
		}
		return v;
	}

	
	private void getIcon() {
		// The avatar is looked up by phone number, e.g. a stored number 123 gives URL ?UserId=123.
		String getIconURLStr = getIconURL + "?UserId=" + userTel;
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		// 加载图片的过程中显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.tolerant_icon);
		// 加载失败的时候显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.geticon_fail);
		// Clearing the cache means the display call below cannot be served from a previously
		// cached copy of the avatar.
		bitmapUtils.clearCache();
		bitmapUtils.display(imgIcon, getIconURLStr);
	}
	
	/**
	 * 获取用户的余额、积分、押金等信息
	 */
	private void getData() {
		// The phone number is read again here, so getData does not depend on the caller having set
		// userTel.
		userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
		userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);
		map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		// The three entries are sorted by key so the signed string has a fixed order: ts, uid,
		// userid, because "ts" < "uid" < "userid" by String.compareTo.
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		// Pairs are joined with a trailing '&', e.g. "ts=100&uid=110&userid=123&" before trimming.
		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		// The map always has three entries, so mapAll is non-empty and cutting its last character
		// only removes the trailing '&'.
		subString = mapAll.substring(0, mapAll.length() - 1);
		// The key is appended with no separator, e.g. "ts=100&uid=110&userid=123" followed
		// directly by AppComm.Key, and that whole string is hashed.
		String all = subString + privateKey;
		sign32 = MyMD5.md5(all);
		RequestParams params = new RequestParams();
		// The headers carry the same ts and uid values that went into the signed string, next to
		// the hash.
		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime);
		params.addHeader("uid", "110");
		// The 3000 ms timeout applies to this request only; the cache expiry below limits how long
		// a GET result can be reused to 1000 ms.
		HttpUtils mUtils = new HttpUtils(3000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// 网络请求失败
				Toast.makeText(getActivity(), "请求失败,请检查网络！", 1500).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A body is treated as user data only if it contains the text Balance; any other
				// body is parsed as an error carrying a Message field.
				if (!responseInfo.result.equals(null) && responseInfo.result.contains("Balance")) {
					try {
						JSONObject mObject = new JSONObject(responseInfo.result);
						balance = mObject.optString("Balance");
						integral = mObject.optString("CreditScore");
						// optString gives "" for a missing key and may give "null" for a JSON
						// null, so both show a score of 0.
						if (integral == null || integral.equals("null") || integral.equals("")) {
							integral = "0";
						}
						deposit = mObject.optString("Deposit");
						// Balance and deposit are only persisted here and are not shown on this
						// page; only the score is displayed.
						PreferenceUtil.getInstance(getActivity()).setString("mBalanceMoney", balance + "");
						PreferenceUtil.getInstance(getActivity()).setString("mDepositMoney", deposit + "");
						tvIntegral.setText(integral + "");

						String mCardNumber = mObject.optString("CardNumber");
						String mFullName = mObject.optString("FullName");
						// Full name and card number are saved only when a real card number comes
						// back; otherwise the earlier stored values stay as they are.
						if (mCardNumber.equals("") || mCardNumber == null || mCardNumber.equals("null")) {
						} else { 
							PreferenceUtil.getInstance(getActivity()).setString("mFullName", mFullName);
							PreferenceUtil.getInstance(getActivity()).setUserCARID(mCardNumber);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// An escaped body has its backslashes removed and its first and last
						// characters dropped, e.g. "{\"Message\":\"x\"}" in quotes becomes
						// {"Message":"x"}.
						if (responseInfo.result.contains("\\")) {
							mResult = responseInfo.result.replace("\\", "");
							endResult = mResult.substring(1, mResult.length() - 1);
							JSONObject eObject = new JSONObject(endResult);
							mMessage = eObject.optString("Message");
							// This branch's toast adds a hint to check the phone clock, since the
							// ts header comes from the device time.
							Toast.makeText(getActivity(), mMessage + "请检查手机是否为当前时间并重试！", 1500).show();
						} else {
							JSONObject iObject = new JSONObject(responseInfo.result);
							mMessage = iObject.optString("Message");

							Toast.makeText(getActivity(), mMessage, 1500).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	private void initView() {
		my_wallet = (TextView) v.findViewById(R.id.tv_balance_myself);
		my_wallet.setOnClickListener(this);
		my_cycling = (TextView) v.findViewById(R.id.tv_cycling_myself);
		my_cycling.setOnClickListener(this);
		my_help = (TextView) v.findViewById(R.id.tv_help_myself);
		my_help.setOnClickListener(this);
		about_us = (TextView) v.findViewById(R.id.tv_aboutus_myself);
		about_us.setOnClickListener(this);
		my_set = (TextView) v.findViewById(R.id.tv_set_myself);
		my_set.setOnClickListener(this);
		// The phone number is stored once here and reused as the login flag in onCreateView and
		// onClick.
		isLogin = PreferenceUtil.getInstance(getActivity()).getUserTel("");

		// 个人头像
		imgIcon = (CircleImageView) v.findViewById(R.id.image_set_icon);
		tvIntegral = (TextView) v.findViewById(R.id.tv_integral_show);
		tvUserTel = (TextView) v.findViewById(R.id.tv_usertel_myself);
		// The middle four digits of an 11-digit run are masked, e.g. 12345678901 becomes
		// 123****8901; an empty string stays empty.
		String mobile = isLogin.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		tvUserTel.setText(mobile);

		imgBack = (ImageView) v.findViewById(R.id.image_back_mtset);
		imgBack.setOnClickListener(this);
		imgIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_mtset:
			CommonUtil.gotoActivity(getActivity(), NearByActivity.class, true);
			break;

		case R.id.image_set_icon:
			// Both branches open PersonalDataActivity; without a stored full name, the stored name
			// and card id are cleared first and a prompt is shown.
			if (!isLogin.equals("")) {
				mcodeNum = PreferenceUtil.getInstance(getActivity()).getString("mFullName", "");
				if (mcodeNum == null || mcodeNum.equals("") || mcodeNum.equals("null")) {
					PreferenceUtil.getInstance(getActivity()).setString("mFullName", "");
					PreferenceUtil.getInstance(getActivity()).setUserCARID("");
					Toast.makeText(getActivity(), "您未实名认证，请先实名认证！！", 1500).show();
					CommonUtil.gotoActivity(getActivity(),PersonalDataActivity.class, false); 
				}else {
					CommonUtil.gotoActivity(getActivity(), PersonalDataActivity.class, false);
				}
			} else {
				Toast.makeText(getActivity(), "您未登录，请先登录！", 1500).show();
				CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}
			break;
		case R.id.tv_balance_myself:
			// The balance row checks only for a stored full name, not login, and sends users who
			// have none to RealNameActivity.
			mcodeNum = PreferenceUtil.getInstance(getActivity()).getString("mFullName", "");
			if (mcodeNum == null || mcodeNum.equals("") || mcodeNum.equals("null")) {
				CommonUtil.gotoActivity(getActivity(), RealNameActivity.class, false); 
			} else {
				CommonUtil.gotoActivity(getActivity(), BalanceActivity.class, false);
			} 
			break;
		case R.id.tv_cycling_myself:
			CommonUtil.gotoActivity(getActivity(), CyclingRecordActivity.class, false);
			break;
		case R.id.tv_help_myself:
			CommonUtil.gotoActivity(getActivity(), UserGuideActivity.class, false);
			break;
		case R.id.tv_aboutus_myself:
			CommonUtil.gotoActivity(getActivity(), MyCompanyActivity.class, false);
			break;
		case R.id.tv_set_myself:
			CommonUtil.gotoActivity(getActivity(), SettingActivity.class, false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back goes to NearByActivity; the method returns true for every key, so every key event
		// reaching this listener is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtil.gotoActivity(getActivity(), NearByActivity.class, true);
		}
		return true;
	}
}
