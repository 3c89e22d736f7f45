/*
 * A settings screen that opens the user, recharge and deposit agreement pages and logs the user
 * out. Logout first asks for confirmation. It then starts a request that unregisters the phone
 * number together with this device's JPush registration ID, clears the stored phone, full name and
 * card ID, resets shared app state, and opens LoginActivity with a "getout" extra while closing
 * this screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.lorrolia.dxbike.cn.MyApplication;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity{

	private TextView user,recharge,deposit,edit_login;
	private ImageView back;
	private String userTel;
	private String cancelJPURL=HttpURL.URL_CANCELJP;
	/**
	 * mMessage is only printed to standard output and is never shown to the user.
	 */
	private String myJPushID,mMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		user = (TextView) findViewById(R.id.tv_myset_user_agreement);
		recharge = (TextView) findViewById(R.id.tv_myset_recharge_agreement);
		deposit = (TextView) findViewById(R.id.tv_myset_deposit_instructions);
		edit_login = (TextView) findViewById(R.id.tv_myset_edit_login);
		back = (ImageView) findViewById(R.id.image_back_myset);
		
		user.setOnClickListener(this);
		recharge.setOnClickListener(this);
		deposit.setOnClickListener(this);
		edit_login.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	 
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
			  case R.id.image_back_myset:
				  finish();
				  break;
			  case R.id.tv_myset_user_agreement://用户协议
				  CommonUtil.gotoActivity(SettingActivity.this, AgreementActivity.class, false);
				  break;
			  case R.id.tv_myset_deposit_instructions://押金说明
				  Intent depositIntent = new Intent(SettingActivity.this,HotProblemActivity.class);
				  depositIntent.putExtra("data","depositIntent");
				  startActivity(depositIntent);
				  break;
			  case R.id.tv_myset_recharge_agreement://充值协议
				  CommonUtil.gotoActivity(SettingActivity.this, RechargeDealActivity.class, false);
				  break;
			  case R.id.tv_myset_edit_login://退出登陆
				  getoutApp();
				  break;
			  default:
				  break;
			}
	 }

	private void cancelJP(){
		// Read at call time. It runs before the logout clears it, so this is still the
		// logged-in user's number.
		userTel=PreferenceUtil.getInstance(SettingActivity.this).getUserTel("");
		// The push registration ID comes from the JPush SDK and is sent with the phone number in
		// the same form body.
		myJPushID = JPushInterface.getRegistrationID(getApplicationContext());
		RequestParams params=new RequestParams();
		params.addBodyParameter("UserId",userTel);
		params.addBodyParameter("JpushId",myJPushID);
		// Sent as a URL-encoded form, since both fields are plain text.
		params.setContentType("application/x-www-form-urlencoded");
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.POST,cancelJPURL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(!arg0.result.equals(null)){
					// Only replies mentioning Message are parsed. A body that is not JSON is just
					// logged.
					if(arg0.result.contains("Message")){
						try {
							JSONObject oObject = new JSONObject(arg0.result);
							mMessage = oObject.optString("Message");
							System.out.println(mMessage);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	//注销现在用户
	private void getoutApp(){
	AbDialogUtil.showAlertDialog(SettingActivity.this, R.drawable.ic_alert, "注销账户", "是否要注销当前账户", 
     		new AbAlertDialogFragment.AbDialogOnClickListener() {
         		@Override
         		public void onPositiveClick() {
					// cancelJP only starts the asynchronous request, and the local clearing below
					// runs at once without waiting for its reply.
					cancelJP();
					PreferenceUtil.getInstance(SettingActivity.this).setUserTel("");
					PreferenceUtil.getInstance(SettingActivity.this.getApplicationContext()).setString("mFullName", "");
					PreferenceUtil.getInstance(SettingActivity.this.getApplicationContext()).setUserCARID("");
					// App-wide static state is reset: myPolyLines is emptied and mINum set to 0,
					// since otherwise they would carry over into the next login.
					MyApplication.myPolyLines.clear();
					MyApplication.mINum=0;
					Toast.makeText(SettingActivity.this, "您已成功退出", Toast.LENGTH_SHORT).show();
					Intent getout = new Intent(SettingActivity.this, LoginActivity.class);
					getout.putExtra("getout", "getout");
					startActivity(getout);
					// finish closes only this screen, leaving the newly started LoginActivity in
					// front.
					finish();
         		}
          
         		@Override
         		public void onNegativeClick() {
         			
         		}
     });
	}
}
