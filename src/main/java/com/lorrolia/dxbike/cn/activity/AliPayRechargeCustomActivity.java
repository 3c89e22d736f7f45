/*
 * Balance top-up screen. The preset buttons or typed input set an amount, and pay() validates it
 * before handing it to the static alipay helper. That helper builds an order string and runs the
 * Alipay SDK on a worker thread. The SDK's result map comes back through mHandler on the main
 * thread, where a resultStatus of "9000" clears the input and fetches the balance again.
 * getBalance runs on create and after each success: it sends a GET whose headers carry an MD5
 * signature over the sorted parameters plus a key, then shows either the balance or the server's
 * message.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额充值界面（支付宝）
 */
public class AliPayRechargeCustomActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message code that links the worker thread's result to a handler; RechargePaymentActivity
	 * checks the same value because it reuses alipay.
	 */
	static final int SDK_PAY_FLAG = 1;
	private ImageView imgBack;
	private TextView tvBalance, tvMoney10, tvMoney20, tvMoney50, tvMoney100, tvPay;
	private EditText edMoney;
	/**
	 * Intermediate strings of getBalance are kept as fields, and each call overwrites them.
	 */
	private String userTel, differentTime, mapSort, subString, sign32, mResult, endResult, mMessage;
	private String privateKey = AppComm.Key;
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	/**
	 * Epoch seconds used as the ts value both in the signed string and in the header, so the two
	 * always match.
	 */
	long time;

	// 支付结果回到主线程处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				@SuppressWarnings("unchecked")
				Map<String, String> payResult = (Map<String, String>) msg.obj;
				// Only the exact status "9000" counts as success; any other status, or no
				// resultStatus key, shows the not-completed toast.
				if ("9000".equals(payResult.get("resultStatus"))) {
					Toast.makeText(AliPayRechargeCustomActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
					edMoney.setText("");
					getBalance();
				} else {
					Toast.makeText(AliPayRechargeCustomActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ali_pay_recharge_custom);
		initView();
		getBalance();
	}

	private void initView() {
		// The phone number read here is the userid for every balance request; when nothing is
		// stored it is the empty default.
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		imgBack = (ImageView) findViewById(R.id.image_back_recharge_custom);
		tvBalance = (TextView) findViewById(R.id.tv_recharge_custom_balance);
		tvMoney10 = (TextView) findViewById(R.id.tv_recharge_custom_10);
		tvMoney20 = (TextView) findViewById(R.id.tv_recharge_custom_20);
		tvMoney50 = (TextView) findViewById(R.id.tv_recharge_custom_50);
		tvMoney100 = (TextView) findViewById(R.id.tv_recharge_custom_100);
		edMoney = (EditText) findViewById(R.id.ed_recharge_custom_money);
		tvPay = (TextView) findViewById(R.id.tv_recharge_custom_pay);
		imgBack.setOnClickListener(this);
		tvMoney10.setOnClickListener(this);
		tvMoney20.setOnClickListener(this);
		tvMoney50.setOnClickListener(this);
		tvMoney100.setOnClickListener(this);
		tvPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_recharge_custom:
			finish();
			break;
		// 选择固定金额
		case R.id.tv_recharge_custom_10:
			// Preset buttons only fill the input; payment still passes through the same checks in
			// pay().
			edMoney.setText("10");
			break;
		case R.id.tv_recharge_custom_20:
			edMoney.setText("20");
			break;
		case R.id.tv_recharge_custom_50:
			edMoney.setText("50");
			break;
		case R.id.tv_recharge_custom_100:
			edMoney.setText("100");
			break;
		case R.id.tv_recharge_custom_pay:
			pay();
			break;
		default:
			break;
		}
	}

	// 检查金额后交给支付宝支付
	private void pay() {
		String money = edMoney.getText().toString().trim();
		if (money.equals("")) {
			Toast.makeText(this, "请输入充值金额！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Unparseable text such as "abc" becomes 0, so it is rejected by the same check as zero or
		// negative amounts.
		double mMoney;
		try {
			mMoney = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			mMoney = 0;
		}
		if (mMoney <= 0) {
			Toast.makeText(this, "充值金额必须大于0！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The trimmed text, not the parsed double, is sent as total_amount, so "10.50" stays
		// exactly as typed.
		alipay(this, money, "余额充值", HttpURL.URL_ALIPAY, mHandler);
	}

	/**
	 * 拼接订单信息（notify_url 为支付结果通知地址），在子线程调起支付宝支付，结果以 SDK_PAY_FLAG 发给 handler；押金充值也用
	 */
	static void alipay(final Activity activity, String money, String subject, String notifyUrl, final Handler handler) {
		final String orderInfo;
		try {
			// Each value is URL-encoded; out_trade_no is a fresh random UUID with its four hyphens
			// removed, which gives 32 hex characters per order.
			orderInfo = "out_trade_no=" + URLEncoder.encode(UUID.randomUUID().toString().replace("-", ""), "UTF-8")
					+ "&total_amount=" + URLEncoder.encode(money, "UTF-8")
					+ "&subject=" + URLEncoder.encode(subject, "UTF-8")
					+ "&body=" + URLEncoder.encode(PreferenceUtil.getInstance(activity).getUserTel(""), "UTF-8")
					+ "&notify_url=" + URLEncoder.encode(notifyUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding is unavailable the payment stops here, and no message ever reaches
			// the handler.
			e.printStackTrace();
			return;
		}
		// payV2 blocks until the Alipay flow ends, so it runs off the main thread and passes its
		// result back through the handler instead of touching views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				Map<String, String> result = payTask.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取用户余额
	 */
	private void getBalance() {
		String userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;
		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);
		// Three parameters are signed; a HashMap has no fixed order, which is why the entries are
		// sorted next.
		map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		//排序
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
				// Keys compare as strings, so the order is always ts, uid, userid.
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		// With ts 1500000000 and phone T the loop yields ts=1500000000&uid=110&userid=T& and the
		// trailing ampersand is cut below.
		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		//去掉末尾的&，再拼上私钥计算签名
		subString = mapAll.substring(0, mapAll.length() - 1);
		String all = subString + privateKey;
		// The key is appended directly after the sorted string with no separator, and the MD5 of
		// the whole is the sign header.
		sign32 = MyMD5.md5(all);
		RequestParams params = new RequestParams();
		// The ts and uid headers must carry exactly the values that went into the signature.
		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime);
		params.addHeader("uid", "110");
		// Timeout of 8000 ms; a cache expiry of 0 makes every call reach the server rather than
		// reuse an old balance.
		HttpUtils mUtils = new HttpUtils(8000);
		mUtils.configCurrentHttpCacheExpiry(0);
		mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String information) {
				Toast.makeText(AliPayRechargeCustomActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Replies are classified by substring; any body containing Balance is parsed
					// as the success object.
					if (responseInfo.result.contains("Balance")) {
						JSONObject mObject = new JSONObject(responseInfo.result);
						String mBalanceStr = mObject.optString("Balance");
						// The balance is cached in preferences under mBalanceMoney as well as
						// shown.
						PreferenceUtil.getInstance(getApplicationContext()).setString("mBalanceMoney", mBalanceStr);
						tvBalance.setText(mBalanceStr);
					} else if (responseInfo.result.contains("\\")) {
						mResult = responseInfo.result.replace("\\", "");
						endResult = mResult.substring(1, mResult.length() - 1);//去掉首尾的引号
						JSONObject eObject = new JSONObject(endResult);
						mMessage = eObject.optString("Message");
						Toast.makeText(AliPayRechargeCustomActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
					} else {
						JSONObject eObject = new JSONObject(responseInfo.result);
						mMessage = eObject.optString("Message");
						Toast.makeText(AliPayRechargeCustomActivity.this, mMessage, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
