/*
 * Drives a password-reset screen in three HTTP steps: requesting an SMS code for a phone number,
 * checking the code the user types, and then sending the new password. The last step runs only
 * from the check's success callback. Every request is signed the same way: its parameters, plus a
 * seconds timestamp "ts" and a fixed "uid", are sorted by key and joined as key=value pairs with
 * "&", and privateKey is appended. The MD5 of that string goes in a "sign" header together with
 * "ts" and "uid". The three steps reuse the mapList, mMessage, mResult and endResult fields. A
 * reply counts as success when its raw text contains "成功".
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.SendValidateButton;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText edTel, edCode, edPwd, edRePwd;
	private String telStr, edTelStr, edCodeStr, edPwdStr, edRePwdStr;
	private TextView btnChange;
	private SendValidateButton btnCode;
	/**
	 * Full request URLs; each repeats the signed values as query parameters.
	 */
	private String mResult, endResult, mMessage, codeURL, fPwdURl;

	private Map<String, String> map = null;
	private Map<String, String> mapCCode = null;
	private Map<String, String> mapCommit = null;
	private List<Map.Entry<String, String>> mapList = null;

	/**
	 * Per-request signing state: the joined "key=value&..." string, its MD5 and the timestamp that
	 * went into it.
	 */
	private String mapSort, dTime, subString, sign32Code, checkCodeURL,
			mapSortCCcode, subStrCCode, sign32CCode, cDTime;

	/**
	 * Appended after the sorted parameter string before hashing, so the same key must be used
	 * wherever the signature is checked.
	 */
	private String privateKey = AppComm.Key, differentTime, subStrCommit,
			sign32;

	/**
	 * Seconds since the epoch, one per request type.
	 */
	long time, timeCCode, timeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
	}

	private void initView() {
		edTel = (EditText) findViewById(R.id.ed_tel_forget);
		edCode = (EditText) findViewById(R.id.ed_smscode_forget);
		edPwd = (EditText) findViewById(R.id.ed_pwd_forget);
		edRePwd = (EditText) findViewById(R.id.ed_re_pwd_forget);
		btnChange = (TextView) findViewById(R.id.btn_commit_forget);
		btnCode = (SendValidateButton) findViewById(R.id.getcode_btn_forget);
		btnChange.setOnClickListener(this);
		btnCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode_btn_forget:
			telStr = edTel.getText().toString().trim();
			// Accepts exactly 11 digits: "1", then one of 3, 4, 5, 7, 8 or 9, then any nine
			// digits. For example 13800000000 matches, and 16012345678 is rejected.
			Pattern p = Pattern
					.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");// 匹配电话号码
			Matcher myNum = p.matcher(telStr);
			if (myNum.matches()) {
				getCode();
			} else {
				Toast.makeText(this, "请输入正确的手机号码后再尝试！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_commit_forget:
			// Submitting only verifies the SMS code here; the reset itself is sent from the
			// verification's success callback.
			checkCode();
			break;
		default:
			break;
		}
	}

	private void checkCode() {
		edTelStr = edTel.getText().toString().trim();
		edCodeStr = edCode.getText().toString().trim();
		edPwdStr = edPwd.getText().toString().trim();
		edRePwdStr = edRePwd.getText().toString().trim();
		checkCodeURL = HttpURL.URL_CHECKCODE + "?mobiletel=" + edTelStr
				+ "&verifycode=" + edCodeStr + "&smstype=" + AppComm.Type2;
		// The same seconds value goes into the signed map and the "ts" header, so the server can
		// rebuild the signature.
		timeCCode = System.currentTimeMillis() / 1000;
		cDTime = String.valueOf(timeCCode);

		mapCCode = new HashMap<String, String>();
		mapCCode.put("mobiletel", edTelStr);
		mapCCode.put("ts", cDTime);
		mapCCode.put("uid", "110");
		mapCCode.put("verifycode", edCodeStr);
		mapCCode.put("smstype", AppComm.Type2);

		// Sorting by key gives a fixed order: mobiletel, smstype, ts, uid, verifycode. The signed
		// text is then "mobiletel=...&smstype=...&ts=...&uid=110&verifycode=..." followed by
		// privateKey.
		mapList = new ArrayList<Map.Entry<String, String>>(mapCCode.entrySet());
		Collections.sort(mapList,
				new Comparator<Map.Entry<String, String>>() {
					public int compare(Map.Entry<String, String> mapping1,
							Map.Entry<String, String> mapping2) {
						return mapping1.getKey().compareTo(mapping2.getKey());
					}
				});

		String mapCAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSortCCcode = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSortCCcode + "&";
			mapCAll = mapCAll + element;
		}
		// Drops the trailing "&"; the map always holds five entries, so the string is never empty
		// here.
		subStrCCode = mapCAll.substring(0, mapCAll.length() - 1);
		String allCC = subStrCCode + privateKey;
		sign32CCode = MyMD5.md5(allCC);

		// The signature is built before this check, but with any field empty nothing is sent and
		// only a toast appears.
		if (edTelStr.equals("") || edCodeStr.equals("") || edPwdStr.equals("")
				|| edRePwdStr.equals("")) {
			Toast.makeText(ForgetPwdActivity.this, "四项都不能为空！",
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.addHeader("sign", sign32CCode);
			params.addHeader("ts", cDTime);
			params.addHeader("uid", "110");
			HttpUtils mUtils = new HttpUtils();
			mUtils.send(HttpRequest.HttpMethod.GET, checkCodeURL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(ForgetPwdActivity.this,
									"请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The raw text must contain "成功" to enter this branch, and the parsed
							// Message must contain it too before commit runs. The message is shown
							// as a toast in both cases.
							if (!responseInfo.result.equals(null)
									&& responseInfo.result.contains("成功")) {
								try {
									JSONObject mObject = new JSONObject(
											responseInfo.result);
									mMessage = mObject.optString("Message");
									if (mMessage.contains("成功"))
										commit();
									Toast.makeText(ForgetPwdActivity.this,
											mMessage, Toast.LENGTH_SHORT)
											.show();
								} catch (JSONException e) {
									// A reply that is not valid JSON is only logged; the user sees
									// no toast.
									e.printStackTrace();
								}
							} else {
								try {									
									// A reply with backslashes is handled as a JSON object wrapped
									// in a string literal. Removing the backslashes and then the
									// first and last characters turns "{\"Message\":\"x\"}" into
									// {"Message":"x"}, which can then be parsed.
									if (responseInfo.result.contains("\\")) {
										mResult = responseInfo.result.replace(
												"\\", "");
										endResult = mResult.substring(1,
												mResult.length() - 1);
										JSONObject eObject = new JSONObject(
												endResult);
										mMessage = eObject
												.optString("Message");
										// The added hint asks the user to check the phone's clock,
										// since "ts" in the signature comes from it.
										Toast.makeText(
												ForgetPwdActivity.this,
												mMessage + "请检查手机是否为当前时间并重试！",
												Toast.LENGTH_SHORT).show();
									} else {
										JSONObject oMessage = new JSONObject(
												responseInfo.result);
										mMessage = oMessage
												.optString("Message");
										Toast.makeText(
												ForgetPwdActivity.this,
												mMessage, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	/**
	 * Reads all four fields again instead of reusing the values checkCode captured, so edits made
	 * while the check was in flight are what get sent.
	 */
	private void commit() {
		edTelStr = edTel.getText().toString().trim();
		edCodeStr = edCode.getText().toString().trim();
		edPwdStr = edPwd.getText().toString().trim();
		edRePwdStr = edRePwd.getText().toString().trim();
		// Only the MD5 of the new password is sent, both in the URL and in the signed map; the
		// code itself is not part of this request.
		fPwdURl = HttpURL.URL_RESETPWD + "?userid=" + edTelStr + "&password="
				+ MyMD5.md5(edPwdStr);

		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);

		mapCommit = new HashMap<String, String>();
		// The sorted key order here is password, ts, uid, userid.
		mapCommit.put("password", MyMD5.md5(edPwdStr));
		mapCommit.put("ts", differentTime);
		mapCommit.put("uid", "110");
		mapCommit.put("userid", edTelStr);

		mapList = new ArrayList<Map.Entry<String, String>>(
				mapCommit.entrySet());
		Collections.sort(mapList,
				new Comparator<Map.Entry<String, String>>() {
					public int compare(Map.Entry<String, String> mapping1,
							Map.Entry<String, String> mapping2) {
						return mapping1.getKey().compareTo(mapping2.getKey());
					}
				});

		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll = mapAll + element;
		}
		subStrCommit = mapAll.substring(0, mapAll.length() - 1);
		String all = subStrCommit;
		all += privateKey;
		sign32 = MyMD5.md5(all);
		
		// checkCode has already shown the empty-field toast, so this branch stays silent.
		if (edTelStr.equals("") || edCodeStr.equals("") || edPwdStr.equals("")
				|| edRePwdStr.equals("")) {
			// 已在上步骤中提示，此处不需要再提示
		} else {
			// The two passwords are compared only now, after the server has accepted the SMS code;
			// a mismatch stops the reset with a toast.
			if (edPwdStr.equals(edRePwdStr)) {
				RequestParams params = new RequestParams();
				params.addHeader("sign", sign32);
				params.addHeader("ts", differentTime);
				params.addHeader("uid", "110");
				HttpUtils mUtils = new HttpUtils();
				mUtils.send(HttpRequest.HttpMethod.GET, fPwdURl, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Toast.makeText(ForgetPwdActivity.this,
										"请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								if (!responseInfo.result.equals(null)
										&& responseInfo.result.contains("成功")) {
									try {
										JSONObject mObject = new JSONObject(
												responseInfo.result);
										mMessage = mObject.optString("Message");
										Toast.makeText(ForgetPwdActivity.this,
												mMessage, Toast.LENGTH_SHORT)
												.show();
										// On success the login screen opens.
										CommonUtil.gotoActivity(
												ForgetPwdActivity.this,
												LoginActivity.class, false);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									try {
										if (responseInfo.result.contains("\\")) {
											mResult = responseInfo.result
													.replace("\\", "");
											endResult = mResult.substring(1,
													mResult.length() - 1);
											JSONObject eObject = new JSONObject(
													endResult);
											mMessage = eObject
													.optString("Message");
											Toast.makeText(
													ForgetPwdActivity.this,
													mMessage + "请检查手机是否为当前时间并重试！",
													Toast.LENGTH_SHORT).show();
										} else {
											// Unlike checkCode, an error reply without backslashes
											// is not parsed; only a generic retry message appears.
											Toast.makeText(
													ForgetPwdActivity.this,
													"请重试！",
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			} else {
				Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Uses telStr, which onClick sets and validates just before calling this.
	 */
	private void getCode() {
		timeCode = System.currentTimeMillis() / 1000;
		dTime = String.valueOf(timeCode);
		codeURL = HttpURL.URL_GETCODE + "?smssenduser=" + telStr + "&smstype="
				+ AppComm.Type2;

		map = new HashMap<String, String>();
		map.put("smssenduser", telStr);
		map.put("ts", dTime);
		map.put("uid", "110");
		map.put("smstype", AppComm.Type2);

		// The sorted key order for this request is smssenduser, smstype, ts, uid.
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList,
				new Comparator<Map.Entry<String, String>>() {
					public int compare(Map.Entry<String, String> mapping1,
							Map.Entry<String, String> mapping2) {
						return mapping1.getKey().compareTo(mapping2.getKey());
					}

				});
		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll = mapAll + element;
		}

		subString = mapAll.substring(0, mapAll.length() - 1);
		String all = subString;
		all += privateKey;
		sign32Code = MyMD5.md5(all);

		if (telStr.equals("")) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.addHeader("sign", sign32Code);
			params.addHeader("ts", dTime);
			params.addHeader("uid", "110");
			// This request is a POST. It carries smssenduser and smstype three ways: in the query
			// string, in the signed map and in this JSON body.
			JSONObject obj = new JSONObject();
			try {
				obj.put("smssenduser", telStr);
				obj.put("smstype", AppComm.Type2);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			try {
				// If the UTF-8 entity cannot be built, the failure is only logged and the request
				// is still sent without a body.
				params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.setContentType("application/json");
			
			HttpUtils mUtils = new HttpUtils();
			mUtils.send(HttpRequest.HttpMethod.POST, codeURL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(ForgetPwdActivity.this,
									"请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (!responseInfo.result.equals(null)
									&& responseInfo.result.contains("成功")) {
								try {
									JSONObject mObject = new JSONObject(
											responseInfo.result);
									mMessage = mObject.optString("Message");
									// The countdown on the code button starts only after a
									// successful reply; the Message read just above is not shown.
									btnCode.startTickWork();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								try {
									// Error replies here are parsed as they arrive, with no
									// backslash stripping, so a reply wrapped in a string literal
									// only reaches the catch below.
									JSONObject eObject = new JSONObject(
											responseInfo.result);
									mMessage = eObject.optString("Message");
									Toast.makeText(ForgetPwdActivity.this,
											mMessage, Toast.LENGTH_SHORT)
											.show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}
}
