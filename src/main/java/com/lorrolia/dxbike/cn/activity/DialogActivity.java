/*
 * Shows a countdown dialog while the server checks a lock command for a scanned device. The device
 * number and a lock flag come from the starting Intent, and the flag picks the lock type that is
 * sent. checkLockStatus sends one signed GET request, and a worker thread counts down the shared
 * field i once per second. A reply that passes the check sets i to 0 to end the countdown early.
 * The thread then shows the server message and resets i to 11. Back also zeroes i to stop the
 * thread before closing.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends BaseActivity implements View.OnClickListener {

	private HttpUtils mUtils; 
	private TextView tvTime;
	private TextView tvScanTip;
	private Handler mHandler = new Handler();
	/**
	 * Countdown value shared by the worker thread, the response callback and the back key; setting
	 * it to 0 ends the loop in ClassCut.
	 */
	int i = 11;
	private String scanResult;
	private String checkLockStsteURL;
	private String lockType;
	private String lockFlag;
	private String userTel;
	long time;
	private String differentTime;
	private Map<String, String>map = null;
	private List<Map.Entry<String, String>> mapList = null;
	private String mapSort;
	private String subString;
	private String privateKey = AppComm.Key ;
	private String sign32; 
	private String mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		initView();
		getScan();
		checkLockStatus();
		// The thread starts after the request is sent, so the countdown runs while the reply is
		// pending.
		new Thread(new ClassCut()).start();

	}

	private void initView() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		tvTime = (TextView) findViewById(R.id.tv_time_show);
		tvScanTip = (TextView) findViewById(R.id.tv_scan_tip);
		
		// Touches outside this dialog-style window do not close it.
		setFinishOnTouchOutside(false);
		

	}
	
	private void getScan() {
		Intent getScanNum = getIntent();
		// The device number arrives under the extra key "time".
		scanResult = getScanNum.getStringExtra("time");
		lockFlag = getScanNum.getStringExtra("lockFlag");
		// A flag containing 关锁 (close lock) sends lockType 202 and anything else sends 201; the
		// lockFlag extra must be present, since contains is called on it.
		if (lockFlag.contains("关锁")) {
			lockType = "202";
			tvScanTip.setText("设备验证中...");
		} else {
			lockType = "201";
			tvScanTip.setText("设备验证中...");
		}
	}

	private void checkLockStatus() {
		checkLockStsteURL = HttpURL.URL_CHECKLOCK + "?userid=" + userTel + "&deviceno=" + scanResult + "&lockType=" + lockType;
		// Timestamp in whole seconds; the same string goes into the signed map and into the ts
		// header so the two match.
		time = System.currentTimeMillis() /1000;
		differentTime = String.valueOf(time);
		map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("deviceno", scanResult);
		map.put("ts", differentTime);
		map.put("uid", "110");
		map.put("lockType", lockType);
		// Entries are sorted by String.compareTo on the key, giving the order deviceno, lockType,
		// ts, uid, userid.
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// sign over the parameters sorted by key
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			
			@Override
			public int compare(Map.Entry<String, String> mapping1,
					Map.Entry<String, String> mapping2) {
				
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapAll = "";
		 for(Map.Entry<String, String> mapping:mapList){
			  
			  mapSort = mapping.getKey()+"="+mapping.getValue();
			  String element=mapSort+"&";
			  mapAll+=element;  
		  }
		  // Drops the trailing '&'; the map always holds five entries, so mapAll is never empty
		  // here, e.g. deviceno=D1&lockType=201&ts=T&uid=110&userid=U1.
		  subString = mapAll.substring(0, mapAll.length()-1);
		
		 // The key from AppComm is appended with no separator before MD5 hashing.
		 String all= subString + privateKey;
		   sign32 = MyMD5.md5(all);
		   RequestParams params = new RequestParams();
		   // Signature, timestamp and uid travel as headers, while the URL query carries userid,
		   // deviceno and lockType.
		   params.addHeader("sign", sign32);
		   params.addHeader("ts", differentTime);
		   params.addHeader("uid", "110");
		mUtils = new HttpUtils(5000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, checkLockStsteURL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(DialogActivity.this, "请求失败,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				// A body containing "0037" counts as an answered command: either message ends the
				// countdown early and is toasted.
				if (!response.result.equals(null)&&response.result.contains("0037")) {
					try {
						JSONObject mObject = new JSONObject(
								response.result);
						Log.i("123456", mObject.toString()+checkLockStsteURL);
					    mMessage = mObject.optString("Message");
							if (mMessage.contains("开锁成功")) {
								i = 0;
								
								
							}  else {
								
								
								i = 0;
							}
							Toast.makeText(DialogActivity.this, mMessage, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Other bodies only store a message, falling back to a retry text when Message
					// is empty or the text "null"; i keeps running, so this text appears when the
					// countdown reaches 0.
					try {
						JSONObject eObject = new JSONObject(
								response.result);
						mMessage = eObject.optString("Message");
						
						boolean equals = mMessage.equals("");
						if(mMessage==null|equals|mMessage.isEmpty()|mMessage.equals("null")){
							mMessage = "指令失败,请重试！";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			
		});
	
	}
	/**
	 * Each pass decrements i, posts the new value to tvTime on the main thread and sleeps one
	 * second; starting from 11 the display shows 10 down to 0.
	 */
	class ClassCut implements Runnable {

		@Override
		public void run() {
			while (i > 0) {
				i--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						tvTime.setText("" + i);
						if (i % 4 == 0) {
						}
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The final text is mMessage, which is unset if no reply has come in yet.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					tvTime.setText(mMessage);
				}
			});
			
			 
			// Resetting to 11 means a later back press takes the finishing branch in onKeyDown.
			i = 11;
			}

	}

	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// While counting, back zeroes i so the worker loop stops, then closes the activity; with i
		// already 0 it only sets the text and falls through to the default back handling.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			if(i != 0){
			i = 0;
			tvTime.setText("返回！");
			finish();
			return true;
			}else{
				tvTime.setText("返回！");
			}
		}else if (KeyCode == KeyEvent.KEYCODE_HOME) {
			// HOME is consumed whenever it reaches this method.
			return true;
		}
		return super.onKeyDown(KeyCode, event);
	}

}
