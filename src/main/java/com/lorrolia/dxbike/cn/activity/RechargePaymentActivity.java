/*
 * Deposit payment screen. On create it fetches the deposit amount with a signed GET, keeps the
 * integer from the reply's Code field in mDMoney and shows it. The pay button refuses until that
 * amount is above zero, then reuses AliPayRechargeCustomActivity.alipay with the deposit notify
 * URL. mHandler receives the SDK result and, on status "9000", moves to BalanceActivity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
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
 * 押金充值界面（支付宝）
 */
public class RechargePaymentActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private TextView tvDeposit, tvPay;
	private String userTel, diffTime, mapTSort, subStr, mSign32;
	private String privateKey = AppComm.Key;
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	/**
	 * Deposit amount from the server; it stays 0 until a successful fetch, and pay() checks
	 * exactly that.
	 */
	private int mDMoney;
	/**
	 * Epoch seconds used as ts in both the signature and the header.
	 */
	long mTime;

	// 支付结果回到主线程处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checks the same SDK_PAY_FLAG as the balance screen, because both go through the
			// shared alipay helper.
			if (msg.what == AliPayRechargeCustomActivity.SDK_PAY_FLAG) {
				@SuppressWarnings("unchecked")
				Map<String, String> payResult = (Map<String, String>) msg.obj;
				if ("9000".equals(payResult.get("resultStatus"))) {
					Toast.makeText(RechargePaymentActivity.this, "押金支付成功", Toast.LENGTH_SHORT).show();
					CommonUtil.gotoActivity(RechargePaymentActivity.this, BalanceActivity.class, true);
				} else {
					Toast.makeText(RechargePaymentActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_payment);
		initView();
		getDepositData();
	}

	private void initView() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		imgBack = (ImageView) findViewById(R.id.image_back_recharge_payment);
		tvDeposit = (TextView) findViewById(R.id.tv_recharge_payment_money);
		tvPay = (TextView) findViewById(R.id.tv_recharge_payment_pay);
		imgBack.setOnClickListener(this);
		tvPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_recharge_payment:
			finish();
			break;
		case R.id.tv_recharge_payment_pay:
			pay();
			break;
		default:
			break;
		}
	}

	// 押金订单交给支付宝支付
	private void pay() {
		if (mDMoney <= 0) {
			Toast.makeText(this, "未获取到押金金额，请检查网络后重试！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The integer is sent as its decimal text, e.g. 199 becomes "199", with no fractional
		// part.
		AliPayRechargeCustomActivity.alipay(this, mDMoney + "", "押金充值", HttpURL.URL_ALIPAYD, mHandler);
	}

	/**
	 * 获取押金金额
	 */
	private void getDepositData() {
		mTime = System.currentTimeMillis() / 1000;
		diffTime = String.valueOf(mTime);
		// Only ts and uid are signed here, with no user id; sorted, they read ts=...&uid=110.
		map = new HashMap<String, String>();
		map.put("ts", diffTime);
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapSum = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapTSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapTSort + "&";
			mapSum += element;
		}
		// Drops the trailing ampersand before the key is appended; for ts 1500000000 the MD5 input
		// is ts=1500000000&uid=110 followed by the key.
		subStr = mapSum.substring(0, mapSum.length() - 1);
		String mAll = subStr + privateKey;
		mSign32 = MyMD5.md5(mAll);
		RequestParams params = new RequestParams();
		params.addHeader("sign", mSign32);
		params.addHeader("ts", diffTime);
		params.addHeader("uid", "110");
		HttpUtils mUtils = new HttpUtils();
		// Connect and read timeouts of 5000 ms, and no retries, so a failure reaches onFailure
		// quickly.
		mUtils.configTimeout(5000);
		mUtils.configSoTimeout(5000);
		// Unlike the balance request, a cache expiry of 1000 ms is set here.
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, HttpURL.URL_GETCUSTOMDEPOSIT, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String information) {
				Toast.makeText(RechargePaymentActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Bodies without Code are ignored with no message. optInt returns 0 when the value
				// is missing or not convertible, which keeps pay() blocked; a value such as 199.5
				// truncates to 199.
				if (responseInfo.result.contains("Code")) {
					try {
						JSONObject mObject = new JSONObject(responseInfo.result);
						mDMoney = mObject.optInt("Code");
						tvDeposit.setText(mDMoney + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
