/*
 * Runs a phone-number and SMS-code login screen, plus a network-status banner and a push-message
 * receiver. Tapping the code button checks the number against a pattern, and getCode then POSTs a
 * signed request; on success the button starts its countdown. Tapping commit runs register(),
 * which sends a signed GET with the code. On success it stores the phone number, calls
 * getRealNameData to pick the next screen, and uploads the push registration id. All three
 * requests sign the same way: sort the fields by key, join them as k=v&..., append privateKey, and
 * send the MD5 hash with the ts and uid headers. Fields such as map, mapList, sign32 and mMessage
 * are shared and overwritten by each request.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.jpush.ExampleUtil;
import com.lorrolia.dxbike.cn.receiver.NetReceiver;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.NetEvent;
import com.lorrolia.dxbike.cn.utils.NetUtils;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lorrolia.dxbike.cn.utils.SendValidateButton;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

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
 * onClick dispatches on view id; initView gives this listener to the code button, the commit
 * button and the agreement row.
 */
public class LoginActivityChange extends BaseActivity implements View.OnClickListener {
    /**
     * Offline banner; setNetState shows it when the network is down and hides it otherwise.
     */
    private RelativeLayout no_network;

    /**
     * Registered in initReceive and unregistered in onDestroy.
     */
    private NetReceiver mReceiver;

    private EditText edTelRe, edPwdRe, edSmsCode, edRePwdRe;
    /**
     * Snapshots of the inputs taken in register(); the two password strings are filled with the
     * SMS code, not with the password fields.
     */
    private String edTelReStr, edPwdReStr, edSmsCodeStr, edRePwdReStr;
    private TextView btnReCommit;
    private LinearLayout linAgree;

    private SendValidateButton btnCode;

    /**
     * Scratch state for the signed requests; each build overwrites map or mapNext, mapList,
     * mapSort and sign32. A request copies sign and ts into its headers before send, so a later
     * overwrite does not change a request already sent.
     */
    private String codeURL, checkCodeURL;
    private String differentTime, dNextTime;
    private long time, timeNext;
    private Map<String, String> map = null, mapNext = null;
    private List<Map.Entry<String, String>> mapList = null;
    private String mapSort, sign32;
    private String subString, subNextString;
    /**
     * Secret appended to the sorted field string before hashing; the server-side check depends on
     * the same value.
     */
    private String privateKey = AppComm.Key;
    private String telStr, userTel;
    private String mResult, endResult, mMessage;
    private String getout;

    /**
     * Endpoint that receives the push registration id together with the user's phone number after
     * a successful login.
     */
    private String jPushURL = HttpURL.URL_JPUSH_LOGIN;
    private String myJPushID;

    /**
     * Static flag set true in onResume and false in onPause, so other code can tell whether this
     * screen is visible.
     */
    public static boolean isForeground = false;

    private String userDataURL;
    /**
     * Filled from the user-data response; only balance and deposit are written to preferences.
     */
    double balance, integral, deposit;
    private String realname, mRealName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register_change);

        // Both values are read from preferences with "" as the default when nothing is stored.
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        mRealName = PreferenceUtil.getInstance(getApplicationContext()).getString("mFullName", "");

        // Jpush注册
        JPushInterface.init(getApplicationContext());
        // 初始化网络状态广播接收者
        initReceive();
        // 注册
        EventBus.getDefault().register(this);

        //for receiver
        registerMessageReceiver();

        // Views are looked up after the receivers and EventBus are registered; setNetState checks
        // no_network for null, so a network event handled before this point does not crash.
        initView();

    }

    /**
     * 实名认证自动登录专用接口
     */
    private void getRealNameData() {
        // Re-reads the phone number from preferences; register() stores it just before calling
        // this method, so the new number is used.
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        // userid goes in the query string and also in the signed map, so both must hold the same
        // value.
        userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;


        // Seconds since the epoch. The same string is hashed and sent as the ts header, so the two
        // must not be computed separately.
        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);

        // Signed fields for the user-data request; uid is the fixed "110" that is also sent as a
        // header.
        map = new HashMap<>();
        map.put("userid", userTel);
        map.put("ts", differentTime);
        map.put("uid", "110");

        // Sorting by key puts the fields in lexical order, ts, uid, userid, which gives a stable
        // string such as "ts=T&uid=110&userid=13812345678".
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> mapping1,
                               Map.Entry<String, String> mapping2) {
                return (mapping1.getKey()).compareTo(mapping2.getKey());
            }
        });

        // Appends "key=value&" for each sorted entry, leaving one trailing '&'.
        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String separate = mapSort + "&";
            mapAll += separate;
        }

        // Drops the trailing '&'. The map always holds three entries, so the string is never empty
        // here.
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        // The MD5 of fields plus key becomes the sign header.
        sign32 = MyMD5.md5(all);

        RequestParams params = new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");

        // 3000 ms timeout; the one-second cache expiry keeps a repeated GET from being served a
        // stale cached body for long.
        HttpUtils mUtils = new HttpUtils(3000);
        mUtils.configCurrentHttpCacheExpiry(1000 * 1);
        mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(LoginActivityChange.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // A body containing "Balance" is treated as user data; anything else is
                        // treated as an error message.
                        if (!responseInfo.result.equals(null) && responseInfo.result.contains("Balance")) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                balance = jsonObject.optDouble("Balance");
                                integral = jsonObject.optDouble("Integral");
                                deposit = jsonObject.optDouble("Deposit");
                                // Amounts are stored as strings, e.g. 12.5 becomes "12.5";
                                // optDouble yields NaN when a key is missing.
                                PreferenceUtil.getInstance(getApplicationContext()).setString("mBalanceMoney", "" + balance);
                                PreferenceUtil.getInstance(getApplicationContext()).setString("mDepositMoney", "" + deposit);
                                String mCardNumber = jsonObject.optString("CardNumber");
                                String mFullName = jsonObject.optString("FullName");
                                // A card number that is non-empty and not the literal "null"
                                // counts as real-name verified. The name and card are then saved
                                // and NearByActivity opens; otherwise RealNameActivity opens.
                                if (!mCardNumber.equals("") && mCardNumber != null && !mCardNumber.equals("null")) {
                                    PreferenceUtil.getInstance(getApplicationContext()).setString("mFullName", mFullName);
                                    PreferenceUtil.getInstance(getApplicationContext()).setUserCARID(mCardNumber);
                                    CommonUtil.gotoActivity(LoginActivityChange.this, NearByActivity.class, true);
                                } else {
                                    CommonUtil.gotoActivity(LoginActivityChange.this, RealNameActivity.class, true);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // An error body containing backslashes is handled as a JSON string
                                // in quotes. Removing the backslashes and the first and last
                                // characters turns "{\"Message\":\"x\"}" into {"Message":"x"}.
                                if (responseInfo.result.contains("\\")) {
                                    mResult = responseInfo.result.replace("\\", "");
                                    endResult = mResult.substring(1, mResult.length() - 1);
                                    JSONObject jsonObject = new JSONObject(endResult);
                                    mMessage = jsonObject.optString("Message");
                                    // This form of error gets an extra hint asking the user to
                                    // check the phone's clock, since ts is part of the signature.
                                    Toast.makeText(LoginActivityChange.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    mMessage = jsonObject.optString("Message");
                                    Toast.makeText(LoginActivityChange.this, mMessage, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void initView() {
        // The two password fields are looked up, but register() never reads them.
        edTelRe = (EditText) findViewById(R.id.ed_tel_register_change);
        edPwdRe = (EditText) findViewById(R.id.ed_pwd_register);
        edRePwdRe = (EditText) findViewById(R.id.ed_re_pwd_register);
        edSmsCode = (EditText) findViewById(R.id.ed_smscode_register_change);

        btnReCommit = (TextView) findViewById(R.id.btn_commit_register_change);
        btnCode = (SendValidateButton) findViewById(R.id.getcode_btn_register_change);
        linAgree = (LinearLayout) findViewById(R.id.lin_agree_data_change);
        no_network = (RelativeLayout) findViewById(R.id.no_network);

        // Only these three views get the click listener; the banner gets its own listener in
        // setNetState.
        linAgree.setOnClickListener(this);
        btnReCommit.setOnClickListener(this);
        btnCode.setOnClickListener(this);
    }

    /**
     * 初始化网络状态广播接收器
     */
    private void initReceive() {
        // 注册网络状态广播接收器
        mReceiver = new NetReceiver();
        // 创建意图过滤器
        IntentFilter mFilter = new IntentFilter();
        // System broadcast sent when connectivity changes; NetReceiver turns it into the NetEvent
        // handled below.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // 注册广播接收器到Activity
        this.registerReceiver(mReceiver, mFilter);
    }

    /**
     * 接收到事件的处理方法,执行在主线程
     *
     * @param event
     */
    public void onEventMainThread(NetEvent event) {
        // EventBus calls this on the main thread, so the banner can be changed directly.
        setNetState(event.isNet());
    }

    /**
     * 设置Activity中的UI为对应的状态
     * isNet:true表示网络有效,false表示网络无效
     */
    public void setNetState(boolean isNet) {
        // 判断no_network控件是否存在,防止错误
        if (no_network != null) {
            // 根据网络状态设置可见性,更新UI
            no_network.setVisibility(isNet ? View.GONE : View.VISIBLE);
            // 设置监听器,提供按钮进入网络设置界面进行设置
            no_network.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转至网络设置界面
                    NetUtils.startToSettings(LoginActivityChange.this);
                }
            });
        }
    }

    private void getData() {
        // A missing "getout" extra is replaced with a default label, so getout is never null after
        // this method.
        getout = getIntent().getStringExtra("getout");

        if (getout == null) {
            getout = "其他界面返回";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens NearByActivity, and the event still goes to super, so the default back
        // handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtil.gotoActivity(LoginActivityChange.this, NearByActivity.class, true);
        }

        // Returns the result of the default handling for every key.
        return super.onKeyDown(keyCode, event);
    }

    //for receiver
    public void registerMessageReceiver() {
        // Listens for the push-message action at the highest filter priority; it is unregistered
        // in onDestroy.
        mMessageReceiver = new LoginActivityChange.MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    //for receiver
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * Intent extra keys read by MessageReceiver.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    @Override
    protected void onResume() {
        // The flag is set before the push SDK is told the screen has resumed.
        isForeground = true;
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cleared before the push SDK's pause call, mirroring onResume.
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are removed here. Unregistering a receiver that
        // was never registered throws IllegalArgumentException, so registration and this call must
        // stay paired.
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mReceiver);
        //解绑定
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created in registerMessageReceiver, which onCreate calls, so it is set before onDestroy uses
     * it.
     */
    private MessageReceiver mMessageReceiver;

    private long exitTime = 0;

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; unknown ids do nothing.
        switch (v.getId()) {
            case R.id.getcode_btn_register_change:
                // Kept in a field because getCode reads telStr rather than taking a parameter.
                telStr = edTelRe.getText().toString().trim();
                // Exactly 11 digits, starting with 13, 14, 15, 17, 18 or 19. For example 13812345678
                // passes, while 16812345678 or a 10-digit number fails.
                Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
                Matcher myNum = p.matcher(telStr);
                // getCode is reached only through this check, so it sees only 11-digit numbers
                // that pass the pattern.
                if (myNum.matches()) {
                    getCode();
                } else {
                    Toast.makeText(LoginActivityChange.this, "请输入正确的手机号码后再尝试！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.lin_agree_data_change:
                CommonUtil.gotoActivity(LoginActivityChange.this, AgreementActivity.class, false);
                break;


            case R.id.btn_commit_register_change:
                // The registration id is read at submit time and used later in the upload
                // callback.
                myJPushID = JPushInterface.getRegistrationID(getApplicationContext());
                register();
                break;

            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // The SMS code acts as the credential; both password strings are set to it.
        edTelReStr = edTelRe.getText().toString().trim();
        edSmsCodeStr = edSmsCode.getText().toString().trim();
        edPwdReStr = edSmsCodeStr;
        edRePwdReStr = edSmsCodeStr;

        // The query string carries the same values as mapNext; a mismatch would fail the signature
        // check.
        checkCodeURL = HttpURL.URL_REGISTER + "?mobiletel=" + edTelReStr + "&verifycode="
                + edSmsCodeStr + "&smstype=" + AppComm.Type1 + "&ischangemobile=" + 0;


        //timestamp
        timeNext = System.currentTimeMillis() / 1000;
        // Hashed and also sent as the ts header.
        dNextTime = String.valueOf(timeNext);

        // Six signed fields; sorted, they appear in the order ischangemobile, mobiletel, smstype,
        // ts, uid, verifycode.
        mapNext = new HashMap<>();
        mapNext.put("ischangemobile", "0");
        mapNext.put("mobiletel", edTelReStr);
        mapNext.put("ts", dNextTime);
        mapNext.put("uid", "110");
        mapNext.put("verifycode", edSmsCodeStr);
        mapNext.put("smstype", AppComm.Type1);

        // Same key sort as the other requests, so the server can rebuild the string.
        mapList = new ArrayList<Map.Entry<String, String>>(mapNext.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> mapping1,
                               Map.Entry<String, String> mapping2) {
                return (mapping1.getKey()).compareTo(mapping2.getKey());
            }
        });

        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String separate = mapSort + "&";
            mapAll += separate;
        }

        // Drops the trailing '&' before appending the key.
        subNextString = mapAll.substring(0, mapAll.length() - 1);
        String allNext = subNextString + privateKey;
        sign32 = MyMD5.md5(allNext);

        // The signature is computed first, but the request is sent only when both the phone and
        // the code are non-empty.
        if (edTelReStr.equals("") || edSmsCodeStr.equals("")) {
            Toast.makeText(LoginActivityChange.this, "手机号和验证码都不能为空", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addHeader("sign", sign32);
            params.addHeader("ts", dNextTime);
            params.addHeader("uid", "110");

            // Uses the library's default timeout, unlike the 3000 ms client in getRealNameData.
            HttpUtils mUtils = new HttpUtils();
            mUtils.send(HttpRequest.HttpMethod.GET, checkCodeURL, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Toast.makeText(LoginActivityChange.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            // Success is detected by the word for "success" (成功) appearing
                            // anywhere in the body.
                            if (!response.result.equals(null) && response.result.contains("成功")) {

                                try {
                                    // If the body fails to parse as JSON, the catch skips
                                    // everything below, including storing the phone and the
                                    // upload.
                                    JSONObject jsonObject = new JSONObject(response.result);
                                    System.out.println(jsonObject);
                                    // The phone must be stored before getRealNameData runs,
                                    // because that method reads it back from preferences.
                                    PreferenceUtil.getInstance(LoginActivityChange.this).setUserTel(edTelReStr);
                                    PreferenceUtil.getInstance(LoginActivityChange.this).setString("edSmsCodeStr", edSmsCodeStr);
                                    getRealNameData();
                                    // The field is read again so the upload uses the number
                                    // currently in the box as UserId.
                                    telStr = edTelRe.getText().toString().trim();

                                    // 上传Jpush推送
                                    RequestParams params = new RequestParams();


                                    // Form-encoded body pairing the push id captured in onClick
                                    // with the phone number.
                                    params.addBodyParameter("JpushId", myJPushID);
                                    params.addBodyParameter("UserId", telStr);
                                    params.setContentType("application/x-www-form-urlencoded");

                                    HttpUtils mUtils = new HttpUtils();
                                    mUtils.send(HttpRequest.HttpMethod.POST, jPushURL, params, new RequestCallBack<String>() {
                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            Toast.makeText(LoginActivityChange.this, "上传失败无法获得推送！", Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            // The upload response is only printed; a failure only
                                            // shows a toast and does not affect the login.
                                            System.out.println(responseInfo.result.toString() + "222222223333333");
                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // Same unwrapping of a quoted, escaped error body as in
                                    // getRealNameData.
                                    if (response.result.contains("\\")) {
                                        mResult = response.result.replace("\\", "");
                                        endResult = mResult.substring(1, mResult.length() - 1);
                                        JSONObject jsonObject = new JSONObject(endResult);
                                        mMessage = jsonObject.optString("Message");
                                        Toast.makeText(LoginActivityChange.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        JSONObject jsonObject = new JSONObject(response.result);
                                        mMessage = jsonObject.optString("Message");
                                        Toast.makeText(LoginActivityChange.this, mMessage, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
        }
    }

    private void getCode() {

        // Seconds timestamp, shared by the signature and the ts header.
        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);

        // The query string repeats the signed values smssenduser and smstype.
        codeURL = HttpURL.URL_GETCODE + "?smssenduser=" + telStr + "&smstype=" + AppComm.Type1;

        // Four signed fields; sorted, they appear as smssenduser, smstype, ts, uid.
        map = new HashMap<>();
        map.put("smssenduser", telStr);
        map.put("ts", differentTime);
        map.put("uid", "110");
        map.put("smstype", AppComm.Type1);


        // Key sort gives the canonical order the signature depends on.
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> mapping1,
                               Map.Entry<String, String> mapping2) {
                return (mapping1.getKey()).compareTo(mapping2.getKey());
            }
        });

        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String separate = mapSort + "&";
            mapAll += separate;
        }

        // Removes the trailing '&'; four entries keep the string non-empty.
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all);

        // Checks telStr, which onClick set before calling this method.
        if (telStr.equals("")) {
            Toast.makeText(LoginActivityChange.this, "请填写手机号码！", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addHeader("sign", sign32);
            params.addHeader("ts", differentTime);
            params.addHeader("uid", "110");

            // The same two fields are also sent as a UTF-8 JSON body; a JSONException would leave
            // the body with fewer fields.
            JSONObject obj = new JSONObject();
            try {
                obj.put("smssenduser", telStr);
                obj.put("smstype", AppComm.Type1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Marks the body as JSON for the server.
            params.setContentType("application/json");

            HttpUtils mUtils = new HttpUtils();
            mUtils.send(HttpRequest.HttpMethod.POST, codeURL, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Toast.makeText(LoginActivityChange.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            if (!response.result.equals(null) && response.result.contains("成功")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.result);
                                    mMessage = jsonObject.optString("Message");
                                    // The countdown starts only on success, so after a failure the
                                    // user can request a code again right away.
                                    btnCode.startTickWork();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                try {
                                    // Unwraps a quoted, escaped error body before reading Message.
                                    if (response.result.contains("\\")) {
                                        mResult = response.result.replace("\\", "");
                                        endResult = mResult.substring(1, mResult.length() - 1);
                                        JSONObject jsonObject = new JSONObject(endResult);
                                        mMessage = jsonObject.optString("Message");
                                        Toast.makeText(LoginActivityChange.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A plain JSON error body is parsed directly and its
                                        // Message shown.
                                        JSONObject jsonObject = new JSONObject(response.result);
                                        mMessage = jsonObject.optString("Message");
                                        Toast.makeText(LoginActivityChange.this, mMessage, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    //for receiver
    public class MessageReceiver extends BroadcastReceiver {

        /**
         * No-argument constructor; the instance is created in registerMessageReceiver.
         */
        public MessageReceiver() {
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Acts only on the push-message action; other intents are ignored.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                // Extras are appended only when ExampleUtil.isEmpty reports them as non-empty.
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }


            }
        }
    }
}
