/*
 * Shows a start-up advertisement for a few seconds before moving on to NearByActivity. onCreate
 * first sends a signed request for the deposit code and stores the result in preferences. It then
 * starts a countdown driven by handlerAD and loads the ad URL from the intent into a WebView. The
 * countdown, onJump and a tap on the ad frame all leave the page; the tap opens
 * ADHomePageMainActivity with the detail URL. isJump stops the countdown from opening a second
 * page afterwards. The lower part reports foreground state to JPush and defines a receiver for a
 * custom push action.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.jpush.ExampleUtil;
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

public class HomePageADActivity extends Activity {

    private WebView mWebView;
    private TextView tvSecond;
    private Animation animation;
    /**
     * Decremented before it is displayed, so the ticks show 2, 1 and 0.
     */
    private int count = 3;
    private String urlHPAD, urlDetailHP, mSign32, mapTSort, diffTime, subStr, getCDURL;
    /**
     * Set when the user leaves through the ad frame or onJump; the countdown checks it because its
     * delayed messages are not removed when the page finishes.
     */
    private boolean isJump = false;
    private int mDMoney;
    private FrameLayout mLayout;
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    private String privateKey = AppComm.Key;
    long time, mTime;

    private Handler handlerAD = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 ticks the countdown once a second. With count 3, the ticks at about 1 s, 2
            // s and 3 s show 2, 1 and 0, and the tick that reaches 0 schedules message 111, which
            // opens NearByActivity at about 4 s unless isJump is set.
            if (msg.what == 0) {
                getCount();
                if (count != 0) {
                    handlerAD.sendEmptyMessageDelayed(0, 1000);
                } else {
                    handlerAD.sendEmptyMessageDelayed(111, 1000);
                }
            } else if (msg.what == 111) {
                if (!isJump) {
                    Intent intent = new Intent(HomePageADActivity.this, NearByActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_homepagead);

        // The deposit request is sent before the views are bound; its callback touches only
        // preferences.
        getDepositData();

        tvSecond = (TextView) findViewById(R.id.tv_second);
        animation = AnimationUtils.loadAnimation(this, R.anim.animation_text);
        handlerAD.sendEmptyMessageDelayed(0, 1000);
        mLayout = (FrameLayout) findViewById(R.id.framelayout_onclick);
        mWebView = (WebView) findViewById(R.id.webView1_img);
        // Move events are consumed, so the ad page cannot be scrolled or dragged; taps and other
        // events still reach the WebView.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // setBackgroundResource replaces the transparent colour set just before, so the guidenew
        // drawable is the background behind the page.
        mWebView.setBackgroundResource(R.drawable.guidenew);
        getHPAD();
    }

    /**
     * Fetches the deposit code with only ts and uid signed, so the signed text is
     * ts=<seconds>&uid=110 followed by the key.
     */
    private void getDepositData() {

        getCDURL = HttpURL.URL_GETCUSTOMDEPOSIT;
        mTime = (long) (System.currentTimeMillis() / 1000);

        diffTime = String.valueOf(mTime);

        map = new HashMap<String, String>();
        map.put("ts", diffTime);
        map.put("uid", 110 + "");
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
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
        // Removes the trailing '&' from the two-entry string.
        subStr = mapSum.substring(0, mapSum.length() - 1);
        String mAll = subStr + privateKey;
        mSign32 = MyMD5.md5(mAll);
        RequestParams params = new RequestParams();
        params.addHeader("sign", mSign32);
        params.addHeader("ts", diffTime);
        params.addHeader("uid", 110 + "");
        HttpUtils mUtils = new HttpUtils();
        // Connect and read timeouts are 5000 ms each.
        mUtils.configTimeout(5000);
        mUtils.configSoTimeout(5000);
        mUtils.configCurrentHttpCacheExpiry(1000);//缓存时间
        mUtils.configRequestRetryCount(0);//失败重试次数
        mUtils.send(HttpRequest.HttpMethod.GET, getCDURL, params, new RequestCallBack<String>() {
            // On failure the previously stored mCDCodeDeposit is left unchanged.
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject mObject;
                // A body without the text "Code" clears the stored value to an empty string, while
                // a failed request leaves it as it was.
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("Code")) {
                    try {
                        mObject = new JSONObject(responseInfo.result);
                        // optInt yields 0 when Code is missing or not numeric, so that case is
                        // stored as "0"; the value is always saved as a string.
                        mDMoney = mObject.optInt("Code");

                        PreferenceUtil.getInstance(HomePageADActivity.this).setString("mCDCodeDeposit", mDMoney + "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    /**清空押金状态码*/
                    PreferenceUtil.getInstance(HomePageADActivity.this).setString("mCDCodeDeposit", "");
                }


            }
        });

    }


    /**
     * ========================================极光推送==========================================================
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key this returns false without calling super, so the default back
            // handling in super is skipped and the countdown keeps running.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The action and extra keys used by MessageReceiver; KEY_MESSAGE and KEY_EXTRAS name the
     * intent extras read in onReceive.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TITLE = "title";

    /**
     * Static, so it reflects whichever instance was resumed or paused last; onResume sets it and
     * onPause clears it.
     */
    public static boolean isForeground = false;


    /**
     * Creates a new receiver on each call, stores it in mMessageReceiver and registers it at high
     * priority for MESSAGE_RECEIVED_ACTION.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the custom action is handled; the text is built as "message : <text>", and a
            // line for extras is added only when ExampleUtil.isEmpty reports them as non-empty.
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
        isForeground = true;
        // Tells JPush that this page is in the foreground; onPause reports the reverse.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }

    private MessageReceiver mMessageReceiver;

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    /**
     * ========================================极光推送==========================================================
     */


    private void getHPAD() {
        Intent getAD = getIntent();
        // Both URLs come from the launching intent; urlHPAD is loaded at once and urlDetailHP is
        // kept for the frame tap below.
        urlHPAD = getAD.getStringExtra("urlHPAD");
        urlDetailHP = getAD.getStringExtra("urlDetailHP");
        mWebView.loadUrl(urlHPAD);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the ad load in this same WebView; returning true marks the
                // URL as handled here.
                view.loadUrl(url);
                return true;
            }
        });
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isJump is set before leaving, so the pending countdown message 111 does not also
                // open NearByActivity.
                isJump = true;
                Intent detailHomeURL = new Intent(HomePageADActivity.this, ADHomePageMainActivity.class);
                detailHomeURL.putExtra("detailHomeURL", urlDetailHP);
                startActivity(detailHomeURL);
                finish();

            }
        });
    }

    /**
     * Called once per second by message 0; it resets and restarts the text animation so each new
     * digit is animated.
     */
    private void getCount() {

        count--;
        tvSecond.setText("" + count);
        animation.reset();
        tvSecond.startAnimation(animation);
    }

    /**
     * Leaves at once for NearByActivity; isJump keeps the still-queued countdown from opening it a
     * second time.
     */
    public void onJump(View view) {
        Intent intent = new Intent(this, NearByActivity.class);
        startActivity(intent);
        isJump = true;
        finish();
    }
}
