/*
 * Screen for a rented bike's parking actions: it shows the plate and device number, then either
 * starts temporary parking or locks the bike. Its data comes from intent extras, or from a push
 * notification's alert text parsed in getData when those extras are missing. Either path fills
 * useDataSBH and mOrderNum, which both network methods read. The pause button calls overTime only
 * when the "TAG" extra equals "TAG"; that request is signed with an MD5 over the sorted parameters
 * plus AppComm.Key. The lock button calls closeLock, which sends the device, the stored phone
 * number and the order number without a signature, and each result is shown as a toast.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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

public class CloseLockActivity extends BaseActivity {
    //暂停服务组件
    private TextView tvPZ,tvNum,tvPause,tvClose;
    //返回组件
    private ImageView imgBack;

    //订单号
    private String mOrderNum;
    //车牌号
    private String useDataPZ,useDataSBH;
    //行车中车牌号
    private String deviceNum;

    /**
     * Copy of the "TAG" extra. Only the exact value "TAG" lets the pause button send the
     * temporary-parking request; any other value shows the information dialog instead.
     */
    private String mTAG;
    private String msgMessage;


    /****临时停车************/
    private String overTimeURL = HttpURL.URL_OVERTIMEBIKE;

    //当前时间戳
    private String differentTime;
    //放入map集合中
    private Map<String,String> map=null;
    private List<Map.Entry<String, String>> mapList=null;
    //私钥
    private String privateKey=AppComm.Key;
    //map组合
    private String mapSort;
    //加密sign组合
    private String subString;
    //加密sign
    private String sign32;
    //请求返回信息
    private String mMessage;
    //request请求json格式
    private String mResult,endResult;
    /**
     * Seconds since the epoch (milliseconds divided by 1000). It is set in overTime and goes into
     * both the signed string and the "ts" header, so the two always carry the same value.
     */
    long time;
    // 锁车URL
    private String cLURL;
    private String userTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_lock);
        initView();
        Intent useIntent=getIntent();
        useDataPZ=useIntent.getStringExtra("BPZ");//车牌号
        useDataSBH=useIntent.getStringExtra("DeviceNo");//设备号
        mTAG=useIntent.getStringExtra("TAG");//当前状态（TAG 临时停车  否则停车）
        // A missing extra gets a value other than "TAG", so the equals call in onClick never runs
        // on null and the pause button falls through to the dialog.
        if(mTAG==null) {
            mTAG = "哎";
        }
        mOrderNum=useIntent.getStringExtra("SeqNo");//当前订单号

        // The extras are used only when both plate and device number are present; if either is
        // missing, the screen reads the push payload instead.
        if(null != useDataPZ && null !=useDataSBH){
            // With the extras present, the pause button is relabelled to mean extending the
            // temporary parking.
            tvPause.setText("延长临时停车");
            tvPZ.setText(useDataPZ);
            tvNum.setText(useDataSBH);
        }else{
            /**
             * 若通过推送进来初始化车牌号
             */
            getData();
        }

    }
    //通过推送传递数据，初始化(获取推送消息)
    private void getData() {
        //接收由通知栏跳转过来的Intent
        Intent intent = getIntent();
        if (null != intent) {
            //取出其中包含的Bundle对象
            Bundle bundle = getIntent().getExtras();
            String str = bundle.getString(JPushInterface.EXTRA_ALERT);
            if (str != null) {
                // Splits on a full-width colon or an enumeration comma, then takes the parts at
                // indexes 1, 3 and 5 as plate, device number and order number. An alert with fewer
                // than six parts throws ArrayIndexOutOfBoundsException.
                String[] strs = str.split("：|、");
                tvPZ.setText(strs[1]);
                tvNum.setText(strs[3]);
                // Stored so that closeLock and overTime use the pushed values. The plate is only
                // displayed, so useDataPZ stays null on this path.
                useDataSBH=strs[3];
                mOrderNum=strs[5];
            }
        }
    }


    /**
     * 控件初始化
     */
    private void initView() {
        tvPZ = (TextView) findViewById(R.id.tv_pz_close_lock);
        tvNum = (TextView) findViewById(R.id.tv_sbh_close_lock);

        tvPause = (TextView) findViewById(R.id.tv_close_lock_pause);
        tvClose = (TextView) findViewById(R.id.tv_close_lock_commint);

        //返回
        imgBack = (ImageView) findViewById(R.id.image_back_close_lock);

        //设置点击事件
        tvPause.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_close_lock:
                finish();
                break;
            case R.id.tv_close_lock_pause:
                //暂停计费
                if (mTAG.equals("TAG")) {
                    overTime();

                } else {
                    // Information dialog only: the single acknowledgement button has no listener,
                    // so no request is sent from this branch.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            CloseLockActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("您已临时停车，车辆为您保留60分钟的使用时间，且这段时间正常收费！如果您不想用车或临时停车可点击首页“使用车辆”中的车辆状态为临时停车的车辆来做相应操作。");
                    builder.setPositiveButton("我知道了", null);
                    builder.show();
                }
                break;
            case R.id.tv_close_lock_commint:
                //锁车（发送锁车请求）
                closeLock();
                break;
        }

    }

    /**
     * 开始临时停车
     */
    private void overTime() {
        // The order number goes into the query string and is also one of the signed parameters
        // below.
        overTimeURL = HttpURL.URL_OVERTIMEBIKE + "?SeqNo=" + mOrderNum;
        time=System.currentTimeMillis()/1000;
        differentTime = String.valueOf(time);
        map = new HashMap<>();
        map.put("seqno", mOrderNum);
        map.put("ts", differentTime);
        // The fixed uid "110" is also sent as a header further down, so the signed value and the
        // header always agree.
        map.put("uid", "110");
        //map集合未排序 去key值并排序
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        // Sorting by key fixes the order regardless of HashMap iteration, giving seqno, ts, uid.
        Collections.sort(mapList,
                new Comparator<Map.Entry<String, String>>() {
                    //升序排序
                    @Override
                    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                        return o1.getKey().compareTo(o2.getKey());
                    }
                });
        String mapAll = "";
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";
            mapAll = mapAll + element;
        }
        // Drops the trailing "&". For example, seqno "S1" and ts "100" give
        // "seqno=S1&ts=100&uid=110"; the private key is appended to that and the whole string is
        // MD5-hashed into sign32.
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all);
        RequestParams params = new RequestParams();
        // sign, ts and uid travel as request headers, not as query parameters.
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");
        //请求超时
        HttpUtils mUtils = new HttpUtils(5000);
        //缓存时长
        mUtils.configCurrentHttpCacheExpiry(3000);
        mUtils.send(HttpRequest.HttpMethod.GET, overTimeURL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(CloseLockActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The request counts as successful when the body contains "成功" (success);
                        // its Message field is then shown.
                        if (!arg0.result.equals(null) && arg0.result.contains("成功")) {
                            JSONObject mObject;
                            try {
                                mObject = new JSONObject(arg0.result);
                                mMessage = mObject.optString("Message");
                                Toast.makeText(CloseLockActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                // Parse errors are only logged, so the user sees no toast in that
                                // case.
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // For an escaped body, the backslashes are removed and the first
                                // and last characters are cut, which unwraps an object sent as a
                                // quoted string: "{\"Message\":\"x\"}" becomes {"Message":"x"}.
                                // The toast adds a hint to check the phone's clock, because ts is
                                // part of the signature.
                                if (arg0.result.contains("\\")) {
                                    mResult = arg0.result.replace("\\", "");
                                    endResult = mResult.substring(1, mResult.length() - 1);
                                    JSONObject mObject = new JSONObject(endResult);
                                    mMessage = mObject.optString("Message");
                                    Toast.makeText(CloseLockActivity.this, mMessage + "请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                                } else {
                                    JSONObject mObject = new JSONObject(arg0.result);
                                    msgMessage = mObject.optString("Message");
                                    Toast.makeText(CloseLockActivity.this, msgMessage, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    };

    /**
     * 锁车请求
     */
    private void closeLock() {
        userTel = PreferenceUtil.getInstance(this).getUserTel("");
        // useDataSBH and mOrderNum come from onCreate or getData, and userid is the phone number
        // kept in preferences.
        cLURL=HttpURL.URL_CLOSELOCK+"?deviceNo="+useDataSBH+"&userid="+userTel+"&seqNo="+mOrderNum;

        // Unlike overTime, this request sets no timeout and no cache expiry, and adds no signature
        // headers.
        HttpUtils mUtils=new HttpUtils();

        mUtils.send(HttpRequest.HttpMethod.GET, cLURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(CloseLockActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject mObject;
                //请求是否成功
                if(!arg0.result.equals(null)&&arg0.result.contains("UserId")){
                    try {
                        mObject=new JSONObject(arg0.result);
                        System.out.println(mObject.toString());
                        Toast.makeText(CloseLockActivity.this, "锁车成功", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (!arg0.result.equals(null) && arg0.result.contains("Message")){
                    try {
                        mObject = new JSONObject(arg0.result);
                        mMessage = mObject.optString("Message");
                        Toast.makeText(CloseLockActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    Toast.makeText(CloseLockActivity.this, "请求失败请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
