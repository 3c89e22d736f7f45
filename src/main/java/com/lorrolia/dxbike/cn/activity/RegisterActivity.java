/*
 * Runs the registration screen: it requests an SMS code for a phone number, then checks the code
 * and hands the entered data to RealNameActivity. The code button checks the number against a
 * mobile-number pattern and calls getCode(), which POSTs a signed JSON body and calls
 * startTickWork on that button when the server reports success. The commit button calls
 * register(), which builds its own signature, checks the four fields and sends a signed GET that
 * verifies the code. Both methods sign in the same way: parameters sorted by key, joined as
 * key=value pairs with '&', AppComm.Key appended and the whole string MD5-hashed, with the hash,
 * timestamp and uid sent as headers. Failed replies appear as toasts, with escaped JSON unwrapped
 * first.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.KeyEvent;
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

/**
 * 注册类
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;         // 返回键
    /**
     * Rebuilt on each getCode call, so it only ever holds that request's four entries.
     */
    private Map<String, String> map = null;
    private EditText edPwdRe, edRePwdRe; // 注册页的密码框
    private EditText edTelRe, edSmsCode; // 注册的手机号码，验证码
    private SendValidateButton btnCode; // 获取验证码
    private TextView btnReCommit;

    private String edTelReStr;      // 电话框中的内容
    private String edPwdReStr;      // 密码框中的内容
    private String edRePwdReStr;    // 确认密码框中的内容
    private String edSmsCodeStr;    // 验证码框中的内容

    private String codeURL;         // 获取验证码的网址
    private String checkCodeURL;    // 判断验证码是否正确
    /**
     * time and differentTime belong to getCode; timeNext and dNextTime belong to register. The
     * signed timestamp and the ts header of each request therefore come from one reading.
     */
    private long time, timeNext;
    private String differentTime, dNextTime; // 当前时间戳（秒）
    private String telStr;          // 输入的手机号码
    /**
     * Shared by getCode and register, but each method replaces it before sorting, so neither sees
     * the other's entries.
     */
    private List<Map.Entry<String, String>> mapList = null;
    private String mapSort, subString, subNextString; // 每个map的值拼接
    private String sign32;          // MD5加密后的32位字符串
    private String mMessage;        // 解析后获得的提示信息
    private String privateKey = AppComm.Key;
    private String mResult;         // 完整数据
    private String endResult;        // 解析后得到的结果
    /**
     * Rebuilt on each register call with the five parameters of the code-check request.
     */
    private Map<String, String> mapNext = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    /**
     * 注册界面相关控件
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.image_back_register);
        edTelRe = (EditText) findViewById(R.id.ed_tel_register);
        edPwdRe = (EditText) findViewById(R.id.ed_pwd_register);
        edRePwdRe = (EditText) findViewById(R.id.ed_re_pwd_register);
        edSmsCode = (EditText) findViewById(R.id.ed_smscode_register);
        btnReCommit = (TextView) findViewById(R.id.btn_commit_register);
        btnCode = (SendValidateButton) findViewById(R.id.getcode_btn_register);
        back.setOnClickListener(this);
        btnReCommit.setOnClickListener(this);
        btnCode.setOnClickListener(this);
    }

    /**
     * 监听返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // finish() is called and the event is still passed to super, whose return value is
                // the result.
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_register:
                finish();
                break;
            case R.id.getcode_btn_register:
                telStr = edTelRe.getText().toString().trim();

                // Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more
                // digits. A number starting 13 with nine more digits passes; one starting 16, or
                // one 12 digits long, fails.
                Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
                Matcher myNum = p.matcher(telStr);
                if (myNum.matches()) {
                    getCode();
                } else {
                    Toast.makeText(this, "请输入正确的手机号码后再尝试！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_commit_register:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * 提交注册信息，校验验证码是否正确
     */
    private void register() {
        edTelReStr = edTelRe.getText().toString().trim();
        edPwdReStr = edPwdRe.getText().toString().trim();
        edRePwdReStr = edRePwdRe.getText().toString().trim();
        edSmsCodeStr = edSmsCode.getText().toString().trim();

        // The code-check values travel in the query string; this GET sends no body.
        checkCodeURL = HttpURL.URL_CHECKCODE + "?mobiletel=" + edTelReStr + "&verifycode=" + edSmsCodeStr + "&smstype=" + AppComm.Type1;

        timeNext = System.currentTimeMillis() / 1000;
        dNextTime = String.valueOf(timeNext);
        mapNext = new HashMap<String, String>();
        mapNext.put("mobiletel", edTelReStr);
        mapNext.put("ts", dNextTime);
        mapNext.put("uid", "110");
        mapNext.put("verifycode", edSmsCodeStr);
        mapNext.put("smstype", AppComm.Type1);
        // Sorted keys are mobiletel, smstype, ts, uid and verifycode. The last '&' is then cut and
        // AppComm.Key appended, as in getCode.
        mapList = new ArrayList<Map.Entry<String, String>>(mapNext.entrySet());
        // 按键名排序后拼接签名字符串
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            public int compare(
                    Map.Entry<String, String> mapping1,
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
        subNextString = mapAll.substring(0, mapAll.length() - 1);
        String allNext = subNextString + privateKey;
        sign32 = MyMD5.md5(allNext); // 32位密文

        // The signature is built before these checks, so it is computed even when a field is empty
        // or the passwords differ. The fields were trimmed above, so whitespace-only input counts
        // as empty.
        if (edTelReStr.equals("") || edSmsCodeStr.equals("") || edPwdReStr.equals("") || edRePwdReStr.equals("")) {
            Toast.makeText(this, "四项内容都不能为空", Toast.LENGTH_SHORT).show();
        } else if (!edPwdReStr.equals(edRePwdReStr)) {
            Toast.makeText(this, "输入的两次密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            // 验证验证码是否正确
            RequestParams params = new RequestParams();
            params.addHeader("sign", sign32);
            params.addHeader("ts", dNextTime);
            params.addHeader("uid", "110");

            HttpUtils mUtils = new HttpUtils();
            mUtils.send(HttpRequest.HttpMethod.GET, checkCodeURL, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String message) {
                    Toast.makeText(RegisterActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A reply counts as correct only when its text contains 成功. Any other reply
                    // falls to the else branch, including one that fails to parse as JSON.
                    if (!responseInfo.result.equals(null) && responseInfo.result.contains("成功")) {
                        try {
                            // 验证码正确时跳转到实名认证,并携带上注册界面的三个字段
                            JSONObject mObject = new JSONObject(responseInfo.result);
                            System.out.println(mObject);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("edTelReStr", edTelReStr);
                            mBundle.putString("edSmsCodeStr", edSmsCodeStr);
                            // Only the MD5 hash of the password is passed on; RealNameActivity
                            // reads these three keys in getData.
                            mBundle.putString("edPwdReStr", MyMD5.md5(edPwdReStr));
                            CommonUtil.gotoActivityWithData(RegisterActivity.this, RealNameActivity.class, mBundle, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 判断是否包含\\，如果有则需要对mResult做进一步处理
                        try {
                            if (responseInfo.result.contains("\\")) {
                                mResult = responseInfo.result.replace("\\", "");
                                endResult = mResult.substring(1, mResult.length() - 1);
                                JSONObject eObject = new JSONObject(endResult);
                                mMessage = eObject.optString("Message");
                                Toast.makeText(RegisterActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                // Unescaped failure replies get a generic retry toast; their
                                // message is not parsed.
                                Toast.makeText(RegisterActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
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
     * 获取验证码
     */
    private void getCode() {
        // Sorted keys are smssenduser, smstype, ts and uid, giving
        // "smssenduser=P&smstype=S&ts=T&uid=110" before AppComm.Key is appended.
        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);
        codeURL = HttpURL.URL_GETCODE + "?smssenduser=" + telStr + "&smstype=" + AppComm.Type1;

        map = new HashMap<String, String>();
        map.put("smssenduser", telStr);
        map.put("ts", differentTime);
        map.put("uid", "110");
        map.put("smstype", AppComm.Type1);

        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        // 按键名排序后拼接签名字符串
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            public int compare(
                    Map.Entry<String, String> mapping1,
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
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all); // 32位密文
        // onClick calls getCode only after the pattern matches, so on that path telStr is never
        // empty and this toast is not reached.
        if (telStr.equals("")) {
            Toast.makeText(this, "请填写手机号码！", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addHeader("sign", sign32);
            params.addHeader("ts", differentTime);
            params.addHeader("uid", "110");
            JSONObject obj = new JSONObject();
            try {
                obj.put("smssenduser", telStr);
                obj.put("smstype", AppComm.Type1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            try {
                // smssenduser and smstype are sent both in the query string of codeURL and in this
                // UTF-8 JSON body.
                params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            params.setContentType("application/json");
            HttpUtils mUtils = new HttpUtils();
            mUtils.send(HttpRequest.HttpMethod.POST, codeURL, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String message) {
                    Toast.makeText(RegisterActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (!responseInfo.result.equals(null) && responseInfo.result.contains("成功")) {
                        try {
                            JSONObject mObject = new JSONObject(responseInfo.result);
                            mMessage = mObject.optString("Message");
                            // The code button's tick work starts only after a success reply, so a
                            // failed request leaves the button as it was.
                            btnCode.startTickWork();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 判断是否包含\\，如果有则需要对mResult做进一步处理
                        try {
                            if (responseInfo.result.contains("\\")) {
                                mResult = responseInfo.result.replace("\\", "");
                                endResult = mResult.substring(1, mResult.length() - 1);
                                JSONObject eObject = new JSONObject(endResult);
                                mMessage = eObject.optString("Message");
                                Toast.makeText(RegisterActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                // Unescaped failures are parsed as plain JSON, and their Message
                                // is shown unchanged.
                                JSONObject mTipObject = new JSONObject(responseInfo.result);
                                mMessage = mTipObject.optString("Message");
                                Toast.makeText(RegisterActivity.this, mMessage, Toast.LENGTH_SHORT).show();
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
