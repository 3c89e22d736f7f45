/*
 * Wallet screen that shows the deposit, the balance and the coupon count. Each value is filled in
 * by its own asynchronous GET, and all three are started from onCreate. checkDeposit and
 * getDepositData sign their requests: the parameters are sorted by key, joined as key=value pairs
 * with &, followed by AppComm.Key and hashed with MyMD5, and the hash, timestamp and uid are sent
 * as headers. checkDeposit sets mDeposit, which onClick reads to pick the deposit screen. Both
 * signed requests also write to PreferenceUtil under separate keys.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView imgBack;
	private LinearLayout linRecharge,linDepoist,linCoupon;
	/**
	 * These fields hold the intermediate strings of checkDeposit's signature. differentTime is the
	 * ts value, subString is the joined pairs and sign32 is the resulting hash.
	 */
	private String differentTime,userTel,subString,userDataURL,sign32;
	private String privateKey = AppComm.Key;
	/**
	 * map and mapList are rebuilt at the start of each signed request, so checkDeposit and
	 * getDepositData overwrite the same two fields.
	 */
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	private String mapSort, mapTSort,subStr,mSign32;
	private TextView tvMyDeposit,tvBlance,tvRecharge,tvMDatail,tvReDorDB,tv_couponSize;
	private View viewLine;
	private RelativeLayout linPayment,linMoneyDe;
	/**
	 * Both are Unix seconds, milliseconds divided by 1000, and are used as the signed ts value.
	 */
	long mTime,time;
	double balance,deposit,integral;
	private String mDepositStr,mBalanceStr,diffTime;
	String getIURL;
	private String getCDURL, mCDCode, mCMessage;
	/**
	 * mDeposit stays null until checkDeposit receives a body containing Balance, and onClick
	 * treats null as not loaded yet.
	 */
	private Double mDeposit;
	/**
	 * Holds the integer Code from the custom-deposit response. It is 0 when optInt cannot read
	 * Code as a number.
	 */
	private int mDMoney;
	private String mResult;
	private String endResult;
	private String mMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_new);
		initView();
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		// The three requests run at the same time and may return in any order. Each callback
		// writes to different views or preference keys, so the order does not matter.
		checkDeposit();
		getCouponData();
		getDepositData();
	}
    
	private void getDepositData() {
        getCDURL = HttpURL.URL_GETCUSTOMDEPOSIT;
        mTime = System.currentTimeMillis() / 1000;
		diffTime = String.valueOf(mTime);
		map = new HashMap<String, String>();
		map.put("ts", diffTime);
		// uid is fixed at 110. It is part of the signed string and must match the uid header sent
		// below.
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// Sorting by key makes the signed string independent of HashMap iteration order.
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> mapping1,
					Map.Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapSum = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapTSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapTSort + "&";
			mapSum += element;
		}
		// This drops the trailing &. The string is never empty because the map always has two
		// entries. For example, with ts=1234 the result is "ts=1234&uid=110", and the key is
		// appended before hashing.
		subStr = mapSum.substring(0, mapSum.length() - 1);
		String mAll = subStr + privateKey;
		mSign32 = MyMD5.md5(mAll);
		RequestParams params = new RequestParams();
		params.addHeader("sign", mSign32);
		params.addHeader("ts", diffTime);
		params.addHeader("uid", "110");
        HttpUtils mUtils = new HttpUtils();
        // Connect and socket timeouts are 5000 ms each, cached GET results expire after 1000 ms,
        // and failed requests are not retried.
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getCDURL,params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String information) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any body without the text Code is treated as having no deposit data, and the
                // preference is cleared to an empty string.
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("Code")) {

                    try {
                        JSONObject mObject = new JSONObject(responseInfo.result);
                        // The number is stored as text, so a Code of 3 is saved as "3".
                        mDMoney = mObject.optInt("Code");
					    PreferenceUtil.getInstance(BalanceActivity.this).
					               setString("mCDCodeDeposit", mDMoney + "");
                   } catch (JSONException e) {
                        e.printStackTrace();
                   }
                } else {
                	//没有押金数据时置为空
			    	PreferenceUtil.getInstance(BalanceActivity.this).
                    setString("mCDCodeDeposit", "");
		      }
	   }
   });
  }
	private void initView() {
		tvMyDeposit = (TextView) findViewById(R.id.tv_deposit_show_new);
		tv_couponSize = (TextView) findViewById(R.id.tv_couponSize);
		tvReDorDB = (TextView) findViewById(R.id.tv_depoistback_or_rechargedepoist);
		imgBack = (ImageView) findViewById(R.id.image_back_balance_new);
		tvMDatail = (TextView) findViewById(R.id.tv_wallet_detail);
		tvRecharge = (TextView) findViewById(R.id.tv_recharge_blacnce);
		linDepoist = (LinearLayout) findViewById(R.id.lin_recharge_depoist);
		linCoupon = (LinearLayout) findViewById(R.id.lin_recharge_coupon);
		linCoupon.setOnClickListener(this);
		linDepoist.setOnClickListener(this);
		tvRecharge.setOnClickListener(this);
		tvMDatail.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		tvBlance = (TextView) findViewById(R.id.tv_balance_show_new);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_balance_new:
			BalanceActivity.this.finish();
			break;
		case R.id.tv_wallet_detail://钱包明细
			CommonUtil.gotoActivity(this, ExpenseCalendarActivity.class, false);
			break;
		case R.id.tv_recharge_blacnce:
			CommonUtil.gotoActivity(this, AliPayRechargeCustomActivity.class, false);
			break;
		case R.id.lin_recharge_coupon:
			CommonUtil.gotoActivity(this, CouponActivity.class, false);
			break;
		case R.id.lin_recharge_depoist:
			// The deposit row decides its target from checkDeposit's result. Null means the
			// request has not succeeded, so only a toast is shown. A positive deposit opens
			// DepositActivity with true as the third argument, and zero or less opens
			// RechargePaymentActivity.
			if (mDeposit == null) {
				Toast.makeText(this, "请检查您的网络返回再次进入尝试！", Toast.LENGTH_SHORT).show();
			} else if (mDeposit > 0) {
				CommonUtil.gotoActivity(this, DepositActivity.class, true);
			} else {
				CommonUtil.gotoActivity(this, RechargePaymentActivity.class, false);
			}
			break;

		default:
			break;
		}
	}
	
	private void getCouponData() {
		userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
		// The request fetches only page 1 with AppComm.ItemNumMAX rows, so the count shown is the
		// number of items on that first page.
		getIURL=HttpURL.URL_GETCOUPONDATA+"?UserId="+userTel+"&Row="+AppComm.ItemNumMAX+"&Page=1";
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000);  
        mUtils.send(HttpRequest.HttpMethod.GET, getIURL ,new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String information) {
                Toast.makeText(BalanceActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!responseInfo.result.equals(null)) {
                    try {
                    	JSONObject mObject = new JSONObject(responseInfo.result);
                    	// getJSONArray throws if Data is missing or is not an array. The exception
                    	// is caught, and tv_couponSize keeps its previous text.
                    	JSONArray mArray = mObject.getJSONArray("Data");
						tv_couponSize.setText(mArray.length() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
	}
	
	/**
	 * Loads the user's balance and deposit with a signed GET. The display and the deposit tip come
	 * from the response, and the deposit is also saved under mDepositMoney.
	 */
	private void checkDeposit() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
        userDataURL = HttpURL.URL_USERDATA+"?userid="+userTel;
        time = System.currentTimeMillis() / 1000;
        differentTime=String.valueOf(time);
        map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		
		// The keys sort as ts, uid, userid, because "uid" comes before "userid" ('i' sorts before
		// 's').
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		//排序
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> mapping1,
					Map.Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		
		String mapAll = "";
		
		// For example, with ts=1234 and userid=abc the pairs join to
		// "ts=1234&uid=110&userid=abc&". The trailing & is removed next.
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		
		//去掉末尾的&，再拼上私钥计算签名
		subString = mapAll.substring(0, mapAll.length() - 1);
		String all =  subString + privateKey;
		sign32 = MyMD5.md5(all);
		
		RequestParams params = new RequestParams();
		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime);
		params.addHeader("uid", "110");
				
        // This client is built with an 8000 ms timeout, and cached results last 1000 ms.
        HttpUtils mUtils = new HttpUtils(8000);
        mUtils.configCurrentHttpCacheExpiry(1000);  
        mUtils.send(HttpRequest.HttpMethod.GET, userDataURL,params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String information) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only a body containing Balance counts as user data. Anything else is handled as
                // an error message.
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("Balance")) {

                    try {
                        JSONObject mObject = new JSONObject(responseInfo.result);
                        // The server strings are shown as they arrive, while mDeposit is parsed as
                        // a double for decisions. optDouble returns 0 when Deposit is missing or
                        // not numeric.
                        mDepositStr = mObject.optString("Deposit");
                        mBalanceStr = mObject.optString("Balance");
                        mDeposit = mObject.optDouble("Deposit", 0);
					    // The double is turned into text, so a deposit of 299 is saved as "299.0".
					    PreferenceUtil.getInstance(getApplicationContext()).
					               setString("mDepositMoney", mDeposit + "");
                        tvMyDeposit.setText(mDepositStr);
                        tvBlance.setText(mBalanceStr);
                        // A positive deposit shows the refund tip, and zero or less shows the tip
                        // to pay a deposit.
                        if (mDeposit > 0) {
                        	tvReDorDB.setText(AppComm.DepositBackTip);
                        } else {
                        	tvReDorDB.setText(AppComm.RechargeDepositTip);
                        }
                   } catch (JSONException e) {
                        e.printStackTrace();
                   }
                } else {
                	try {
				           // This handles an escaped JSON string. A body such as
				           // "{\"Message\":\"x\"}" loses its backslashes, the substring then drops
				           // the outer quotes, and the remaining {"Message":"x"} is parsed.
				           if (responseInfo.result.contains("\\")) {
				               mResult = responseInfo.result.replace("\\", "");
			                   endResult = mResult.substring(1, mResult.length() - 1);//去掉首尾的引号
			                   JSONObject eObject = new JSONObject(endResult);
			                   mMessage = eObject.optString("Message");
			                   // The hint asks the user to check the phone's clock, because that
			                   // clock supplies the signed ts value.
			                   Toast.makeText(BalanceActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
		                  } else {
						   // An unescaped error body is parsed directly, and its Message is shown
						   // on its own.
						   JSONObject eObject = new JSONObject(responseInfo.result);
						   mMessage = eObject.optString("Message");
					      Toast.makeText(BalanceActivity.this, mMessage, Toast.LENGTH_SHORT).show();
					   }
				    } catch (JSONException e) {
				               e.printStackTrace();
				    }
                }

            }
        });
	}
}
