/*
 * Collects a bank-card withdrawal request (or, in the "mMD" mode, a fixed-amount request to the
 * accounts/DepositCash endpoint), signs it and posts it to the server. onCreate binds the views,
 * reads the mode from the intent extra "data" into mMData, and installs a filter on the name
 * field. Each commit click runs upMoney, which uses mMData to pick the endpoint and amount,
 * resolves the bank from the card prefix, builds an MD5 signature over the sorted parameters plus
 * AppComm.Key, validates the fields and sends the same values as query string, JSON body and
 * signed headers. The reply text is matched by substring to either open UpMoneySuccessActivity or
 * toast a server message.
 */
package com.lorrolia.dxbike.cn.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.BankInfo;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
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

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imgBack;
	private Button btnUp;
	private EditText edName, edCardID, edCardAddr, edCardNum, edMoney;
	private String edNameStr, edCardIDStr, edCardAddrStr, edCardNumStr,
			edMoneyStr, bankName;
	/**
	 * Parameters to sign, kept across clicks; every call puts the same nine keys, so each value is
	 * overwritten and no stale key from an earlier click survives.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private List<Map.Entry<String, String>> mapList = null;
	private String mapSort, subString;
	private String privateKey = AppComm.Key;
	private String sign32, differentTime, wURL, upMURL;
	/**
	 * Request time in whole seconds since the epoch; the same value goes into the signed map and
	 * the ts header.
	 */
	long time;
	private Button btnQuery;
	private String msgMessage, mTipMessage;
	private String userTel;
	private String mResult,mMessage,endResult,mMData;

	/**
	 * initView must run before getData, which hides edMoney, and before editText, which attaches
	 * to edName.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initView();
		getData();
		editText();
	}

	/**
	 * Reads the mode passed in the "data" extra; in "mMD" mode upMoney fixes the amount, so the
	 * amount field is hidden.
	 */
	private void getData() {
		mMData=getIntent().getStringExtra("data");
		
		if(mMData.equals("mMD")){
			edMoney.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps edName passed through AppComm.stringFilter as the user types.
	 */
	private void editText() {
		edName.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				String str = AppComm.stringFilter(temp.toString());
				// setText fires this watcher again; rewriting only when the filter changed the
				// text stops the repeat once the text is unchanged, and the caret is put back at
				// the end of the filtered text.
				if (!temp.equals(str)) {
					edName.setText(str);
					edName.setSelection(str.length());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_withdraw);
		btnUp = (Button) findViewById(R.id.btn_commit_withdraw);
		btnQuery = (Button) findViewById(R.id.btn_query_withdraw);
		edName = (EditText) findViewById(R.id.ed_realname_withdraw);
		edCardID = (EditText) findViewById(R.id.ed_cardid_withdraw);
		edCardAddr = (EditText) findViewById(R.id.ed_cardid_addr_withdraw);
		edCardNum = (EditText) findViewById(R.id.ed_cardnum_withdraw);
		edMoney = (EditText) findViewById(R.id.ed_moeny_withdraw);

		imgBack.setOnClickListener(this);
		btnUp.setOnClickListener(this);
		btnQuery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_withdraw:
			finish();
			break;
		case R.id.btn_commit_withdraw:
			upMoney();
			break;
		case R.id.btn_query_withdraw:
			CommonUtil.gotoActivity(this, QueryWithdrawActivity.class, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the form, resolves the bank, signs, validates, then sends; each failed check shows a
	 * toast, and the request is sent only after the field checks below pass.
	 */
	private void upMoney() {

		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		edNameStr = edName.getText().toString().trim();
		edCardIDStr = edCardID.getText().toString().trim();
		edCardAddrStr = edCardAddr.getText().toString().trim();
		edCardNumStr = edCardNum.getText().toString().trim();
	
		// "mMB" and any unknown mode use URL_WITHDRAW with the typed amount, while "mMD" posts to
		// accounts/DepositCash with the amount fixed at "300".
		if(mMData.equals("mMB")){
			upMURL=HttpURL.URL_WITHDRAW;
	        edMoneyStr = edMoney.getText().toString().trim();
		}
		else if(mMData.equals("mMD")){
			upMURL=HttpURL.URL_COMM + "accounts/DepositCash";
			edMoneyStr = "300";
		}
		else{
			upMURL=HttpURL.URL_WITHDRAW;
			edMoneyStr = edMoney.getText().toString().trim();
		}

		if (edCardNumStr.equals("")) {
			Toast.makeText(this, "银行卡号不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			// the first six digits identify the issuing bank
			bankName = edCardNumStr.length() < 6 ? "" : BankInfo.getNameOfBank(edCardNumStr.substring(0, 6));
			// An unknown prefix or a card number shorter than six characters stops here with a
			// toast asking for a valid card number.
			if (bankName.equals("")) {
				Toast.makeText(this, "请输入正确的银行卡号！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Integer division drops the milliseconds, e.g. 5123 ms becomes 5, then "5" as text.
		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);

		// The same values also travel as query parameters; only the account address and account
		// name are URL-encoded here.
		wURL = upMURL + "?userid=" + userTel + "&bankname=" + bankName
				+ "&bankaccount=" + Uri.encode(edCardAddrStr) + "&bankcardnumber="
				+ edCardNumStr + "&bankaccountname=" + Uri.encode(edNameStr)
				+ "&cashmoney=" + edMoneyStr + "&IdCardNumber=" + edCardIDStr;

		// The map adds ts and uid to the seven form values, so the signature covers nine keys
		// while the JSON body carries only the seven.
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		map.put("bankname", bankName);
		map.put("bankaccount", edCardAddrStr);
		map.put("bankcardnumber", edCardNumStr);
		map.put("bankaccountname", edNameStr);
		map.put("cashmoney", edMoneyStr);
		map.put("idcardnumber", edCardIDStr);

		// sign: parameters sorted by key, joined as k=v&..., followed by the key, MD5
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// Keys sort by String.compareTo, giving bankaccount, bankaccountname, bankcardnumber,
		// bankname, cashmoney, idcardnumber, ts, uid, userid; a key that is a prefix of another
		// sorts first.
		Collections.sort(mapList,
				new Comparator<Map.Entry<String, String>>() {
					@Override
					public int compare(Map.Entry<String, String> mapping1,
							Map.Entry<String, String> mapping2) {
						return mapping1.getKey().compareTo(mapping2.getKey());
					}
				});

		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}

		// Drops the trailing '&'; the map holds nine entries, so mapAll is never empty here. E.g.
		// entries a=1 and b=2 build "a=1&b=2&", trimmed to "a=1&b=2" before the key is appended.
		subString = mapAll.substring(0, mapAll.length() - 1);
		String all = subString + privateKey;
		sign32 = MyMD5.md5(all);

		// In "mMD" mode edMoneyStr is "300", so only the four typed fields can fail this check.
		if ((edNameStr.equals("")) || (edCardIDStr.equals(""))
				|| (edCardAddrStr.equals("")) || (edCardNumStr.equals(""))
				|| (edMoneyStr.equals(""))) {
			Toast.makeText(this, "五项内容都不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			// The ID number must be exactly 18 characters and the card number 16 to 19 inclusive;
			// a 15-digit card is rejected.
			if (edCardIDStr.length() != 18) {
				Toast.makeText(this, "输入的身份证号不正确！", Toast.LENGTH_SHORT).show();
			} else {
				if ((edCardNumStr.length() < 16) || (edCardNumStr.length() > 19)) {
					Toast.makeText(this, "输入的银行卡号不正确！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// sign, ts and uid go in headers, not in the JSON body.
					RequestParams params = new RequestParams();
					params.addHeader("sign", sign32);
					params.addHeader("ts", differentTime);
					params.addHeader("uid", "110");

					JSONObject obj = new JSONObject();
					try {
						obj.put("userid", userTel);
						obj.put("bankname", bankName);
						obj.put("bankaccount", edCardAddrStr);
						obj.put("bankcardnumber", edCardNumStr);
						obj.put("bankaccountname", edNameStr);
						obj.put("cashmoney", edMoneyStr);
						obj.put("idcardnumber", edCardIDStr);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// UTF-8 keeps non-ASCII names and addresses intact in the body.
					try {
						params.setBodyEntity(new StringEntity(obj.toString(),
								"UTF-8"));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					params.setContentType("application/json");
					HttpUtils mUtils = new HttpUtils();

					mUtils.send(HttpRequest.HttpMethod.POST, wURL, params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									// A transport failure only toasts a network hint; the form
									// keeps its values so the user can resend.
									Toast.makeText(
											WithdrawActivity.this,
											"请求失败！请检查网络是否正常！",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// Branches are tested in order on the raw text, so a reply
									// containing userDepositTotal is handled before userTotal, and
									// either before Message.
									if ((!responseInfo.result.equals(null))
											&& (responseInfo.result
													.contains("userDepositTotal"))) {
										try {
											// The parsed object is discarded; parsing only makes
											// malformed text throw, which skips the navigation and
											// prints the stack trace.
											new JSONObject(responseInfo.result);
											CommonUtil
													.gotoActivity(
															WithdrawActivity.this,
															UpMoneySuccessActivity.class,
															true);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if ((!responseInfo.result
											.equals(null))
											&& (responseInfo.result
													.contains("userTotal"))) {
										try {
											new JSONObject(responseInfo.result);
											CommonUtil
													.gotoActivity(
															WithdrawActivity.this,
															UpMoneySuccessActivity.class,
															true);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if ((!responseInfo.result
											.equals(null))
											&& (responseInfo.result
													.contains("Message"))) {
										// Shows the server's Message field; optString gives an
										// empty string when the key is absent.
										try {
											JSONObject mMObject = new JSONObject(
													responseInfo.result);
											mTipMessage = mMObject
													.optString("Message");
											Toast.makeText(
													WithdrawActivity.this,
													mTipMessage,
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										try {
											// Reached only when the reply contains none of the
											// three keys tested above.
											if (responseInfo.result
													.contains("\\")) {
												// escaped JSON wrapped in quotes: unescape and strip the quotes
												mResult = responseInfo.result
														.replace("\\", "");
												// Example: a reply "{\"k\":1}" becomes "{"k":1}"
												// once backslashes go, and dropping the first and
												// last characters leaves {"k":1}.
												endResult=mResult.substring(1,mResult.length()-1);
												
												JSONObject eObject = new JSONObject(
														endResult);
												mMessage = eObject.optString("Message");
												// mMessage is the parsed Message, or "" when absent,
												// followed by a hint to check the phone's clock and
												// retry.
												Toast.makeText(WithdrawActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
											} else {
												JSONObject msgObject = new JSONObject(
														responseInfo.result);
												msgMessage = msgObject
														.optString("Message");
												Toast.makeText(
														WithdrawActivity.this,
														msgMessage,
														Toast.LENGTH_SHORT)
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
		}
	}
}
