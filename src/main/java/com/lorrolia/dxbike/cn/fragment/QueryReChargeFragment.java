/*
 * Fetches the signed user's paged records from the server and shows them in a pull-to-refresh
 * list. onCreateView binds the views, then getData builds a GET URL and an MD5 signature over the
 * sorted query values plus a shared key, and sends the signature and timestamp as headers. On
 * success, the JSON array is parsed into CyclingRecordBean rows. These replace totalist on page 1
 * and are appended on later pages, and the adapter is then notified. Pulling the header resets
 * page to 1 and pulling the footer moves to the next page, each after a one-second delay.
 */
package com.lorrolia.dxbike.cn.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.adapter.CyclingRecordAdapter;
import com.lorrolia.dxbike.cn.bean.CyclingRecordBean;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lorrolia.dxbike.cn.utils.Toast;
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
 * @Description:充值明细
 */
public class QueryReChargeFragment extends Fragment implements
        AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    /**
     * Root view inflated in onCreateView. initView looks up the widgets through it, so it must be
     * set before initView runs.
     */
    private View v;
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView lvRecharge;
    /**
     * One-based page number sent as "page" and signed. It also decides in onSuccess whether the
     * list is replaced (1) or extended (above 1).
     */
    private int page = 1;
    long time;
    private String differentTime;
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    private String mapSort;
    private String subString;
    private String sign32;
    /**
     * Backing list that the adapter shares by reference. It is created in initView and changed
     * only in onSuccess, so rows appear only after notifyDataSetChanged.
     */
    private List<CyclingRecordBean> totalist = null;
    private String queryReURL;
    /**
     * Appended to the sorted parameter string before hashing and never sent on its own.
     */
    private String privateKey = AppComm.Key;
    private CyclingRecordAdapter adapter;
    private String mResult;
    private String endResult;
    private String mMessage;
    private String msgMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_query_recharge, container, false);
        // initView must run before getData, because the response callback writes to totalist and
        // adapter, which initView creates.
        initView();
        getData();
        return v;
    }

    /**
     * Builds the request for the current page, signs it and sends it asynchronously. It returns
     * right away, and results arrive later in the callback.
     */
    private void getData() {
        String userTel = PreferenceUtil.getInstance(getActivity())
                .getUserTel("");
        // The URL carries querytype, userid, rows and page, while ts and uid travel as headers.
        // The signature covers all six.
        queryReURL = HttpURL.URL_QUERYCYCLING + "?querytype="
                + AppComm.queryTypeAll + "&userid=" + userTel + "&rows="
                + AppComm.ItemNum + "&page=" + page;
        // Whole seconds since the epoch, for example 1234567890123 ms becomes 1234567890. The same
        // string is both signed and sent as the ts header, so the two match.
        time = System.currentTimeMillis() / 1000;
        differentTime = String.valueOf(time);

        map = new HashMap<String, String>();
        map.put("querytype", AppComm.queryTypeAll);
        map.put("userid", userTel);
        map.put("ts", differentTime);
        map.put("uid", "110");
        map.put("rows", AppComm.ItemNum);
        map.put("page", "" + page);
        // Sorting by key gives the signed string a fixed order whatever order HashMap iterates in.
        // Here that order is page, querytype, rows, ts, uid, userid.
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(mapList,
                new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(Map.Entry<String, String> mapping1,
                                       Map.Entry<String, String> mapping2) {
                        return mapping1.getKey().compareTo(mapping2.getKey());
                    }
                });
        String mapAll = "";
        // Joins the sorted entries as key=value&. For example, on page 2 the string starts with
        // "page=2&querytype=".
        for (Map.Entry<String, String> mapping : mapList) {
            mapSort = mapping.getKey() + "=" + mapping.getValue();
            String element = mapSort + "&";
            mapAll = mapAll + element;
        }
        // Drops the trailing ampersand. The map always holds six entries, so mapAll is never empty
        // here.
        subString = mapAll.substring(0, mapAll.length() - 1);
        String all = subString + privateKey;
        sign32 = MyMD5.md5(all);

        RequestParams params = new RequestParams();
        params.addHeader("sign", sign32);
        params.addHeader("ts", differentTime);
        params.addHeader("uid", "110");
        // xUtils client with a 5000 ms connection timeout.
        HttpUtils mUtils = new HttpUtils(5000);
        mUtils.send(HttpRequest.HttpMethod.GET, queryReURL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A transport failure only shows a toast telling the user to check the
                        // network. The list stays as it was.
                        Toast.makeText(getActivity(), "请求失败,请检查网络！",
                                1500).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // A body containing "rownum" is treated as a JSON array of records. Any
                        // other body is treated as an error object that carries a Message field.
                        if (!arg0.result.equals(null) && arg0.result.contains("rownum")) {
                            JSONArray mArray = null;
                            try {
                                mArray = new JSONArray(arg0.result);
                                // A page-1 response (initial load or header refresh) first drops
                                // the old rows, so the refreshed first page does not appear twice.
                                if (page == 1) totalist.clear(); // 加载更多时接在后面
                                for (int i = 0; i < mArray.length(); i++) {
                                    // Each field is read with optString, so a missing key yields
                                    // an empty string instead of throwing.
                                    JSONObject mObject = (JSONObject) mArray.get(i);
                                    String deviceNum = mObject
                                            .optString("equipmentname");
                                    String cyclingTime = mObject
                                            .optString("usedtime");
                                    String orderTime = mObject
                                            .optString("createdate");
                                    String startPoint = mObject
                                            .optString("startpoint");
                                    String endPoint = mObject
                                            .optString("endpoint");
                                    String userMoney=mObject.optString("payamount");
                                    // optString returns an empty string for a missing key and the
                                    // text "null" for a JSON null. Both are replaced by the
                                    // placeholder text, and the same rule applies to endPoint
                                    // below.
                                    if (startPoint.equals("") || startPoint == ""
                                            || startPoint == null
                                            || startPoint.isEmpty() || startPoint.equals("null")) {
                                        startPoint = "未获取到";
                                    }
                                    if (endPoint.equals("") || endPoint == ""
                                            || endPoint == null
                                            || endPoint.isEmpty() || endPoint.equals("null")) {
                                        endPoint = "未获取到";
                                    }
                                    String orderNum = mObject.optString("seqno");

                                    CyclingRecordBean mCRBean = new CyclingRecordBean();
                                    mCRBean.setDeviceno(deviceNum);
                                    mCRBean.setUsedtime(cyclingTime);
                                    mCRBean.setCreatedate(orderTime);
                                    mCRBean.setStartpoint(startPoint);
                                    mCRBean.setEndpoint(endPoint);
                                    mCRBean.setSeqno(orderNum);
                                    mCRBean.setUserMoney(userMoney);
                                    totalist.add(mCRBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            try {
                                // An escaped error body is unwrapped by removing every backslash
                                // and then the first and last characters. For example, a quoted
                                // string containing {\"Message\":\"x\"} becomes {"Message":"x"},
                                // and the toast shows x followed by a hint to check the phone's
                                // clock.
                                if (arg0.result.contains("\\")) {
                                    mResult = arg0.result.replace("\\", "");
                                    endResult = mResult.substring(1,
                                            mResult.length() - 1);
                                    JSONObject eObject = new JSONObject(
                                            endResult);
                                    mMessage = eObject.optString("Message");
                                    Toast.makeText(getActivity(),
                                            mMessage + "请检查手机是否为当前时间并重试！",
                                            1500).show();
                                } else {
                                    // An unescaped body is parsed directly as a JSON object. Both
                                    // branches toast its Message, which is an empty string when
                                    // the key is absent.
                                    if (arg0.result.contains("Message")) {
                                        JSONObject eObject = new JSONObject(
                                                arg0.result);
                                        mMessage = eObject
                                                .optString("Message");
                                        Toast.makeText(getActivity(), mMessage,
                                                1500).show();
                                    } else {
                                        JSONObject msgObject = new JSONObject(
                                                arg0.result);
                                        msgMessage = msgObject
                                                .optString("Message");
                                        Toast.makeText(getActivity(), msgMessage,
                                                1500).show();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                });
    }

    /**
     * Finds the pull view and list, registers this fragment for header and footer pulls, and binds
     * the adapter to the same totalist instance that onSuccess fills.
     */
    private void initView() {
        mAbPullToRefreshView = (AbPullToRefreshView) v
                .findViewById(R.id.pull_refresh_view_fragment_query_recharge);
        lvRecharge = (ListView) v.findViewById(R.id.lv_query_recharge);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);

        totalist = new ArrayList<CyclingRecordBean>();
        adapter = new CyclingRecordAdapter(getActivity(),
                totalist);
        lvRecharge.setAdapter(adapter);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Waits 1000 ms on the current thread's looper, then advances the page and requests it.
        // The pull view is told the load finished right after the request is sent, before its
        // response arrives.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                page++;
                getData();
                // update finish
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting to page 1 makes onSuccess clear the list before adding the fresh first
                // page. The finish call likewise follows only the sending of the request.
                page = 1;
                getData();
                // update finish
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }, 1000);
    }
}
