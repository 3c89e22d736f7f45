/*
 * Runs a phone-number and SMS-code login screen: the user requests a code, submits it, and on
 * success the activity fetches the user's account record and opens either the nearby screen or the
 * real-name screen. getCode, register and getRealNameData all sign their requests the same way:
 * they sort the parameters by key, join them as key=value pairs with &, append the private key,
 * take the MD5 hash and send it with matching ts and uid headers. After a successful code check,
 * register also starts getRealNameData and a POST of the JPush registration ID. NetEvent posts
 * from EventBus show or hide a no-network banner. The receivers and the EventBus registration made
 * in onCreate are released in onDestroy.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.jpush.ExampleUtil;
import com.lorrolia.dxbike.cn.receiver.NetReceiver;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.NetEvent;
import com.lorrolia.dxbike.cn.utils.NetUtils;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lorrolia.dxbike.cn.utils.SendValidateButton;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;

	/**
	 * Only edTelRe and edSmsCode are read when sending requests; the register method fills
	 * edPwdReStr and edRePwdReStr from the SMS code text.
	 */
	private EditText edSmsCode, edTelRe, edPwdRe, edRePwdRe;
	private String edTelReStr, edPwdReStr, edRePwdReStr, edSmsCodeStr,
			mMessage;
	private SendValidateButton btnCode;

	private String getout;
	private TextView btnReCommit;
	private String telStr;
	/**
	 * mResult and endResult hold the intermediate strings of the latest escaped error body;
	 * myJPushID is filled on the commit click just before register runs.
	 */
	private String codeURL, mResult, endResult,myJPushID;
	private String userDataURL, realname, differentTime;
	/**
	 * getCode and getRealNameData each rebuild map, register builds mapNext, and all three reuse
	 * mapList, mapSort and sign32; each signature is computed synchronously before its request is
	 * sent.
	 */
	private Map<String, String> map = null;
	private Map<String, String> mapNext = null;
	private List<Entry<String, String>> mapList = null;
	private String mapSort, subString, userTel, subNextString;
	private String mRealName;
	/**
	 * Unix seconds, from currentTimeMillis() / 1000; for example 5999 ms gives 5, because integer
	 * division truncates.
	 */
	private long time, timeNext;
	private String dNextTime, checkCodeURL;
	/**
	 * Appended to the joined parameter string before hashing; it is never sent as a header or
	 * parameter itself.
	 */
	private String privateKey = AppComm.Key;
	private String sign32;
	/**
	 * Filled from the account record in getRealNameData; balance and deposit are also saved to
	 * preferences as strings.
	 */
	double balance, integral, deposit;
	private NetReceiver mReceiver;
	private RelativeLayout no_network;
	private MessageReceiver mMessageReceiver;

	private String jPushURL = HttpURL.URL_JPUSH_LOGIN;
	/**
	 * The action MessageReceiver is registered for; KEY_MESSAGE and KEY_EXTRAS name the intent
	 * extras it reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Static and set only in onResume and onPause, so it tells other code whether this screen is
	 * currently resumed.
	 */
	public static boolean isForeground = false;
	private LinearLayout linAgree;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// JPush is initialised here, before any commit click reads the registration ID.
		// setNetState checks no_network for null, so a NetEvent handled before initView is ignored
		// safely.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_register);
		userTel = PreferenceUtil.getInstance(getApplicationContext())
				.getUserTel("");
		mRealName = PreferenceUtil.getInstance(getApplicationContext())
				.getString("mFullName", "");
		JPushInterface.init(getApplicationContext());
		initReceive();
		EventBus.getDefault().register(this);
		registerMessageReceiver();
		initView();
	}

	private void getRealNameData() {
		// The value is read again from preferences because register stores the entered number
		// there just before it calls this method.
		userTel = PreferenceUtil.getInstance(getApplicationContext())
				.getUserTel("");
		userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;

		// The same seconds string goes into the signed map and into the ts header, so the two
		// always match.
		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);
		map = new HashMap<String, String>();

		// After sorting, the signed text is ts=T&uid=110&userid=U followed by the private key.
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");

		// Sign the key-sorted parameters, joined as key=value&..., with the private key
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// String.compareTo orders the keys by character, so smssenduser sorts before smstype (s <
		// t at index 3), and both sort before ts and uid.
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Entry<String, String> mapping1,
					Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapAll = "";
		for (Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll = mapAll + element;
		}
		// Drops the trailing &; the map always holds entries here, so mapAll is never empty.
		subString = mapAll.substring(0, mapAll.length() - 1);
		String all = subString + privateKey;
		sign32 = MyMD5.md5(all);
		RequestParams params = new RequestParams();

		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime);
		params.addHeader("uid", "110");
		// The constructor argument is the connection timeout of 3000 ms; cached GET responses
		// expire after 1000 ms.
		HttpUtils mUtils = new HttpUtils(3000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpMethod.GET, userDataURL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(LoginActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// A body containing Balance is treated as the account record; any other
						// body is parsed for a Message to show.
						if (!arg0.result.equals(null)
								&& arg0.result.contains("Balance")) {
							try {

								JSONObject mObject = new JSONObject(arg0.result);
								balance = mObject.optDouble("Balance");
								integral = mObject.optDouble("Integral");
								deposit = mObject.optDouble("Deposit");
								PreferenceUtil.getInstance(
										getApplicationContext()).setString(
										"mBalanceMoney", balance + "");
								PreferenceUtil.getInstance(
										getApplicationContext()).setString(
										"mDepositMoney", deposit + "");
								String mCardNumber = mObject
										.optString("CardNumber");
								String mFullName = mObject.optString("FullName");
								// optString returns the text "null" for a JSON null, so that text
								// counts as no card. With a card, the name and card number are
								// saved and NearByActivity opens; otherwise both are cleared and
								// RealNameActivity opens.
								if (!mCardNumber.equals("")
										&& mCardNumber != null
										&& !mCardNumber.equals("null")) {
									PreferenceUtil.getInstance(
											getApplicationContext()).setString(
											"mFullName", mFullName);
									PreferenceUtil.getInstance(
											getApplicationContext())
											.setUserCARID(mCardNumber);
									CommonUtil.gotoActivity(LoginActivity.this,
											NearByActivity.class, true);
								} else {
									PreferenceUtil.getInstance(
											getApplicationContext()).setString(
											"mFullName", "");
									PreferenceUtil.getInstance(
											getApplicationContext())
											.setUserCARID("");
									CommonUtil.gotoActivity(LoginActivity.this,
											RealNameActivity.class, true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							try {
								// Handles an error object sent as a quoted JSON string. Removing
								// every backslash turns "{\"Message\":\"x\"}" into
								// "{"Message":"x"}", and substring(1, length - 1) strips the outer
								// quotes so the object can be parsed. A fixed hint is then added
								// to the message.
								if (arg0.result.contains("\\")) {
									mResult = arg0.result.replace("\\", "");
									endResult = mResult.substring(1,
											mResult.length() - 1);
									JSONObject eObject = new JSONObject(
											endResult);
									mMessage = eObject.optString("Message");
									Toast.makeText(LoginActivity.this,
											mMessage + "请检查手机是否为当前时间并重试！",
											Toast.LENGTH_SHORT).show();
								} else {
									JSONObject iObject = new JSONObject(
											arg0.result);
									mMessage = iObject.optString("Message");
									Toast.makeText(LoginActivity.this,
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

	private void initView() {
		// The back image, commit text, code button and agreement row all send clicks to onClick
		// below.
		back = (ImageView) findViewById(R.id.image_back_login);

		edTelRe = (EditText) findViewById(R.id.ed_tel_register);
		edPwdRe = (EditText) findViewById(R.id.ed_pwd_register);
		edRePwdRe = (EditText) findViewById(R.id.ed_re_pwd_register);
		edSmsCode = (EditText) findViewById(R.id.ed_smscode_register);
		btnReCommit = (TextView) findViewById(R.id.btn_commit_register);
		btnCode = (SendValidateButton) findViewById(R.id.getcode_btn_register);
		linAgree = (LinearLayout) findViewById(R.id.lin_agree_data);
		no_network = (RelativeLayout) findViewById(R.id.no_network);
		linAgree.setOnClickListener(this);
		btnReCommit.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	/**
	 * Listens for connectivity-change broadcasts; the receiver is unregistered in onDestroy.
	 */
	private void initReceive() {
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);

	}

	/**
	 * Under the EventBus naming convention, this method runs on the main thread for each posted
	 * NetEvent.
	 */
	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());
	}

	public void setNetState(boolean netState) {
		if (no_network != null) {
			// The banner shows only while there is no network; tapping it opens the settings
			// screen through NetUtils.
			no_network.setVisibility(netState ? View.GONE : View.VISIBLE);
			no_network.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					NetUtils.startToSettings(LoginActivity.this);

				}
			});
		}
	}

	private void getData() {
		// Falls back to a fixed label when the intent carries no getout extra.
		getout = getIntent().getStringExtra("getout");
		if (getout == null) {
			getout = "其他界面返回";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens NearByActivity, then still passes the key to super, which also handles back
		// as usual.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			CommonUtil.gotoActivity(LoginActivity.this,NearByActivity.class,true);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only matters for ordered broadcasts; the filter matches just
		// MESSAGE_RECEIVED_ACTION.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	protected void onResume() {
		// The flag is updated before the JPush lifecycle hooks are called.
		isForeground = true;

		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(this);
		super.onPause();
	}

	/**
	 * For the matching action, it collects the message line, and the extras line when extras are
	 * non-empty, into showMsg.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Each unregister matches a registration made in onCreate; unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_login:
			CommonUtil.gotoActivity(LoginActivity.this,NearByActivity.class,true);
			break;
		case R.id.getcode_btn_register:
			telStr = edTelRe.getText().toString().trim();
			// Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9. A
			// 13-prefixed 11-digit number matches; a 12-prefixed number or one with only 10 digits
			// does not.
			Pattern p = Pattern
					.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
			Matcher myNum = p.matcher(telStr);
			if (myNum.matches()) {
				getCode();
			} else {
				Toast.makeText(this, "请输入正确的手机号码后再尝试！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_commit_register:
			// Read before register so that, after the code is verified, the POST to jPushURL can
			// send it.
			myJPushID = JPushInterface.getRegistrationID(this);
			register();
			break;
			case R.id.lin_agree_data:
				CommonUtil.gotoActivity(LoginActivity.this, AgreementActivity.class, false);
				break;

		default:
			break;
		}
	}


	private void register() {
		edTelReStr = edTelRe.getText().toString().trim();
		edSmsCodeStr = edSmsCode.getText().toString().trim();
		edPwdReStr = edSmsCodeStr;
		edRePwdReStr = edSmsCodeStr;
		// The query string and mapNext must carry the same six values, or the signature will not
		// match the request.
		checkCodeURL = HttpURL.URL_REGISTER + "?mobiletel=" + edTelReStr
				+ "&verifycode=" + edSmsCodeStr + "&smstype=" + AppComm.Type1
				+ "&ischangemobile=0";
		timeNext = System.currentTimeMillis() / 1000;
		dNextTime = String.valueOf(timeNext);
		mapNext = new HashMap<String, String>();

		// Sorted key order: ischangemobile, mobiletel, smstype, ts, uid, verifycode.
		mapNext.put("ischangemobile", "0");
		mapNext.put("mobiletel", edTelReStr);
		mapNext.put("ts", dNextTime);
		mapNext.put("uid", "110");
		mapNext.put("verifycode", edSmsCodeStr);
		mapNext.put("smstype", AppComm.Type1);

		// Sign the key-sorted parameters, joined as key=value&..., with the private key
		mapList = new ArrayList<Map.Entry<String, String>>(mapNext.entrySet());
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Entry<String, String> mapping1,
					Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapAll = "";
		for (Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll = mapAll + element;
		}
		subNextString = mapAll.substring(0, mapAll.length() - 1);
		String allNext = subNextString + privateKey;
		sign32 = MyMD5.md5(allNext);
		// The signature is computed even for empty input, but the request is sent only when both
		// the phone number and the code are non-empty.
		if (!edTelReStr.equals("") && !edSmsCodeStr.equals("")) {
			RequestParams params = new RequestParams();
			params.addHeader("sign", sign32);
			params.addHeader("ts", dNextTime);
			params.addHeader("uid", "110");
			HttpUtils mUtils = new HttpUtils();
			mUtils.send(HttpMethod.GET, checkCodeURL, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(LoginActivity.this, "请求失败！请检查网络是否正常！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Success is recognised by the body containing the fixed success word,
							// not by a status field.
							if (!arg0.result.equals(null)
									&& arg0.result.contains("成功")) {
								try {
									JSONObject mObject = new JSONObject(
											arg0.result);
									System.out.println(mObject);
									
									// The number is stored before getRealNameData runs, because
									// that method reads it back from preferences.
									PreferenceUtil.getInstance(
											LoginActivity.this).setUserTel(
											edTelReStr);
									
									PreferenceUtil.getInstance(
											LoginActivity.this).setString(
											"edSmsCodeStr", edSmsCodeStr);
									
									// The account-record GET and the JPush POST start one after
									// another without waiting, so their callbacks can arrive in
									// either order.
									getRealNameData();
									telStr = edTelRe.getText().toString().trim();
									RequestParams params = new RequestParams();
									// Form-encoded body; a failure only shows a toast, and a
									// successful response is just printed.
									params.addBodyParameter("JpushId",myJPushID);
									params.addBodyParameter("UserId",telStr);
									params.setContentType("application/x-www-form-urlencoded");
									HttpUtils mUtils = new HttpUtils();
									mUtils.send(HttpMethod.POST, jPushURL, params, new RequestCallBack<String>() {
										@Override
										public void onFailure(HttpException e, String s) {
											Toast.makeText(LoginActivity.this, "上传失败无法获得推送！",Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											System.out.println(responseInfo.result.toString()+"222222223333333");
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								try {
									if (arg0.result.contains("\\")) {
										mResult = arg0.result.replace("\\", "");
										endResult = mResult.substring(1,
												mResult.length() - 1);
										JSONObject eObject = new JSONObject(
												endResult);
										mMessage = eObject.optString("Message");
										Toast.makeText(
												LoginActivity.this,
												mMessage + "请检查手机是否为当前时间并重试！",
												Toast.LENGTH_SHORT).show();
									} else {
										JSONObject myObject = new JSONObject(
												arg0.result);
										mMessage = myObject
												.optString("Message");
										Toast.makeText(LoginActivity.this,
												mMessage, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

		} else {
			Toast.makeText(this, "手机号和验证码都不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	private void getCode() {
		// telStr has already passed the phone regex in onClick; smssenduser and smstype go into
		// the query string, the signed map and the JSON body.
		codeURL = HttpURL.URL_GETCODE + "?smssenduser=" + telStr
				+ "&smstype=" + AppComm.Type1;
		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);
		map = new HashMap<String, String>();

		map.put("smssenduser", telStr);
		map.put("ts", differentTime);
		map.put("uid", "110");
		map.put("smstype", AppComm.Type1);

		// Sign the key-sorted parameters, joined as key=value&..., with the private key
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Entry<String, String> mapping1,
					Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapAll = "";
		for (Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll = mapAll + element;
		}
		subString = mapAll.substring(0, mapAll.length() - 1);
		String all = subString + privateKey;
		sign32 = MyMD5.md5(all);
		// Guards against an empty number; the regex in onClick already rejects empty input on the
		// click path.
		if (!telStr.equals("")) {
			RequestParams params = new RequestParams();

			params.addHeader("sign", sign32);
			params.addHeader("ts", differentTime);
			params.addHeader("uid", "110");
			JSONObject obj = new JSONObject();
			try {
				obj.put("smssenduser", telStr);
				obj.put("smstype", AppComm.Type1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// Sends the JSON text as a UTF-8 body, with the content type set to
				// application/json below.
				params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.setContentType("application/json");
			HttpUtils mUtils = new HttpUtils();
			mUtils.send(HttpMethod.POST, codeURL, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(LoginActivity.this, "请求失败！请检查网络是否正常！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (!arg0.result.equals(null)
									&& arg0.result.contains("成功")) {
								try {
									JSONObject mObject = new JSONObject(
											arg0.result);
									mMessage = mObject.optString("Message");
									// Starts the button's countdown only after the server reports
									// that the code was sent.
									btnCode.startTickWork();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								try {
									if (arg0.result.contains("\\")) {
										mResult = arg0.result.replace("\\", "");
										endResult = mResult.substring(1,
												mResult.length() - 1);
										JSONObject eObject = new JSONObject(
												endResult);
										mMessage = eObject.optString("Message");
										Toast.makeText(
												LoginActivity.this,
												mMessage + "请检查手机是否为当前时间并重试！",
												Toast.LENGTH_SHORT).show();
									} else {
										JSONObject mTipObject = new JSONObject(
												arg0.result);
										mMessage = mTipObject
												.optString("Message");
										Toast.makeText(LoginActivity.this,
												mMessage, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

		} else {
			Toast.makeText(this, "请填写手机号码！", Toast.LENGTH_SHORT).show();
		}

	}
}
