/*
 * Collects a real name and ID number and posts them as a signed JSON request tied to the phone
 * number saved in preferences. onCreate reads the stored phone number and SMS code, binds the
 * views and then installs a filter on the name box. The commit button checks the input lengths and
 * calls commit(), which signs the fields, sends them and, when the reply's Message contains 成功,
 * stores the ID number and name and moves on to AliPayRechargeCustomActivity. The back button and
 * the back key both go to NearByActivity instead.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证类
 */
public class RealNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 实名认证界面相关控件
     */
    private EditText edRealName, edCarId; // 姓名，身份证号
    /**
     * A SendValidateButton, so that checkRealName can call startTickWork on it when the server
     * rejects the name and ID pair.
     */
    private SendValidateButton btnCommit;
    private ImageView imgBack; // 返回键
    //显示等待框
    private ProgressDialog progDialog = null;
    /**
     * These three are set only by getData, from the extras RegisterActivity puts in its Bundle
     * under the same key names; the password arrives there already MD5-hashed.
     */
    private String pwdReStr; // 上一层密码框中的内容
    private String telReStr; // 上一层电话框中的内容
    private String smsCodeStr; // 上一层验证码框中的内容
    /**
     * Used as the username in the query string, in the signature map and in the JSON body, so all
     * three carry the same value.
     */
    private String userTel; // 本地保存的手机号码
    private String edRealNameStr; // 此层中的真实姓名
    private String edCarIdStr; // 此层中的身份证号

    private String registerURL; // 实名认证的网址
    /**
     * Seconds since the epoch; differentTime is its string form and goes into both the signature
     * map and the ts header, so the two always match.
     */
    private long time;
    private String differentTime; // 当前时间戳（秒）
    /**
     * Kept across calls to commit(); each call writes the same five keys again, so no stale
     * entries from an earlier attempt remain in the signature.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private List<Map.Entry<String, String>> mapList = null;
    private String mapSort; // 每个map的值拼接
    private String subString; // 拼接后去掉末尾&的字符串
    private String sign32; // MD5加密后的32位字符串
    private String mMessage; // 解析后获得的提示信息
    String postJson;
    /**
     * Read in onCreate from the edSmsCodeStr preference, empty when that preference is absent.
     */
    private String mCodeNum ; // 验证码
    private String mResult;    // 接收到的所有数据
    private String endResult; // 解析后得到的结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);

        // Defaults to an empty string when no phone number has been saved.
        userTel = PreferenceUtil.getInstance(this).getUserTel("");
        mCodeNum = PreferenceUtil.getInstance(this).getString("edSmsCodeStr", "");
        initView();
        // Must run after initView, because the watcher is attached to edRealName, which initView
        // binds.
        RealName();
    }

    /**
     * 监听姓名输入框是否有非法字符
     */

    private void RealName() {
        edRealName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                // 过滤非法字符
                String str = AppComm.stringFilter(temp.toString());
                // setText fires afterTextChanged again; comparing with the filtered value means
                // the re-entrant call changes nothing when the filtered text comes back unchanged.
                if (!temp.equals(str)) {
                    edRealName.setText(str);
                    // 设置新的光标所在位置 
                    edRealName.setSelection(str.length());
                }
            }
        });
    }

    /**
     * 防连击类
     */
    public static class SingleClick {
        private static long lastTime;
        private static final int DEFAULT_TIME = 60000;

        public static boolean isSingle() {
            long currentTime = System.currentTimeMillis();
            boolean isSingle;
            if ((currentTime - lastTime) <= DEFAULT_TIME)
                isSingle = true;
            else
                isSingle = false;
            lastTime = currentTime;
            return isSingle;
        }
    }

    /**
     * 获取上一层传过来的参数
     */

    private void getData() {
        // Requires the starting intent to carry extras, because getExtras returns null when there
        // are none.
        Bundle b = getIntent().getExtras();
        telReStr = b.getString("edTelReStr");
        pwdReStr = b.getString("edPwdReStr");
        smsCodeStr = b.getString("edSmsCodeStr");
    }

    /**
     * 实名认证界面相关控件
     */
    private void initView() {
        edRealName = (EditText) findViewById(R.id.ed_name_real_name);
        edCarId = (EditText) findViewById(R.id.ed_carid_real_name);
        btnCommit = (SendValidateButton) findViewById(R.id.btn_commit_real_name);
        imgBack = (ImageView) findViewById(R.id.image_back_realname);
        btnCommit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_realname:
                // 返回到附近界面
                CommonUtil.gotoActivity(RealNameActivity.this, NearByActivity.class, true);
                break;
            case R.id.btn_commit_real_name:
                edRealNameStr = edRealName.getText().toString().trim();
                edCarIdStr = edCarId.getText().toString().trim();
                // Lengths are counted after trimming: a two-character name passes and a
                // five-character name is rejected. The ID number only needs 15 to 18 characters;
                // its content is not checked here.
                if(edRealNameStr.length() < 2 || edRealNameStr.length() > 4){
                    Toast.makeText(RealNameActivity.this, "请输入正确姓名", Toast.LENGTH_SHORT).show();
                }else if(edCarIdStr.length() > 18 || edCarIdStr.length() < 15){
                    Toast.makeText(RealNameActivity.this, "请输入正确身份证号", Toast.LENGTH_SHORT).show();
                }else{
                    // Only reached when both checks pass, so commit() always sees trimmed values
                    // within those length ranges.
                    commit();
                }
                break;
        }
    }

    /**
     * 监听返回键，若点击返回键则返回到附近界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean mb = false;
        switch (keyCode) {
            // The back key is consumed by returning true, so the default back handling does not
            // also run; every other key goes to super.
            case KeyEvent.KEYCODE_BACK:
                // 返回到附近界面
                CommonUtil.gotoActivity(RealNameActivity.this, NearByActivity.class, true);
                mb = true;
                break;
            default:
                mb = super.onKeyDown(keyCode, event);
        }
        return mb;
    }

    /**
     * 检查实名认证
     */
    private void checkRealName() {
        // Sends the name and ID as form fields, with a 10000 ms timeout, a 3000 ms cache expiry
        // and no retries, so a failed check is not sent again. A network failure shows no message.
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", edRealNameStr);
        params.addBodyParameter("idCard", edCarIdStr);
        HttpUtils mUtils = new HttpUtils(10000);
        mUtils.configCurrentHttpCacheExpiry(3000L);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.POST, HttpURL.URL_CHECKREALNAME, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result.equals(null)) {
                            return;
                        }
                        // A body without the text "code" is dropped before parsing. A missing
                        // "data" object throws JSONException, which the catch only logs.
                        if (!responseInfo.result.contains("code")) {
                            return;
                        }
                        try {
                            JSONObject mObject = new JSONObject(responseInfo.result);
                            int mCode = mObject.optInt("code");
                            JSONObject mData = mObject.getJSONObject("data");
                            String checkResult = mData.optString("checkResult");
                            // Only a code of 10000 together with a checkResult of "1" leads on to
                            // commit(); any other reply starts the button's tick work and shows a
                            // mismatch toast.
                            if (mCode == 10000 && "1".equals(checkResult)) {
                                commit();
                            } else {
                                btnCommit.startTickWork();
                                Toast.makeText(RealNameActivity.this, "您的姓名和身份证号不符合！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 提交实名认证信息
     */
    private void commit() {
        // The three fields are also put in the query string, joined exactly as entered.
        registerURL = HttpURL.URL_REALNAME2 + "?username=" + userTel + "&fullname=" + edRealNameStr + "&cardnumber=" + edCarIdStr;
        String privateKey = AppComm.Key;

        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);
        map.put("ts", differentTime);
        map.put("uid", "110");
        map.put("username", userTel);
        map.put("fullname", edRealNameStr);
        map.put("cardnumber", edCarIdStr);
        // The signature uses the five entries sorted by key: cardnumber, fullname, ts, uid,
        // username. With ts = T, the joined string is
        // "cardnumber=C&fullname=F&ts=T&uid=110&username=U&".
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
        // Removes the trailing '&'; the map always holds five entries here, so mapAll is never
        // empty.
        subString = mapAll.substring(0, mapAll.length() - 1);
        // AppComm.Key is appended directly after the last value, with no separator, before MD5
        // hashing.
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all); // 32位密文
        RequestParams params = new RequestParams();
        // sign, ts and uid go in headers with the same values that were signed, so the server can
        // rebuild the same string.
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", userTel);
            obj.put("fullname", edRealNameStr);
            obj.put("cardnumber", edCarIdStr);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // The JSON body is encoded as UTF-8, so Chinese names reach the server as UTF-8 bytes.
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params.setContentType("application/json");
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.POST, registerURL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                Toast.makeText(RealNameActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result.equals(null)) {
                    return;
                }
                try {
                    JSONObject eObject = new JSONObject(responseInfo.result);
                    mMessage = eObject.optString("Message");
                    // Success is decided only by whether Message contains 成功, not by a status
                    // code.
                    if (mMessage.contains("成功")) {
                        Toast.makeText(RealNameActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                        // The ID number and full name are saved before the screen switches, so the
                        // next screen can read them.
                        PreferenceUtil.getInstance(RealNameActivity.this).setUserCARID(edCarIdStr);
                        PreferenceUtil.getInstance(getApplicationContext()).setString("mFullName", edRealNameStr);
                        CommonUtil.gotoActivity(RealNameActivity.this, AliPayRechargeCustomActivity.class, true);
                    } else {
                        // 判断是否包含\\，如果有则需要对mResult做进一步处理
                        try {
                            // A body containing backslashes is treated as a quoted, escaped JSON
                            // string. For example, "{\"Message\":\"x\"}" loses every backslash and
                            // then its first and last characters, leaving {"Message":"x"} to
                            // parse. The toast then adds a hint to check the phone's clock.
                            if (responseInfo.result.contains("\\")) {
                                mResult = responseInfo.result.replace("\\", "");
                                endResult = mResult.substring(1, mResult.length() - 1);
                                JSONObject eMObject = new JSONObject(endResult);
                                mMessage = eMObject.optString("Message");
                                Toast.makeText(RealNameActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject eMObject = new JSONObject(responseInfo.result);
                                mMessage = eMObject.optString("Message");
                                Toast.makeText(RealNameActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
