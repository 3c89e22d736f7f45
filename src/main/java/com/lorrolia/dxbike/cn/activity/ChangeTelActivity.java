/*
 * Replaces the user's phone number in two signed requests: first a verification code is sent to
 * the new number, then the old number, new number and code are submitted together. Each request
 * sorts its parameters by key, joins them as key=value pairs with &, appends AppComm.Key and takes
 * the MD5. It sends that signature in a header together with the same ts and the fixed uid. After
 * a successful change, the stored phone, full name and car id are cleared and LoginActivityChange
 * opens. Both steps read the input fields at click time.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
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

public class ChangeTelActivity extends BaseActivity implements View.OnClickListener {
	
	private SendValidateButton btnCode;
	private TextView btnChangeTel;
	private ImageView imgBack;
	private EditText edOldTel;
	private EditText edCode;
	private EditText edNewTel;
	/**
	 * Parameters signed for the code request; mapNext holds those for the change request, and both
	 * reuse mapList for the sorted copy.
	 */
	private Map<String,String> map=null;
	private Map<String,String> mapNext=null;
	private List<Map.Entry<String, String>> mapList=null;
	/**
	 * Seconds since the epoch. The same string is signed and sent as the ts header, so the two
	 * always match.
	 */
	private long timeCode;
	private String codeURL;
	private String mMessage;
	private String dTime;
	/**
	 * Appended after the joined parameters before hashing; only the resulting MD5 is sent.
	 */
	private String privateKey=AppComm.Key;
	private String mapSort;
	private String subString;
	private String sign32Code;
	private String changeTelURL;
	private long timeNext;
	private String dNextTime;
	private String subNextString;
	private String oldTel;
	private String sign32;
	private String edNewTelStr;
	private String edCodeStr;
	private String endResult;
	private String mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_tel);
		initView();
	}
	
	private void initView() {
		edOldTel=(EditText) findViewById(R.id.ed_tel_change_old_tel);
		edNewTel=(EditText) findViewById(R.id.ed_tel_change_tel);
		edCode=(EditText) findViewById(R.id.ed_smscode_change_tel);
		imgBack=(ImageView) findViewById(R.id.image_back_change_tel);
		btnCode=(SendValidateButton) findViewById(R.id.getcode_btn_change_tel);
		btnChangeTel=(TextView) findViewById(R.id.btn_change_tel);
		imgBack.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnChangeTel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_change_tel:
			finish();
			break;
		case R.id.getcode_btn_change_tel:
			oldTel=edOldTel.getText().toString().trim();
			edNewTelStr=edNewTel.getText().toString().trim();
			// Accepts 11-digit numbers made of 1, a digit from 3 to 9 and nine more digits. For
			// example, 13812345678 matches and 12812345678 does not.
			Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
			Matcher myNum=p.matcher(oldTel);
			Matcher myNum2=p.matcher(edNewTelStr);
			// A bad old number is reported first; the new number is checked only after the old one
			// passes.
			if(!myNum.matches()){
				Toast.makeText(this, "请输入正确的旧手机号码后再尝试！", Toast.LENGTH_SHORT).show();
				break;
			}else{
				if(myNum.matches() && myNum2.matches()){
					getCode();
				}else{
					Toast.makeText(this, "请输入正确的新手机号码后再尝试！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		case R.id.btn_change_tel:
			// changeTel applies no format check, only the empty checks inside it.
			changeTel();
			break;
		default:
			break;
		}
	}

	//修改用户手机号的获取验证码	
	private void getCode() {
		timeCode=System.currentTimeMillis()/1000;
		dTime=String.valueOf(timeCode);
		// The query string repeats smssenduser and smstype, and the JSON body below carries them
		// again.
		codeURL=HttpURL.URL_GETCODE+"?smssenduser="+edNewTelStr+"&smstype="+AppComm.Type7;
		map=new HashMap<String,String>();
		map.put("smssenduser", edNewTelStr);
		map.put("ts", dTime);
		map.put("uid","110");
		map.put("smstype", AppComm.Type7);
		// The keys sort as smssenduser, smstype, ts, uid, because the fourth letter 's' comes
		// before 't'. This gives "smssenduser=N&smstype=T&ts=S&uid=110" before the key is
		// appended.
		mapList=new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>(){
			@Override
			public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapAll="";
		for (Map.Entry<String,String> mapping:mapList){
			mapSort=mapping.getKey()+"="+mapping.getValue();
			String element=mapSort + "&";  
			mapAll+=element;  
		}
		// The map always holds four entries, so mapAll is never empty and cutting its last
		// character removes only the trailing &.
		subString=mapAll.substring(0, mapAll.length() - 1);
		String all=subString+privateKey;
		sign32Code=MyMD5.md5(all);
		// The signature is computed even when the new number is empty, but nothing is sent in that
		// case.
		if(!edNewTelStr.equals("")){
        	RequestParams params=new RequestParams();
			params.addHeader("sign",sign32Code);
			params.addHeader("ts", dTime);
			params.addHeader("uid","110");
			JSONObject obj=new JSONObject();
			try {
				obj.put("smssenduser", edNewTelStr);
				obj.put("smstype", AppComm.Type7);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				params.setBodyEntity(new StringEntity(obj.toString(),"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.setContentType("application/json");
			HttpUtils mUtils=new HttpUtils();
			mUtils.send(HttpRequest.HttpMethod.POST,codeURL,params,new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(ChangeTelActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// Only a reply containing the success wording starts the button's countdown
					// through startTickWork; the parsed Message is stored but not shown.
					if(!arg0.result.equals(null)&&arg0.result.contains("成功")){
						try {
							JSONObject mObject=new JSONObject(arg0.result);
							mMessage=mObject.optString("Message");
							btnCode.startTickWork();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						try {
							// A reply with backslashes is treated as a quoted, escaped JSON
							// string. Removing every backslash and then the first and last
							// character leaves an object to parse. The toast then adds a hint
							// about the phone's clock, which is where ts comes from.
							if(arg0.result.contains("\\")){
								mResult=arg0.result.replace("\\", "");
								endResult=mResult.substring(1,mResult.length()-1);
								JSONObject eObject=new JSONObject(endResult);
								mMessage=eObject.optString("Message");
								Toast.makeText(ChangeTelActivity.this, mMessage+"请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
							}else{
								JSONObject tipObject=new JSONObject(arg0.result);
								mMessage=tipObject.optString("Message");
								Toast.makeText(ChangeTelActivity.this, mMessage, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
        }else{
        	Toast.makeText(ChangeTelActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
        }
	}

	//修改用户手机号
		private void changeTel() {
			// Reads all three fields again at click time, so the numbers sent can differ from
			// those the code was requested for.
			edCodeStr=edCode.getText().toString().trim();
			oldTel=edOldTel.getText().toString().trim();
			edNewTelStr=edNewTel.getText().toString().trim();
			changeTelURL=HttpURL.URL_CHANGETEL+"?oldmobileTel="+oldTel+"&newmobiletel="+edNewTelStr+"&verifycode="+edCodeStr;
			timeNext=System.currentTimeMillis()/1000;
			dNextTime=String.valueOf(timeNext);
			mapNext=new HashMap<String,String>();
			// The five keys sort as newmobiletel, oldmobiletel, ts, uid, verifycode, so the signed
			// string starts with the new number.
			mapNext.put("newmobiletel", edNewTelStr);
			mapNext.put("ts", dNextTime);
			mapNext.put("uid","110");
			mapNext.put("verifycode", edCodeStr);
			mapNext.put("oldmobiletel", oldTel);
			mapList=new ArrayList<Map.Entry<String, String>>(mapNext.entrySet());
			Collections.sort(mapList, new Comparator<Map.Entry<String, String>>(){
				@Override
				public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
					return mapping1.getKey().compareTo(mapping2.getKey());
				}
			});
			String mapAll="";
			for (Map.Entry<String,String> mapping:mapList){
				mapSort=mapping.getKey()+"="+mapping.getValue();
				String element=mapSort + "&";  
				mapAll+=element;  
			}
			subNextString=mapAll.substring(0, mapAll.length() - 1);
			String allNext=subNextString+privateKey;
			sign32=MyMD5.md5(allNext);
			// Only the new number and the code are checked for emptiness; an empty old number is
			// still signed and sent.
			if(!edNewTelStr.equals("")&&!edCodeStr.equals("")){
				RequestParams params=new RequestParams();
				params.addHeader("sign", sign32);
				params.addHeader("ts", dNextTime);
				params.addHeader("uid", "110");
				HttpUtils mUtils=new HttpUtils();
				// Unlike the code request, this is a GET whose values travel only in the URL and
				// the signature headers, with no body.
				mUtils.send(HttpRequest.HttpMethod.GET,changeTelURL,params,new RequestCallBack<String>(){
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ChangeTelActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// On success, the tel, full name and car id preferences are emptied before
						// LoginActivityChange is opened through CommonUtil.gotoActivity.
						if(!arg0.result.equals(null)&&arg0.result.contains("成功")){
							try {
								JSONObject mObject=new JSONObject(arg0.result);
								System.out.println(mObject);
								mMessage=mObject.optString("Message");
								Toast.makeText(ChangeTelActivity.this, mMessage,Toast.LENGTH_SHORT).show();
								PreferenceUtil.getInstance(ChangeTelActivity.this).setUserTel("");
								PreferenceUtil.getInstance(ChangeTelActivity.this).setString("mFullName", "");
								PreferenceUtil.getInstance(ChangeTelActivity.this).setUserCARID("");
								CommonUtil.gotoActivity(ChangeTelActivity.this, LoginActivityChange.class, true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							try {
								JSONObject eObject=new JSONObject(arg0.result);
								mMessage=eObject.optString("Message");
								Toast.makeText(ChangeTelActivity.this, mMessage, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}else{
				Toast.makeText(ChangeTelActivity.this, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
			}
		}
}
