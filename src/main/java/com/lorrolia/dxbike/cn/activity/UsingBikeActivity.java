/*
 * Lists the user's bikes that are in use or temporarily parked, and refreshes the list on
 * pull-down. getData builds a signed GET request. It sorts the userid, ts (seconds) and fixed uid
 * parameters by key, joins them as key=value pairs with "&", appends AppComm.Key, and sends the
 * MD5 of the result as the sign header alongside ts and uid. A successful array response replaces
 * the contents of mTotalist, the list the adapter holds, so initView must run before getData.
 * Error bodies are unwrapped and their Message is shown in a toast.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.adapter.UsingBikeAdapter;
import com.lorrolia.dxbike.cn.bean.CyclingRecordBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用中的车
 */
public class UsingBikeActivity extends BaseActivity implements View.OnClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener {

    /**
     * Wraps mTotalist by reference, so rows change by editing that list and then calling
     * notifyDataSetChanged.
     */
    private UsingBikeAdapter adapter;
    private ImageView imgBack;
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView lvUB;
    //使用中车辆URL
    private String usingBikeURL;
    //用户手机号码
    private String userTel;
    //记录每条订单数据
    private List<CyclingRecordBean> mTotalist = null;
    //获得车辆信息
    private String oNUM, bTime, bPZ, bState, SBH;

    //提示信息
    private String mMessage;
    private String mResult;
    private String endResult;
    private String msgMessage;
    /**
     * Secret appended after the sorted parameters before hashing; it is only hashed and never
     * sent.
     */
    private String privateKey = AppComm.Key;
    private String sign32;
    private String subString;
    /**
     * Seconds since the epoch. The same value goes into the signed string and the ts header, so
     * the two always match.
     */
    long time;
    private String mapSort;
    private String differentTime;
    /**
     * Rebuilt on every getData call and used only to produce the sorted entry list.
     */
    private Map<String, String> map = null;
    /**
     * 存放数据的集合
     */
    private List<Map.Entry<String, String>> mapList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_bike);
        initView();
        getData();
    }

    /**
     * 获取服务器中数据
     */
    private void getData() {
        userTel = PreferenceUtil.getInstance(this).getUserTel("");
        usingBikeURL = HttpURL.URL_USINGBIKE + "?userid=" + userTel;
        // Integer division by 1000 drops the milliseconds. The error toast below asks the user to
        // check the phone's time, which is where this value comes from.
        time = (System.currentTimeMillis() / 1000);
        differentTime = String.valueOf(time);
        map = new HashMap<String, String>();
        map.put("userid", userTel);
        map.put("ts", differentTime);
        map.put("uid", "110");
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        // Sorting by key fixes the signed order whatever the HashMap's iteration order: ts, uid,
        // userid.
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return (o1.getKey()).toString().compareTo(o2.getKey());
            }
        });
        String mapAll = "";
        // Example: userid 123 and ts 1000 build "ts=1000&uid=110&userid=123&" before the trailing
        // "&" is cut off.
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";
            mapAll += element;
        }
        // Removes the final "&". The map always holds three entries, so mapAll is never empty
        // here.
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        // The key is joined to the parameter string with no separator before hashing.
        sign32 = MyMD5.md5(all);
        RequestParams params = new RequestParams();
        // sign, ts and uid travel as headers; only userid also appears in the query string.
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");

        // The constructor argument sets a 5000 ms connection timeout, and cached responses expire
        // after 3000 ms.
        HttpUtils mUtils = new HttpUtils(5000);
        //缓存时间
        mUtils.configCurrentHttpCacheExpiry(3000);
        mUtils.send(HttpRequest.HttpMethod.GET, usingBikeURL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(UsingBikeActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body containing "seqno" is taken as the order array; anything else goes to the
                // error branch.
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("seqno")) {
                    try {
                        JSONArray mArray = new JSONArray(responseInfo.result);
                        // Cleared only after the array has parsed, so a body that is not an array
                        // leaves the previous rows in place.
                        mTotalist.clear();
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mObject = (JSONObject) mArray.get(i);
                            String orderNum = mObject.optString("seqno");//订单号
                            String orderTime = mObject.optString("createdate");//时间日期
                            String bikePZ = mObject.optString("equipmentname");//所骑车名字
                            String deviceNum = mObject.optString("deviceno");//编号
                            String bikeUser = mObject.optString("userid"); //用户
                            String bikeState = mObject.optString("status");//状态
                            // Status "3" and "1" get labels; every other value, a missing one
                            // included, becomes 状态不明. The label replaces the raw code in the bean.
                            if (bikeState.equals("3")) {
                                bikeState = "临时停车";
                            } else if (bikeState.equals("1")) {
                                bikeState = "正在使用";
                            } else {
                                bikeState = "状态不明";
                            }

                            CyclingRecordBean mCRBean = new CyclingRecordBean();
                            mCRBean.setSeqno(orderNum);
                            mCRBean.setCreatedate(orderTime);
                            mCRBean.setEquipmentName(bikePZ);
                            mCRBean.setDeviceno(deviceNum);
                            mCRBean.setUserid(bikeUser);
                            mCRBean.setStatus(bikeState);

                            mTotalist.add(mCRBean);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also runs after a partial parse, showing the entries added before the
                    // exception.
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        //判断有否错误数据
                        if (responseInfo.result.contains("\\")) {
                            mResult = responseInfo.result.replace("\\", "");
                            endResult = mResult.substring(1, mResult.length() - 1);
                            JSONObject eObject = new JSONObject(endResult);
                            mMessage = eObject.optString("Message");
                            Toast.makeText(UsingBikeActivity.this, mMessage+"请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Otherwise the body is parsed directly as an object, and its Message,
                            // or "" if missing, is shown.
                            JSONObject msgObject = new JSONObject(responseInfo.result);
                            msgMessage = msgObject.optString("Message");
                            Toast.makeText(UsingBikeActivity.this, msgMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void initView() {

        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_using_bike);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used; load-more is turned off because getData has no paging.
        mAbPullToRefreshView.setLoadMoreEnable(false);

        lvUB = (ListView) findViewById(R.id.lv_using_bike);
        // Created before the adapter and before getData, because the adapter keeps this list and
        // the response callback clears and refills it.
        mTotalist = new ArrayList<CyclingRecordBean>();
        adapter = new UsingBikeAdapter(this, mTotalist);
        lvUB.setAdapter(adapter);
        imgBack = (ImageView) findViewById(R.id.image_back_usingbike);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_usingbike:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // After a 1000 ms delay, the list is emptied and a new request is sent. The header is
        // finished right after sending, not when the response arrives.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mTotalist.clear();
                adapter.notifyDataSetChanged();
                getData();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }, 1000);
    }

}
