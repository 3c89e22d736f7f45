/*
 * Shows the screen after a bike lock closes. It fills the text views from the launching intent,
 * using either a push alert's text or plain extras. It then asks for one high-accuracy location
 * fix and, on success, sends the coordinates with the device number to two server endpoints by
 * GET. SBH links the two steps: getData sets it and the location callback sends it. Both the back
 * image and the back key open NearByActivity with the same "mHide" extra and then finish.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LockSuccessActivity extends BaseActivity {

    private TextView tvEX, tv_expense;
    private TextView tvBL;
    private TextView tvPZ;
    private TextView tvSBH;
    private ImageView imgBack;

    /**
     * Set from the fix's address, or to "0.00" when the callback gets a null location.
     */
    private String mBikeAddress;

    /**
     * Device number taken from the intent in getData and sent as deviceNo in upBikeAddress.
     */
    private String SBH;

    private String userTel;
    private String upBikeURL;


    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Coordinates of the latest fix; they stay 0 until a successful fix arrives.
     */
    double mlat, mlon;

    /**
     * initView must come first because getData writes into the views, and getData must come before
     * myLocation so SBH is set before the callback uploads it.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_success);

        initView();

        getData();

        myLocation();
    }

    private void getData() {
        Intent intent=getIntent();
        if(intent!=null){
            Bundle bundle=getIntent().getExtras();
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            Log.i("lockdebug", "getData: content=="+content);
            // The regex matches either separator, so "a：b、c：d、e：f、g：h" yields eight parts and the
            // alert path is taken; seven or fewer parts fall back to the plain extras.
            if(content!=null && content.split("：|、").length >= 8){
                //走推送的费用
                String[] all = content.split("：|、");
                // The alert text splits on the full-width colon or enumeration comma into at least
                // eight parts (a shorter one is read like no alert). Index 1 goes to tvPZ, 3 to SBH,
                // 5 to tvBL and 7 to tvEX.
                tvEX.setVisibility(View.VISIBLE);
                tv_expense.setVisibility(View.VISIBLE);
                tvEX.setText(all[7]);
                tvBL.setText(all[5]);
                tvPZ.setText(all[1]);
                //设备编号
                SBH = all[3];
                tvPZ.getText().toString().trim();
            }else{
                //走下面费用
                String payamount = bundle.getString("payamount");
                String equipmentname = bundle.getString("equipmentname");
                String deviceno = bundle.getString("deviceno");
                SBH = deviceno;

                tvEX.setVisibility(View.GONE);
                tv_expense.setVisibility(View.GONE);
                tvBL.setText(payamount);
                tvPZ.setText(equipmentname);
            }

            // Runs on both paths and clears this stored key after the screen has read its data.
            PreferenceUtil.getInstance(this).setString("myBIkePZH2","");
        }
    }

    private void FencePoint() {
        userTel = PreferenceUtil.getInstance(LockSuccessActivity.this).getUserTel("");
        // The coordinates are concatenated with Java's default double formatting, e.g. 30.5
        // becomes "30.5", and the stored user phone is passed as UserId.
        String FencePoint = HttpURL.URL_FENCEPOINT + "?Lat=" + mlat + "&Lng=" + mlon + "&UserId=" + userTel;
        // The constructor argument is a 4000 ms timeout, and a cache expiry of 0 makes each GET go
        // to the network instead of reusing a cached reply.
        HttpUtils mUtils = new HttpUtils(4000);
        mUtils.configCurrentHttpCacheExpiry(0);
        mUtils.send(HttpRequest.HttpMethod.GET, FencePoint, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.e("asd", "成功");
                try {
                    // Only the "Message" field is read and logged; optString gives an empty string
                    // when it is absent.
                    JSONObject json = new JSONObject(arg0.result);
                    String Message = json.optString("Message");
                    Log.e("Message", Message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void upBikeAddress() {
        userTel = PreferenceUtil.getInstance(LockSuccessActivity.this).getUserTel("");
        // Reports where the device was locked, using the same 4000 ms timeout and no caching as
        // the fence request.
        upBikeURL = HttpURL.URL_UPCLOSEADDRESS + "?UserId=" + userTel + "&deviceNo=" + SBH + "&Lon=" + mlon + "&Lat=" + mlat;
        HttpUtils mUtils = new HttpUtils(4000);
        mUtils.configCurrentHttpCacheExpiry(0);
        mUtils.send(HttpRequest.HttpMethod.GET, upBikeURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            }
        });
    }



    private void myLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // Only error code 0 counts as a fix. On a fix the coordinates are stored before both
        // requests are sent, so neither request goes out with unset values.
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        mlat = amapLocation.getLatitude();
                        mlon = amapLocation.getLongitude();
                        mBikeAddress = amapLocation.getAddress();
                        Log.i("lockdebug", "mlat==" + mlat + "   mlon==" + mlon);
                        upBikeAddress();
                        FencePoint();

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        df.format(date);
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                } else {
                    // A null location resets the coordinates to 0 and sends no request.
                    mlat = 0.00;
                    mlon = 0.00;
                    mBikeAddress = "0.00";
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The option asks for a single fix, waiting for the latest accurate one. Address lookup is
        // on so getAddress has a value, and network lookups time out after 20000 ms.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setInterval(1000);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setWifiActiveScan(false);
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开界面时释放定位
        mLocationClient.onDestroy();
    }

    private void initView() {
        tvEX = (TextView) findViewById(R.id.tv_expense_lock_success);
        tv_expense = (TextView) findViewById(R.id.tv_expense);
        tvBL = (TextView) findViewById(R.id.tv_balance_lock_success);
        tvPZ = (TextView) findViewById(R.id.tv_pz_lock_success);
        imgBack = (ImageView) findViewById(R.id.image_back_lock_success);
        // The activity itself handles the click, which is routed through the id switch in onClick.
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_lock_success:
                // Opens the nearby screen with the "mHide" extra, then finishes so this screen
                // does not stay on the stack.
                Intent mClose = new Intent(LockSuccessActivity.this, NearByActivity.class);
                mClose.putExtra("mHide", "消失");
                startActivity(mClose);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same path as the back image: it opens the nearby screen with
        // the "mHide" extra and finishes.
        super.onBackPressed();
        Intent mClose = new Intent(LockSuccessActivity.this, NearByActivity.class);
        mClose.putExtra("mHide", "消失");
        startActivity(mClose);
        finish();
    }
}
