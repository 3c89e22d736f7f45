/*
 * Lists the user's credit score history in pages, with pull-to-refresh. The page field drives
 * paging: header refresh resets it to 1, footer load increments it, and a failed request steps it
 * back. getData builds the request from the stored user id, AppComm.ItemNum rows and page, then
 * maps each record's type code to a label and sign. It appends the records to totalist, which
 * IntegralAdapter displays. Page 1 replaces the list and later pages extend it. The response
 * callback relies on the list, adapter and views that initView creates.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.adapter.IntegralAdapter;
import com.lorrolia.dxbike.cn.bean.IntegralBean;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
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

/**
 * 我的积分页面
 *
 */
public class MyIntegralActivity extends BaseActivity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener  {
    private ListView mListView;
    /**
     * One-based page number sent as Page; it never drops below 1, because onFailure decrements
     * only above 1.
     */
    int page = 1;
    /**
     * Sign shown on each row, reassigned for every record in the loop.
     */
    String upOrdown;
    private TextView tvNoDataTip,tvRule;
    private ImageView imgBack;
    private IntegralAdapter iAdapter;
    /**
     * Shared with iAdapter: rows are added here and then announced with notifyDataSetChanged.
     */
    private List<IntegralBean> totalist = null;
    private String userTel;
    private String getIURL;
    private AbPullToRefreshView myRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        // getData only starts the request; its callback arrives later and uses the list and views
        // that initView sets up.
        getData();
        initView();
    }

    private void getData() {
        userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        // For page 2 the query reads "?UserId=U&Row=N&Page=2", where N is AppComm.ItemNum.
        getIURL = HttpURL.URL_GETXINYONG+"?UserId="+userTel+"&Row="+AppComm.ItemNum+"&Page="+page;
        HttpUtils mUtils = new HttpUtils();
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET, getIURL,
                new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (page > 1) page--;// 这一页没取到，下次重新取它
                Toast.makeText(MyIntegralActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Only a body containing "rownum" is treated as a JSON array of records; anything
                // else goes to the error branch.
                if (!arg0.result.equals(null)&&arg0.result.contains("rownum")) {
                    try {
                        JSONArray mArray = new JSONArray(arg0.result);
                        if (page == 1) totalist.clear(); // 加载更多时接在后面
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mObject = (JSONObject) mArray.get(i);
                            String myITime = mObject.optString("createtime");
                            String myINum = mObject.optString("creditscore");
                            String myIState = mObject.optString("credittype");
                            // Type codes 1 to 4 earn points and get "+", codes 5 and 6 cost points
                            // and get a full-width minus, and any other code gets the label 暂无
                            // with no sign.
                            if (myIState.equals("1")) {
                                myIState = "用户首次注册";
                                upOrdown = "+";
                            }else if (myIState.equals("2")) {
                                myIState = "成功邀请好友";
                                upOrdown = "+";
                            }else if (myIState.equals("3")) {
                                myIState = "举报违规车辆";
                                upOrdown = "+";
                            }else if (myIState.equals("4")) {
                                myIState = "举报破坏车辆";
                                upOrdown = "+";
                            }else if (myIState.equals("5")) {
                                myIState = "违规停车";
                                upOrdown = "－";
                            } else if (myIState.equals("6")) {
                                myIState = "恶意锁车";
                                upOrdown = "－";
                            }else {
                                myIState = "暂无";
                                upOrdown = "";
                            }

                            IntegralBean mCRBean = new IntegralBean();
                            mCRBean.setCreatetime(myITime);
                            mCRBean.setCreditscore(myINum);
                            mCRBean.setCredittype(myIState);
                            mCRBean.setUpordown(upOrdown);
                            totalist.add(mCRBean);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the loop even when parsing stopped partway, so any rows already
                    // added are shown.
                    iAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    tvNoDataTip.setText("");

                }else {
                    // A non-record body is read as an object. Code 0030 on page 1 hides the list
                    // and shows the message as the empty-state tip. On later pages the earlier
                    // rows stay and only the toast appears.
                    JSONObject mObject;
                    try {
                        mObject = new JSONObject(arg0.result);
                        String msgStr = mObject.optString("Message");
                        if (mObject.optString("Code").equals("0030") && page == 1) {
                            mListView.setVisibility(View.GONE);
                            tvNoDataTip.setText(msgStr);
                        }
                        Toast.makeText(MyIntegralActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    private void initView() {
        myRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_lv_myintegral);
        myRefreshView.setOnHeaderRefreshListener(this);
        myRefreshView.setOnFooterLoadListener(this);
        tvRule = (TextView) findViewById(R.id.tv_myintegral_rule);
        tvRule.setOnClickListener(this);
        tvNoDataTip = (TextView) findViewById(R.id.tv_query_integral_tip);
        mListView = (ListView) findViewById(R.id.lv_myintegral_data);
        imgBack = (ImageView) findViewById(R.id.image_back_myintegral_data);
        imgBack.setOnClickListener(this);
        totalist = new ArrayList<IntegralBean>();
        iAdapter = new IntegralAdapter(MyIntegralActivity.this, totalist);
        mListView.setAdapter(iAdapter);
    }

    /**
     * Back closes the screen, and the rule text opens RuleActivity without finishing this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_back_myintegral_data:

            finish();

            break;

        case R.id.tv_myintegral_rule://点击"规则"

            CommonUtil.gotoActivity(MyIntegralActivity.this,RuleActivity.class, false);

            break;

        default:
            break;
        }
    }


    /**
     * After a one-second delay the next page is requested. The footer is marked finished as soon
     * as the request is sent, not when the answer arrives. For example, page goes from 1 to 2; if
     * that request fails, onFailure sets it back to 1, so the next pull asks for page 2 again.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                page++;
                getData();
                myRefreshView.onFooterLoadFinish();
            }
        }, 1000);
    }


    /**
     * Resetting page to 1 makes the next successful response clear totalist before the fresh rows
     * are added.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                page = 1;
                getData();
                myRefreshView.onHeaderRefreshFinish();
            }
        }, 1000);
    }
}
