/*
 * Lists the user's review records page by page in a pull-to-refresh ListView. Each record shows a
 * device code, a creation time, a review status and a rejection reason. getData builds a GET URL
 * from the stored user phone, AppComm.ItemNum rows and the current page, turns each item into a
 * BikeCallBackBean and adds it to totalist, the list the adapter displays. Pulling down resets
 * page to 1, which clears the list before it is refilled, and pulling up increments page so the
 * new rows are appended. Both pulls wait one second on a Handler before fetching.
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
import com.lorrolia.dxbike.cn.adapter.BikeCBAdapter;
import com.lorrolia.dxbike.cn.bean.BikeCallBackBean;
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

public class BikeCallBackActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	
	private ImageView imgBack;
	private BikeCBAdapter adapter;
	private String userTel,getBCBURL;
	/**
	 * page counts from 1 and is changed only by the two pull listeners.
	 */
	private int page = 1;
	/**
	 * totalist is shared by reference with the adapter, so getData must change its contents and
	 * never replace the list.
	 */
	private List<BikeCallBackBean> totalist = null;
	private ListView lvAll; 
	private String isDeal,deviceNum,createTime,reasonStr,msgMessage;
	private com.ab.view.pullview.AbPullToRefreshView mAbPullToRefreshView;
	TextView tvTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bike_call_back);
		initView();
		getData();
	}

	private void getData() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
        // For example, the second page requests ?userid=abc&rows=<ItemNum>&page=2.
        getBCBURL = HttpURL.URL_GETBIKECALLBACK+"?userid="+userTel+"&rows="+AppComm.ItemNum+"&page="+page;
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET, getBCBURL ,new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String information) {
                Toast.makeText(BikeCallBackActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body containing rownum is parsed as an array of rows. Any other body goes to
                // the else branch and is read as an error object.
                if (!responseInfo.result.equals(null) && responseInfo.result.contains("rownum")) {
                    try {
                    	JSONArray mArray = new JSONArray(responseInfo.result);
                    	// Page 1 replaces the list, while later pages keep the existing rows and
                    	// add to them.
                    	if (page == 1) totalist.clear(); // 加载更多时接在后面
                    	for (int i = 0; i < mArray.length(); i++) {
                    		JSONObject mObject = (JSONObject) mArray.get(i);
                    		isDeal = mObject.optString("isdeal");
                    		// The isdeal codes become labels: 2 means rejected and keeps the
                    		// server's reason, 1 means approved, 0 means in progress, and any
                    		// other value means abnormal. The reason is blank for every status
                    		// except rejected.
                    		if (isDeal.equals("2")) {
                    			isDeal = "审核被拒绝";
                    			reasonStr = mObject.optString("reason");
                    		}else if (isDeal.equals("1")) {
                    			isDeal = "审核已通过";
                    			reasonStr = "";
							}else if (isDeal.equals("0")) {
								isDeal = "审核处理中";
								reasonStr = "";
							}else {
								isDeal = "审核状态异常";
								reasonStr = "";
							}
                    		deviceNum = mObject.optString("qrcodenum");
                    		createTime = mObject.optString("createtime");
                    		BikeCallBackBean mCRBean = new BikeCallBackBean();
                    		mCRBean.setQrcodenum(deviceNum);
                    		mCRBean.setCreatetime(createTime);
                    		mCRBean.setIsdeal(isDeal);
                    		mCRBean.setReason(reasonStr);
                    		totalist.add(mCRBean);
						}
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   // This runs even after a parse error, so any rows added before the failure are
                   // still displayed.
                   adapter.notifyDataSetChanged();
                   lvAll.setVisibility(View.VISIBLE);
                   tvTip.setText("");
                } else {
						try {
							JSONObject msgObject = new JSONObject(responseInfo.result);
							String myCode = msgObject.optString("Code");
							msgMessage = msgObject.optString("Message");
							// Code 0030 on page 1 hides the list and shows the message in tvTip.
							// On later pages only the toast appears, and the rows already loaded
							// stay visible.
							if (myCode.equals("0030") && page == 1) {
								lvAll.setVisibility(View.GONE);
								tvTip.setText(msgMessage);
							}
							Toast.makeText(BikeCallBackActivity.this, msgMessage, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
                }

            }
        });
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_bike_callback);
		lvAll = (ListView) findViewById(R.id.lv_bike_callback);
		tvTip = (TextView) findViewById(R.id.tv_query_bcb_tip);
		mAbPullToRefreshView = (com.ab.view.pullview.AbPullToRefreshView) findViewById(R.id.pull_refresh_view_fragment_query_bcb);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        //创建总的集合,存放BikeCallBackBean类型
     	totalist = new ArrayList<BikeCallBackBean>();
     	// The adapter is bound to this same list instance, and notifyDataSetChanged in getData
     	// makes it redraw.
     	adapter = new BikeCBAdapter(this, totalist);
     	//设置ListView的适配器
     	lvAll.setAdapter(adapter);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BikeCallBackActivity.this.finish();
			}
		});
	}
	
	@Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // After the 1000 ms delay, the finish call comes right after getData sends the request,
        // not when the response arrives, so new rows can appear after the footer has closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is advanced before the request is sent, whatever the request's outcome.
                page+=1;
                getData();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }, 1000);
    }
	@Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Going back to page 1 makes getData clear totalist before it adds the fresh rows.
                page = 1;
                getData();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }, 1000);
    }
	
}
