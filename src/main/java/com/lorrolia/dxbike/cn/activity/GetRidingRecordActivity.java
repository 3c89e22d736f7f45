/*
 * Shows a progress bar while it polls the riding-record service about once a second, and moves on
 * to NearByActivity as soon as one reply carries a status. A runnable advances the bar by step on
 * each pass. While the bar is below max it sends a signed GET through getRecordInfo and then
 * reposts itself through handler. If the bar reaches max without a usable reply, the runnable
 * sends message 1 to mHandler, which warns that the bike is faulty and also opens NearByActivity.
 * The back key is swallowed, so the page ends only through one of these two paths.
 */
package com.lorrolia.dxbike.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*查询骑行记录时的进度页*/
@SuppressLint("ShowToast")
public class GetRidingRecordActivity extends BaseActivity {
    private ProgressBar progress;
    Thread thread;
    private Handler handler = new Handler();// 创建一个Handler，使能够让计划执行的任务运行在UI线程中
    private int max = 100;
    private int current;
    /**
     * Set in onCreate to max / 50, so 100 / 50 = 2 and the bar fills after 50 passes.
     */
    private int step;
    private String userTel;
    private String getRecordURL;
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    private String mapSort;
    private String privateKey = AppComm.Key;
    private String subString;
    private String sign32;
    private Timer timer;
    private TimerTask timerTask;
    private int i = 0;
    private String result;
    private String bikeState;
    /**
     * Guards the fault branch so mHandler gets message 1 at most once per activity instance.
     */
    private boolean isFirst = true;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_ridingrecord);

        progress = (ProgressBar) findViewById(R.id.progress_riding_bar);
        progress.setMax(max);
        progress.setProgress(0);
        step = max / 50;
        // The first pass runs on this new thread; every later pass is posted through handler with
        // a one-second delay.
        thread = new Thread(runnable);
        thread.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pass still queued on handler so polling stops once the page is destroyed.
        handler.removeCallbacks(runnable);// 程序退出时，关闭定时器

    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // current is read before the increment, so with step 2 the passes see 0, 2, ..., 98
            // and send 50 requests; the 51st pass reads 100, because ProgressBar keeps progress at
            // max and 102 is stored as 100, and takes the fault branch.
            current = progress.getProgress();
            progress.setProgress(current + step);
            if (current < max) {
                getRecordInfo();
            } else if (isFirst) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                isFirst = false;
                // Returning here skips the repost, which ends the polling loop.
                return;
            }

            // Reposts this runnable one second later; removeCallbacks in onSuccess or onDestroy
            // cancels the pending post.
            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Builds a signed GET for the current user's riding record. Each call makes a fresh timestamp
     * and signature, so every poll is signed on its own.
     */
    private void getRecordInfo() {
        userTel = PreferenceUtil.getInstance(this).getUserTel("");
        getRecordURL = HttpURL.URL_GETRECORDINFO + "?userid=" + userTel;
        long recordTime = System.currentTimeMillis() / 1000;
        String recordDiffTime = String.valueOf(recordTime);
        map = new HashMap<String, String>();
        map.put("userid", userTel);
        map.put("ts", recordDiffTime);
        map.put("uid", 110 + "");
        // String.compareTo puts the keys in the order ts, uid, userid, so the text to sign is
        // ts=<seconds>&uid=110&userid=<tel>.
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> mapping1,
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
        // Removes the trailing '&'; the map always holds three entries, so mapAll is never empty
        // here.
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        // The key is appended with no separator, and the MD5 of the whole string goes into the
        // sign header along with the same ts, uid and userid values that were signed.
        sign32 = MyMD5.md5(all);
        RequestParams params = new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", recordDiffTime);
        params.addHeader("uid", 110 + "");
        params.addHeader("userid", userTel);
        HttpUtils mUtils = new HttpUtils();
        // Cache expiry 0 and no retries make each poll a single fresh request; the runnable
        // supplies the repetition.
        mUtils.configCurrentHttpCacheExpiry(0);
        mUtils.configRequestRetryCount(0);
        mUtils.send(HttpRequest.HttpMethod.GET, getRecordURL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed request only shows a toast; the runnable keeps polling until the bar is
                // full.
                Toast.makeText(GetRidingRecordActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 上一个回复已经打开地图首页时，后面到的回复不再打开
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("status") && !isFinishing()) {
                    try {
                        // The reply is parsed as a JSON array, and the status of its first object
                        // is stored in bikeState.
                        JSONArray array = new JSONArray(responseInfo.result);
                        JSONObject mObject = (JSONObject) array.get(0);
                        bikeState = mObject.optString("status");
                        // Cancels the next pass before leaving, so no further request or fault
                        // message follows.
                        handler.removeCallbacks(runnable);
                        Intent resultIntent = new Intent(GetRidingRecordActivity.this, NearByActivity.class);
                        startActivity(resultIntent);
                        finish();
                    } catch (JSONException e) {

                        // A reply that contains "status" but does not parse as a JSON array ends
                        // here, and polling continues with the next pass.
                        e.printStackTrace();
                    }


                } else if (!responseInfo.result.equals(null) && responseInfo.result.contains("Code")) {
                }


            }
        });

    }

    //故障车辆提示
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread because mHandler is created along with the activity; message
            // 1 comes only from the runnable once the bar is full.
            switch (msg.what) {
                case 1:
                    Toast.makeText(GetRidingRecordActivity.this, "该车为故障车，请选择其他车辆", Toast.LENGTH_LONG).show();
                    Intent resultIntent = new Intent(GetRidingRecordActivity.this, NearByActivity.class);
                    startActivity(resultIntent);
                    finish();
                    break;

                default:
                    break;
            }

        }

        ;
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on this page until the poll succeeds or the
            // bar fills.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
