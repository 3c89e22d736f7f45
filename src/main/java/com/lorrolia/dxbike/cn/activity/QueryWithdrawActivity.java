/*
 * Lists the user's withdrawal records page by page through a signed GET. getData puts the query
 * values, a timestamp and a fixed uid into a map, sorts them by key and joins them as key=value
 * pairs. It appends AppComm.Key and sends the MD5 of that string as the sign header. The callback
 * fills the shared totalist behind QueryWithdrawAdapter: pulling down resets page to 1 and
 * replaces the rows, and pulling up increments page and appends. initView runs before the first
 * getData, so the list and adapter exist when the response arrives.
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
import com.lorrolia.dxbike.cn.adapter.QueryWithdrawAdapter;
import com.lorrolia.dxbike.cn.bean.QueryWithdrawBean;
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

public class QueryWithdrawActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener ,View.OnClickListener{
	
	private ListView lvQueryWithdraw;
	private ImageView imgBack;
	private List<QueryWithdrawBean> totalist = null;
	private QueryWithdrawAdapter adapter;
	private AbPullToRefreshView mAbPullToRefreshView;
	private String queryWithdrawURL;
	/**
	 * Page to request next. The refresh handlers and the response callback share it, and the
	 * callback reads it when the response arrives.
	 */
	private int page = 1;
	long time;
	private String differentTime;
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	private String mapSort;
	private String subString;
	private String privateKey = AppComm.Key;
	private String sign32;
	private String mResult;
	private String endResult;
	private String mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_withdraw);
		
		initView();
		getData();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.image_back_querywithdraw:
			finish();
			break;

		default:
			break;
		}
		
	}

	private void initView() {
		imgBack = (ImageView)findViewById(R.id.image_back_querywithdraw);
		imgBack.setOnClickListener(this);
		lvQueryWithdraw = (ListView)findViewById(R.id.lv_querywithdraw);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_fragment_query_withdraw);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		totalist = new ArrayList<QueryWithdrawBean>();
		adapter = new QueryWithdrawAdapter(this, totalist);
		lvQueryWithdraw.setAdapter(adapter);
	}

	private void getData() {
		String userTel = PreferenceUtil.getInstance(this).getUserTel("");
		queryWithdrawURL = HttpURL.URL_QUERYWITHDRAW + "?userid="
				+ userTel + "&rows=" + AppComm.ItemNum + "&page=" + page;
		// Unix time in seconds. The same value goes into the signed string and the ts header, so
		// both describe one request.
		time = System.currentTimeMillis() / 1000L;
		differentTime = String.valueOf(time);
		
		// 将请求的参数放在map里
		map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		map.put("rows", AppComm.ItemNum);
		map.put("page", "" + page);
		// 通过EntrySet将Map转换成List
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// 对mapList中的数据进行排序
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> mapping1,
					Map.Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		
		// 将排好序的mapList重新组织成字符串，在字符串后面加Key，再进行加密
		String mapAll = "";
		// With page 2 this builds "page=2&rows=R&ts=T&uid=110&userid=U&", since every pair is
		// followed by an &.
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		// 去掉字符串最后一位的&
		subString = mapAll.substring(0, mapAll.length() - 1);
		// 得到要加密的字符串，此字符串为参数+key的拼接
		String all = subString + privateKey;
		// The key is appended right after the last value with no separator, and the MD5 of the
		// whole string becomes the sign.
		sign32 = MyMD5.md5(all);
		// 将签名和时间戳放在请求头里
		RequestParams params = new RequestParams();
		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime);
		// Matches the uid value placed in the signed string.
		params.addHeader("uid", "110");
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, queryWithdrawURL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(QueryWithdrawActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// A body containing "rownum" is parsed as an array of withdrawal rows. Otherwise
				// the error branch below runs.
				if (!(arg0.result.equals(null)) && arg0.result.contains("rownum")) {
					try {
						JSONArray mArray = new JSONArray(arg0.result);
						System.out.println("***arry***" + mArray.length());
						// Page 1 replaces the rows, and later pages are appended.
						if (page == 1) totalist.clear(); // 加载更多时接在后面
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							String orderNum = mObject.optString("seqno");
							String cardNum = mObject
									.optString("bankcardnumber");
							String cardName = mObject.optString("bankname");
							String money = mObject.optString("cashmoney");
							String orderTime = mObject
									.optString("cashdatetime");
							
							QueryWithdrawBean mQWBean = new QueryWithdrawBean();
							mQWBean.setSeqno(orderNum);
							mQWBean.setBankcardnumber(cardNum);
							mQWBean.setBankname(cardName);
							mQWBean.setCashmoney(money);
							mQWBean.setCashdatetime(orderTime);
							totalist.add(mQWBean);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				} else {
					try {
						// A body with backslashes is treated as a quoted, escaped JSON string.
						// Removing the backslashes and the first and last characters leaves the
						// inner object. Its Message is shown with a prompt to check the phone's
						// time, which feeds the signed timestamp.
						if (arg0.result.contains("\\")) {
							mResult = arg0.result.replace("\\", "");
							endResult = mResult.substring(1, mResult.length() - 1);
							JSONObject eObject = new JSONObject(endResult);
							mMessage = eObject.optString("Message");
							Toast.makeText(QueryWithdrawActivity.this, mMessage+"请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(QueryWithdrawActivity.this, 
									"请重试！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		
		// The one-second delay lets the footer animation show before the request.
		// onFooterLoadFinish runs right after sending, not when the response arrives.
		new Handler().postDelayed(new Runnable() {
			public void run() {
			    
			    page++;

				getData();
				mAbPullToRefreshView.onFooterLoadFinish();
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
			    mAbPullToRefreshView.onHeaderRefreshFinish();
			}

			
		}, 1000);
	}

}
