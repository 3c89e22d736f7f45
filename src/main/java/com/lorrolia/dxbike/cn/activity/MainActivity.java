/*
 * Acts as the start screen. onCreate initialises JPush and registers a broadcast receiver. It then
 * fires two signed GET requests without waiting on either, and caches their answers in
 * PreferenceUtil: one returns the charge standard, the other the stored user's account data. Two
 * seconds later, unless the activity is finishing, getShowAD asks the server whether an ad should
 * be shown, and its callbacks open NearByActivity either directly or through getHPAD. Both signed
 * requests build their signature the same way from the shared map and mapList fields. onDestroy
 * unregisters the receiver that onCreate registered.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.adapter.SplashAdapter;
import com.lorrolia.dxbike.cn.jpush.ExampleUtil;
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
 * 首页页面
 *
 */
public class MainActivity extends InstrumentedActivity {
    private ViewPager mViewPager;
    private ImageView mImageView;
    private ArrayList<View> mViews;
    private SplashAdapter mVpAdapter;
    private String urlDetailHP;
    private String urlHPAD;
    /**
     * URL of the charge standard request, set in getChargeStandard.
     */
    private String getCSURL;
    private String getCDURL;
    private int mDMoney;
    private String mCDCode;
    private String mCMessage;
    private String mMessage;
    private String subStr;
    private String subString;
    /**
     * Secret appended to the sorted parameter string before hashing in both getChargeStandard and
     * getPersonData, so changing it changes every sign header sent from here.
     */
    private String privateKey = AppComm.Key;
    /**
     * MD5 signature for the charge standard request; sign32 below holds the one for the user data
     * request.
     */
    private String mSign32;
    private String sign32;
    /**
     * Seconds since the epoch, not milliseconds, sent as ts with the user data request.
     */
    long time;
    private String diffTime;
    private String mapTSort;
    private String mapSort;
    private String differentTime;
    private String userTel;
    private String userDataURL;
    /**
     * Parsed from the user data response; only balance and deposit are written to preferences.
     */
    double balance, integral, deposit;
    /**
     * Scratch state shared by both signing methods; each method builds a fresh map before use, so
     * the entries from one request never leak into the other.
     */
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    /**
     * True between onResume and onPause; public and static so other classes can read whether this
     * screen is in front.
     */
    public static boolean isForeground = false;
    long mTime;
    private MessageReceiver mMessageReceiver;
    /**
     * The receiver only reacts to broadcasts whose action equals this exact string.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    /**
     * Intent extra names read by MessageReceiver; they also prefix the lines of the text it
     * builds.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private static final String TAG = "MainActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // JPush is initialised first so that the JPushInterface.onResume and onPause calls below
        // act on an initialised client.
        JPushInterface.init(getApplicationContext());
        registerMessageReceiver();
        // Both requests start here and run in parallel with the two-second timer; neither has to
        // finish before the ad check.
        getChargeStandard();
        getPersonData();
        // The Handler is created on the main thread, so handleMessage and the getShowAD call it
        // makes run on the UI thread after 2000 ms.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (!isFinishing()) {// 两秒内已离开启动页就不再跳转
                    getShowAD();
                }
            }
        }.sendEmptyMessageDelayed(0, 2000);

    }


    /**
     * Asks the server whether to show an ad, then continues to getHPAD or straight to
     * NearByActivity.
     */
    private void getShowAD() {
        String getShowAD = HttpURL.URL_GETSHOWAD;
        com.lidroid.xutils.HttpUtils mUtils = new com.lidroid.xutils.HttpUtils();
        // With zero retries a network error reaches onFailure at once, so the app moves on instead
        // of holding the start screen.
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getShowAD, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                CommonUtil.gotoActivity(MainActivity.this,NearByActivity.class, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The raw body must contain the literal text 0037 before it is parsed. For
                // example, a body containing 0037 with Message "1" leads to getHPAD, and Message
                // "0" opens NearByActivity.
                if (!arg0.result.equals(null)&&arg0.result.contains("0037")) {
                    try {
                        JSONObject mObject = new JSONObject(arg0.result);
                        String showNum = mObject.optString("Message");
                        System.out.println(showNum+"-----woshixianshi");
                        if (showNum.equals("1")) {
                            getHPAD();
                        }else {
                            CommonUtil.gotoActivity(MainActivity.this,NearByActivity.class, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    CommonUtil.gotoActivity(MainActivity.this,NearByActivity.class, true);
                }
            }
        });
    }

    /**
     * Fetches the second ad URL. Its failure callback opens NearByActivity, and the success
     * callback does the same after checking the result against null; the body is not otherwise
     * read.
     */
    private void getHPAD() {
        String getIconURLStr = HttpURL.URL_GETSHOWADONE;
        com.lidroid.xutils.HttpUtils mUtils = new com.lidroid.xutils.HttpUtils();
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getIconURLStr, new RequestCallBack<String>(){

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                CommonUtil.gotoActivity(MainActivity.this,NearByActivity.class, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!arg0.result.equals(null)) {
                    CommonUtil.gotoActivity(MainActivity.this,NearByActivity.class, true);
                }
            }
        });
    }


    //个人数据
    private void getPersonData() {
        // The stored phone number serves as the user id. The empty default means nobody is stored,
        // and then no request is sent at all.
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        if (userTel!=null&&!userTel.equals("")) {
            userDataURL = HttpURL.URL_USERDATA+"?userid="+userTel;
            // Dividing by 1000 gives whole seconds; the same string is hashed and sent as the ts
            // header.
            time = System.currentTimeMillis() / 1000;
            differentTime = time + "";
            map = new HashMap<String, String>();
            map.put("userid", userTel);
            map.put("ts",differentTime );
            map.put("uid", "110");
            mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
            // Sorting by key fixes the order of the signed string. "uid" sorts before "userid"
            // because 'i' precedes 's', giving "ts=T&uid=110&userid=U".
            Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> mapping1,
                        Map.Entry<String, String> mapping2) {
                    return mapping1.getKey().compareTo(mapping2.getKey());
                }
            });

            String mapAll = "";
            for(Map.Entry<String, String> mapping:mapList){
                mapSort = mapping.getKey()+"="+mapping.getValue();
                String element = mapSort+"&";
                mapAll = mapAll +element;
            }
            // Drops the trailing "&" left by the loop; the map always has three entries, so mapAll
            // is never empty here.
            subString = mapAll.substring(0, mapAll.length()-1);
            String all = subString+privateKey;
            // The hash covers the sorted string plus privateKey. The ts and uid headers repeat the
            // values that were hashed, so they must stay identical to the map entries.
            sign32 = MyMD5.md5(all);
            RequestParams params = new RequestParams();
            params.addHeader("sign", sign32);
            params.addHeader("ts", differentTime);
            params.addHeader("uid", "110");

            // The constructor argument is a 3000 ms connection timeout; a cached GET response is
            // reused for at most one second.
            HttpUtils mUtils = new HttpUtils(3000);
            mUtils.configCurrentHttpCacheExpiry(1000);
            mUtils.send(HttpRequest.HttpMethod.GET, userDataURL,params,new RequestCallBack<String>(){

                // Failure is ignored, so the preferences keep whatever values were stored earlier.
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // Values are stored as strings, so 12.5 becomes "12.5"; optDouble yields NaN
                    // for a missing key, which is stored as "NaN".
                    if (!arg0.result.equals(null)&&arg0.result.contains("Balance")) {
                        try {
                            JSONObject mObject = new JSONObject(arg0.result);
                            balance = mObject.optDouble("Balance");
                            integral = mObject.optDouble("Integral");
                            deposit = mObject.optDouble("Deposit");
                            PreferenceUtil.getInstance(getApplicationContext()).setString("mBalanceMoney", ""+balance);
                            PreferenceUtil.getInstance(getApplicationContext()).setString("mDepositMoney", ""+deposit);
                            String mCardNumber = mObject.optString("CardNumber");
                            String mFullName = mObject.optString("FullName");
                            //获取学生证、身份证信息
                            if (!mCardNumber.equals("")&&mCardNumber!=null&&!mCardNumber.equals("null")
                                    &&!mFullName.equals("")&&mFullName!=null&&!mFullName.equals("null")) {
                                PreferenceUtil.getInstance(getApplicationContext()).setString("mFullName", mFullName);
                                PreferenceUtil.getInstance(getApplicationContext()).setUserCARID(mCardNumber);
                            }else {
                                PreferenceUtil.getInstance(getApplicationContext()).setString("mFullName", "");
                                PreferenceUtil.getInstance(getApplicationContext()).setUserCARID("");
                            }						
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{
                        try {
                            if (!arg0.result.contains("\\")) {
                                JSONObject mObject = new JSONObject(arg0.result);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }               
            });
        }
    }
    //附加标准
    private void getChargeStandard() {
        // Fetches the charge standard text and caches it under mCSTANDARD and mCSMessage.
        getCSURL = HttpURL.URL_GETCUSTOMSTANDARD;
        // Timestamp in seconds, hashed and sent as the ts header.
        mTime = System.currentTimeMillis()/1000;
        diffTime = mTime+"";
        map = new HashMap<String, String>();
        map.put("ts",diffTime );
        map.put("uid", "110");
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        // With keys "ts" and "uid" the sorted string is "ts=T&uid=110".
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> mapping1,
                    Map.Entry<String, String> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });

        String mapSum = "";
        for(Map.Entry<String, String> mapping:mapList){
            mapTSort = mapping.getKey()+"="+mapping.getValue();
            String element = mapTSort+"&";
            mapSum = mapSum + element;
        }
        // Removes the trailing "&" before the secret is appended.
        subStr = mapSum.substring(0, mapSum.length()-1);
        String mAll = subStr+privateKey;
        mSign32 = MyMD5.md5(mAll);
        RequestParams params = new RequestParams();
        params.addHeader("sign", mSign32);
        params.addHeader("ts", diffTime);
        params.addHeader("uid", "110");

        //创建HttpUtils对象
        HttpUtils mUtils = new HttpUtils();
        // Five-second connect and socket timeouts with no retries bound how long this call can
        // hang.
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getCSURL,params,
                new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A body mentioning Code stores both Code and Message. Any other body stores only
                // the fallback text under mCSTANDARD, leaving mCSMessage at its earlier value.
                if (!arg0.result.equals(null)&&arg0.result.contains("Code")) {
                    try {
                        JSONObject mObject = new JSONObject(arg0.result);
                        mCDCode = mObject.optString("Code");
                        mCMessage = mObject.optString("Message");
                        PreferenceUtil.getInstance(MainActivity.this).setString("mCSTANDARD", mCDCode);
                        PreferenceUtil.getInstance(MainActivity.this).setString("mCSMessage", mCMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    PreferenceUtil.getInstance(MainActivity.this).setString("mCSTANDARD", "以实际为准");
                }
            }
        });
    }


    /**
     * Registers with the highest filter priority for MESSAGE_RECEIVED_ACTION. It must be paired
     * with the unregisterReceiver in onDestroy; a second call would replace mMessageReceiver, and
     * only the last receiver would be unregistered.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
    /**
     * Inner receiver, so it can read this activity's constants and is registered against this
     * activity's context.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored. For a match it builds one line for the message and, only
            // when extras is non-empty, a second line for the extras.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }

            }
        }
    }
    @Override
    protected void onResume() {
        // Set before the JPush call so that other code sees this screen as in front from this
        // point on.
        isForeground = true;
        JPushInterface.onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Balances the registerReceiver made in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
