/*
 * Shows the current user's coupons in a list. onCreate sends one GET for page 1 with
 * AppComm.ItemNum rows, then builds the list, adapter and back button. The callback fills the
 * shared totalist, formats each EndTime through getStringDate and refreshes the adapter.
 * Pull-to-refresh and load-more are turned off, so page never changes and no further request is
 * sent. An error response with Code "0030" hides the list and puts the server message into the tip
 * view.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.adapter.CouponAdapter;
import com.lorrolia.dxbike.cn.bean.CouponBean;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity {

    private static final String TAG = "CouponActivity";
    //返回
    private ImageView imgBack;
    //优惠券
    private ListView lvCoupon;
    private TextView tvNoDataTip;
    private AbPullToRefreshView myRefreshView;

    private CouponAdapter cAdapter;

    private String userTel;
    /**
     * Backing list shared with cAdapter. It is cleared and refilled in place on each Data
     * response, so the adapter keeps the same reference.
     */
    private List<CouponBean> totalist = null;
    String upOrdown;
    /**
     * Stays 1 because paging is disabled in onCreate.
     */
    int page = 1;
    private String getIURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        //拿到数据
        getCouponData();

        myRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_lv_mycoupon);
        //禁用下拉刷新和加载更多
        myRefreshView.setPullRefreshEnable(false);
        myRefreshView.setLoadMoreEnable(false);
        //没有数据的提示
        tvNoDataTip = (TextView) findViewById(R.id.tv_query_coupon_tip);
        lvCoupon = (ListView) findViewById(R.id.lv_coupon);

        totalist = new ArrayList<>();
        cAdapter = new CouponAdapter(this, totalist);
        lvCoupon.setAdapter(cAdapter);
        //返回事件
        imgBack = (ImageView) findViewById(R.id.image_back_coupon);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 拿到数据
     */
    private void getCouponData() {
        //当前用户手机号
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        getIURL = HttpURL.URL_GETCOUPONDATA+"?UserId="+userTel+"&Row="+AppComm.ItemNum+"&Page="+page;
        //发送网络请求
        HttpUtils mUtils=new HttpUtils();
        // GET responses are cached for 1000 ms.
        mUtils.configCurrentHttpCacheExpiry(1000*1);

        mUtils.send(HttpRequest.HttpMethod.GET, getIURL, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(CouponActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                //请求是否成功（成功时带 Data 数组）
                if(arg0.result.contains("Data")){
                    JSONArray mArray;
                    try {
                        JSONObject mJSONObject = new JSONObject(arg0.result);
                        mArray =  mJSONObject.getJSONArray("Data");
                        // Cleared before the refill so that repeated responses do not duplicate
                        // entries.
                        totalist.clear();
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mObject=(JSONObject) mArray.get(i);
                            String couponTimeOut=mObject.optString("EndTime");
                            String couponNewTime = getStringDate(couponTimeOut);
                            String couponMoney=mObject.optString("Account");
                            //实体类存值
                            CouponBean mCRBean = new CouponBean();
                            mCRBean.setEndtime(couponNewTime);
                            mCRBean.setAccount(couponMoney);
                            totalist.add(mCRBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing stopped partway through, so the entries parsed up to
                    // that point are still shown.
                    cAdapter.notifyDataSetChanged();
                }else{
                    JSONObject mObject;
                    try {
                        mObject = new JSONObject(arg0.result);
                        String msgStr = mObject.optString("Message");
                        // Only code "0030" hides the list; every other code just shows the message
                        // as a toast.
                        if (mObject.optString("Code").equals("0030")){
                            lvCoupon.setVisibility(View.GONE);
                            tvNoDataTip.setText(msgStr);
                        }
                        Toast.makeText(CouponActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }

        /**
         * 截取日期时间字符串（yyyy-MM-dd HH:mm:ss）
         */
        public static String getStringDate(String getData) {
            Log.e("getData", getData);
            // Keeps characters 0–9 and 11–18, replacing whatever sits at index 10 with a space and
            // dropping everything from index 19 on. For example, "yyyy-MM-ddTHH:mm:ss.SSS" becomes
            // "yyyy-MM-dd HH:mm:ss". Input shorter than 19 characters throws
            // StringIndexOutOfBoundsException.
            String y = getData.substring(0, 10);
            String m = getData.substring(11, 19);
            String dataNew = y + " " + m;
            return dataNew;
        }

    }
