/*
 * Shows the deposit-refund screen for the user whose phone number is stored in preferences. On
 * creation it requests the first page of that user's coupons. It then fills the notice text with
 * the coupon count, or with a plain notice when there are none. Tapping commit runs two chained
 * GET requests. getData looks up a code for the user, and only when the reply's Success flag is
 * "true" passes it to commint. commint requests the refund, toasts the server Message and moves on
 * to BalanceActivity, while cancel simply closes the screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "DepositActivity";
	private ImageView imgBack;
	private TextView tvCancel;
	private TextView tvComm;
	private TextView tv_notice;
	private ProgressDialog progDialog = null;
	
	private String userTel;
	private String mDepositLURL ;
	private String mDepositBURL ;
	private String dUserID;
	private String mMTip ;
	 String getIURL = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit);
		 userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        // The coupon request is only sent here; its callback arrives later on the main thread and
        // writes tv_notice, which initView sets up below.
        getCouponData();
		initView();
		 
	}
	private void getCouponData(){
		
		  userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
		  // Asks for page 1 with AppComm.ItemNumMAX rows, so the count shown in the notice is at
		  // most that many coupons.
		  getIURL = HttpURL.URL_GETCOUPONDATA + "?UserId=" + userTel+"&Row="+AppComm.ItemNumMAX+
					 "&Page=1";
			HttpUtils mUtils = new HttpUtils();
			// Cache expiry is 1000 ms, so a repeat GET of the same URL within a second can be
			// answered from the xUtils cache.
			mUtils. configCurrentHttpCacheExpiry(1000);
			mUtils.send(HttpRequest.HttpMethod.GET, getIURL, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException exception, String msg) {
					Toast.makeText(DepositActivity.this, "请求失败,请检查网络！",Toast.LENGTH_SHORT).show();
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					
					// Bodies without a "Data" key are ignored and the notice keeps its layout
					// text; JSON parse errors are only printed.
					if (!response.result.equals(null)&&response.result.contains("Data")){
						try {
							JSONArray mArray = new JSONObject(response.result).getJSONArray("Data");
							if(mArray.length()>0){
								//有优惠券   押金费用
								Log.i("robin", "onSuccess: ");
								// The array length fills the placeholder of deposit_notice, for
								// example 3 coupons give that string with "3" substituted.
								tv_notice.setText(String.format(DepositActivity.this.getResources().getString(R.string.deposit_notice), mArray.length()+""));
							}else{
								Log.i("robin", "onSuccess: ");
								//无优惠券   押金费用
								tv_notice.setText(DepositActivity.this.getResources().getString(R.string.normal_notice));
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});	
	
	}
	/**
	 * Builds the dialog on first use and reuses the same instance afterwards; it is a spinner that
	 * the user can cancel.
	 */
	private void showProgressDialog(String message){
		if (null == progDialog) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("数据请求中...");
		progDialog.show();
	}
	/**
	 * The null check covers a call made before any dialog has been created.
	 */
	private void dissmissProgressDialog(){
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	private void getData() {
		mDepositLURL = HttpURL.URL_DEPOSITLOOK + "?UserId=" + userTel;
		// 4000 is the connection timeout in ms and retries are set to 0, so a failed lookup
		// reaches the toast below after one attempt.
		HttpUtils mUtils = new HttpUtils(4000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, mDepositLURL, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "未获取到退款账号，请检查网络返回重试！",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				
				if (!response.result.equals(null)
						&& response.result.contains("Message")) {
					try {
						JSONObject mObject = new JSONObject(response.result);
						// Only a Success value of exactly "true" continues, and its Code becomes
						// the PayId for commint; any other reply ends silently.
						if (mObject.optString("Success").equals("true")) {
							dUserID = mObject.optString("Code");
							commint(dUserID);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		});
		

	}

	private void initView() {
		tvComm = (TextView) findViewById(R.id.tv_deposit_commint);
		tvCancel = (TextView) findViewById(R.id.tv_deposit_cancel);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tvCancel.setOnClickListener(this);
		tvComm.setOnClickListener(this);
		tv_notice.setOnClickListener(this);
	}

	/**
	 * The notice text also has this listener but falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_deposit_cancel:
			finish();
			break;
		case R.id.tv_deposit_commint:
			getData();
			
			break;
		default:
			break;
		}
	}

	/**
	 * Second step of the refund, reached only from getData; the URL carries both the stored phone
	 * number and the looked-up code.
	 */
	private void commint(final String dUserID) {
	
		mDepositBURL = HttpURL.URL_DEPOSITBACK + "?UserId=" + userTel
				+ "&PayId=" + dUserID;
		// An 8000 ms connection timeout, twice the lookup's.
		HttpUtils mUtils = new HttpUtils(8000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, mDepositBURL, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(DepositActivity.this, "请求失败,请检查网络！",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				if (!response.result.equals(null)
						&& response.result.contains("Message")) {
					try {
						JSONObject mObject = new JSONObject(response.result);
						mMTip = mObject.optString("Message");
						Toast.makeText(DepositActivity.this, mMTip,
								Toast.LENGTH_LONG).show();
						// The server message is toasted whatever it says, then the user is sent on
						// to BalanceActivity.
						CommonUtil.gotoActivity(DepositActivity.this, BalanceActivity.class, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		});
	
	}
}
