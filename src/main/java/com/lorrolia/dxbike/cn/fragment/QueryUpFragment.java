/*
 * Loads the user's expense records page by page from the server and shows them in a
 * pull-to-refresh list. onCreateView inflates the layout, then initView binds the list to an
 * adapter over totalist, then getData sends a signed GET request; this order matters because the
 * response callback writes into totalist and calls the adapter. The signature is an MD5 of all
 * request parameters sorted by key and joined as key=value pairs, followed by AppComm.Key. Pulling
 * down resets to page 1 and replaces the list; pulling up requests the next page and appends to
 * it.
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
import com.lorrolia.dxbike.cn.adapter.ExpenseRecordAdapter;
import com.lorrolia.dxbike.cn.bean.ExpenseRecordBean;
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
 * 查询界面-上次（使用v4包）
 */
public class QueryUpFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private View rootView;
	private AbPullToRefreshView mAbPullToRefreshView;// 下拉刷新
	private ListView lvUp;// 列表
	/**
	 * Request time in whole seconds since the epoch, taken again on every getData call.
	 */
	long time;
	/**
	 * One-based page number. It is sent in the query string and also signed. onHeaderRefresh
	 * resets it to 1 and onFooterLoad increments it.
	 */
	private int page = 1;
	private ExpenseRecordAdapter adapter;// 消费记录适配器


	private String queryUpURL;
	/**
	 * Text form of time. The same string goes into the signed map and the ts header, so the server
	 * can rebuild the signature.
	 */
	private String differentTime;
	
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	private String privateKey = AppComm.Key;
	private String mapSort;// 拼接排序后每一条

	private String subString;// 去掉末尾&之后
	private String sign32;

	/**
	 * Shared by reference with the adapter built in initView. It is only ever cleared and added
	 * to, never reassigned, so the adapter always sees the current rows.
	 */
	private List<ExpenseRecordBean> totalist = null;
	
	private String mResult;
	private String mMessage;
	private String endResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_query_up, container, false);
		initView();
		getData();
		return rootView;
	}

	/**
	 * 初始化数据
	 */
	private void getData() {
		String userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
		// The ts and uid values are not in the query string; they travel as headers but are still
		// part of the signature.
		queryUpURL = HttpURL.URL_QUERYEXPENSE + "?"
				+ "querytype=" + AppComm.queryDeposit + "&"
				+ "userid=" + userTel + "&"
				+ "rows=" + AppComm.ItemNum + "&"
				+ "page=" + page;
		// Milliseconds are divided down to seconds, e.g. 12345678 ms becomes 12345.
		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);
		
		// 签名
		map = new HashMap<String, String>();
		map.put("querytype", AppComm.queryDeposit);
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		map.put("rows", AppComm.ItemNum);// 行数-条数
		map.put("page", page + "");// 页数
		// 生成list
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// 排序
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
				return (mapping1.getKey()).compareTo(mapping2.getKey());
			}
		});
		// 拼接排序内容
		String mapAll = "";
		// Produces "page=1&querytype=…&rows=…&ts=…&uid=110&userid=…&" with a trailing separator.
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		// This drops the final '&'. The map always holds six entries here, so the string is never
		// empty.
		subString = mapAll.substring(0, mapAll.length() - 1);
		// The key is appended directly after the last value, with no separator.
		String all = subString + privateKey;
		sign32 = MyMD5.md5(all);

		// 拼接在URL头参数
		RequestParams params = new RequestParams();
		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime);
		params.addHeader("uid", "110");
		// 联网操作
		HttpUtils mUtils = new HttpUtils(5 * 1000);
		mUtils.send(HttpRequest.HttpMethod.GET, queryUpURL, params, new RequestCallBack<String>() {

			// 失败
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getActivity(), "请求失败,请检查网络！", 1500).show();
			}

			// 成功
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// 判断contain（rownum）
				if (response.result.equals(null) || !response.result.contains("rownum")) {
					try {
						// 服务器返回带转义符\的结果时，去掉转义符和首尾引号后再解析
						if (response.result.contains("\\")) {
							// This removes every backslash, then drops the first and last
							// characters. A body like "{\"Message\":\"x\"}" wrapped in quotes
							// becomes {"Message":"x"}.
							mResult = response.result.replace("\\", "");
							endResult = mResult.substring(1, mResult.length() - 1);
							JSONObject eObject = new JSONObject(endResult);
							// optString gives an empty string when the Message key is absent.
							mMessage = eObject.optString("Message");
							// Toast提示"请检查手机是否为当前时间并重试"
							Toast.makeText(getActivity(), mMessage + "请检查手机是否为当前时间并重试！", 1500).show();
						} else if (response.result.contains("Message")) {
							JSONObject eObject = new JSONObject(response.result);
							mMessage = eObject.optString("Message");
							Toast.makeText(getActivity(), mMessage, 1500).show();
						} else {
							Toast.makeText(getActivity(), "请失败请重试！", 1500).show();
						}
					} catch (JSONException e) {
						// A body that is not valid JSON is only logged, and the user sees no
						// toast.
						e.printStackTrace();
					}
				} else {

					try {
						JSONArray mArray = new JSONArray(response.result);// 获取数组
						// Clearing only on page 1 lets a refresh replace the rows, while later
						// pages are appended after the existing ones.
						if (page == 1) totalist.clear(); // 加载更多时接在后面
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							String orderNum = mObject.optString("seqno");// 获取：seqno
							String rechargeTime = mObject.optString("paydate");// 获取：paydate
							String rechargeType = mObject.optString("biztype");// 获取：biztype
							// The biztype code is turned into a label: "3" means balance
							// withdrawal, "5" means deposit refund, and any other value, including
							// an empty one, means unknown.
							if (rechargeType.equals("3")) {
								rechargeType = "余额提现";
							} else if (rechargeType.equals("5")) {
								rechargeType = "押金退还";
							} else {
								rechargeType = "未知结果";
							}
							// 消费金额
							String rechargePrice = mObject.optString("payamount");// 获取：payamount
							String rechargeState = mObject.optString("paystatus");//支付状态

							ExpenseRecordBean mERBean = new ExpenseRecordBean();
							mERBean.setSeqno(orderNum);
							mERBean.setPaydate(rechargeTime);
							mERBean.setPaytype(rechargeType);
							mERBean.setPayamount(rechargePrice);
							mERBean.setPaystatus(rechargeState);
							totalist.add(mERBean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs even after a JSONException, so records parsed before the failure
					// are still shown.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) rootView.findViewById(R.id.pull_refresh_view_fragment_query_up);
		lvUp = (ListView) rootView.findViewById(R.id.lv_query_up);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		// The list is created once per view. getData's callback relies on it being non-null.
		totalist = new ArrayList<ExpenseRecordBean>();
		adapter = new ExpenseRecordAdapter(getActivity(), totalist);
		lvUp.setAdapter(adapter);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The Handler posts to the looper of the thread that calls onFooterLoad, and the load
		// starts after 1000 ms.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The increment comes before getData, so the request asks for the next page.
				page++;// 加载后页数后移
				getData();
				// The footer is closed as soon as the request is sent, because send is
				// asynchronous and does not wait for the response.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, 1000);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page 1 makes the success branch clear totalist before adding rows.
				page = 1;// 刷新后加载第一页
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}
}
