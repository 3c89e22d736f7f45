/*
 * Shows a paged list of the people the current user invited, fetched by GET with the stored phone
 * number as the user id. onCreate starts the first request and then wires the views, and the
 * asynchronous callback fills the shared totalist that InviteAdapter displays. Pulling down resets
 * page to 1 and refetches, which replaces the rows. Pulling up increments page and appends the new
 * rows. The page field is shared by the refresh handlers and the callback, which reads it when the
 * response arrives.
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
import com.lorrolia.dxbike.cn.adapter.InviteAdapter;
import com.lorrolia.dxbike.cn.bean.InviteBean;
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

public class MyInvitelActivity extends BaseActivity implements
		View.OnClickListener ,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	
	private AbPullToRefreshView myRefreshView;
	private ListView mListView;
	private ImageView imgBack;
	private InviteAdapter iAdapter;
	private String getIURL;
	private String userTel;
	private List<InviteBean> totalist = null;
	private TextView tvNoDataTip;
	/**
	 * Page to request next, starting at 1. A page 1 response replaces the list, and any later page
	 * is appended to it.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invite);

		getData();

		initView();
	}

	private void getData() {

		userTel = PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");

		// The query carries the user id, the page size AppComm.ItemNum and the page number, so
		// page 3 asks for the third block of ItemNum rows.
		getIURL = HttpURL.URL_GETINVITEDATA + "?UserId=" + userTel + "&Row="
				+ AppComm.ItemNum + "&Page=" + page;
		HttpUtils mUtils = new HttpUtils();
		// Cached GET responses expire after 1000 ms, so a refresh a second later goes back to the
		// server instead of reusing the earlier response.
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, getIURL, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Stepping back keeps the counter on the last page that loaded, so the next
				// pull-up asks for the failed page again. Page 1 is left as it is.
				if (page > 1) page--;// 这一页没取到，下次重新取它
				Toast.makeText(MyInvitelActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// A body containing "rownum" is parsed as a JSON array of invite rows. Any other
				// body is parsed as an object carrying Code and Message.
				if (!(arg0.result.equals(null)) && arg0.result.contains("rownum")) {
					try {
						JSONArray mArray = new JSONArray(arg0.result);
						if (page == 1) totalist.clear(); // 加载更多时接在后面
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							String myInviter = mObject.optString("inviter");
							String myRState = mObject.optString("isrealname");
							// The isrealname flag "1" becomes the verified label and "0" the
							// unverified label. Anything else, including a missing field
							// (optString gives ""), becomes the not-available label.
							if (myRState.equals("1")) {
								myRState = "已实名认证";
							} else if(myRState.equals("0")) {
								myRState = "未实名认证";
							} else {
								myRState = "暂无";
							}

							InviteBean mCRBean = new InviteBean();
							mCRBean.setInviter(myInviter);
							mCRBean.setIsrealname(myRState);
							totalist.add(mCRBean);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even when parsing threw partway through, so rows added before the bad
					// element are still shown.
					iAdapter.notifyDataSetChanged();
					mListView.setVisibility(View.VISIBLE);
					tvNoDataTip.setText("");
				} else {
					try {
						JSONObject mObject = new JSONObject(arg0.result);
						String msgStr = mObject.optString("Message");
						// Code "0030" on the first page hides the list and puts the server message
						// in its place. On later pages the existing rows stay and only the toast
						// appears.
						if (mObject.optString("Code").equals("0030") && page == 1) {
							mListView.setVisibility(View.GONE);
							tvNoDataTip.setText(msgStr);
						}
						Toast.makeText(MyInvitelActivity.this, msgStr,
								Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	private void initView() {
		myRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_lv_myinvite);
		myRefreshView.setOnHeaderRefreshListener(this);
		myRefreshView.setOnFooterLoadListener(this);
		tvNoDataTip = (TextView)findViewById(R.id.tv_query_invite_tip);
		mListView = (ListView) findViewById(R.id.lv_myinvite_data);
		imgBack = (ImageView) findViewById(R.id.image_back_myinvitel_data);
		imgBack.setOnClickListener(this);
		totalist = new ArrayList<InviteBean>();
		iAdapter = new InviteAdapter(MyInvitelActivity.this, totalist);
		mListView.setAdapter(iAdapter);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.image_back_myinvitel_data:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The one-second delay lets the footer animation show before the request.
		// onFooterLoadFinish runs right after sending, not when the response arrives.
		new Handler().postDelayed(new Runnable() {
			public void run() {
			    
			    page++;

				getData();
				myRefreshView.onFooterLoadFinish();
			}
		}, 1000);	
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
			    
			    // Resetting to 1 makes the callback clear totalist before adding the fresh rows.
			    page = 1;

				getData();
			    myRefreshView.onHeaderRefreshFinish();
			}

			
		}, 1000);		
		
	}

}
