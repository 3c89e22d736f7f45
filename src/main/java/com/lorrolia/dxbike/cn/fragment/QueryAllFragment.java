/*
 * Shows the user's full cycling-record history in a paged pull-to-refresh list. getData builds a
 * GET query for the current page, signs the key-sorted parameters plus AppComm.Key with MD5 into
 * request headers, and on success either fills the shared totalist or shows the server's message.
 * A header pull resets page to 1 and reloads, replacing the list, while a footer pull increments
 * page and appends. Tapping a record with all coordinates set opens MyWayActivity; records without
 * end coordinates show a riding-in-progress toast instead.
 */
package com.lorrolia.dxbike.cn.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.activity.CyclingRecordActivity;
import com.lorrolia.dxbike.cn.activity.MyWayActivity;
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
 * 1，请求 HttpURL.URL_QUERYCYCLING（querytype、userid、rows、page）查询全部
 * 2.设置请求头参数（按key排序后的参数拼接私钥做MD5签名）
 */
public class QueryAllFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener {
	private static final String TAG = "QueryAllFragment";

	private AbPullToRefreshView mAbPullToRefreshView;

	/**
	 * One-based page index, sent both in the query string and in the signed map, so the two always
	 * carry the same value.
	 */
	private int page = 1;// 列表条目查询页数
	private CyclingRecordActivity mActivity;
	private ListView lvAll;
	TextView tvTip;
	private String queryCURL;
	private Map<String, String> map = null;
	private String mapSort;
	private String subString;
	private List<Map.Entry<String, String>> mapList = null;
	private View v;
	private String privateKey = AppComm.Key;
	private String sign32;
	private String mOrderNum;
	private String startlong;
	private String startlat;
	private String endlong;
	private String endlat;
	private String usedtime;
	private String payamount;
	private String deviceNo;
	private String startTime;
	long time;
	private String differentTime;
	private CyclingRecordAdapter adapter;
	private List<CyclingRecordBean> totalist = null;
	private String endResult;
	private String mMessage;
	private String msgMessage;
	private String mResult;
	private String endPoint;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast means this fragment can only be attached to a CyclingRecordActivity; any other
		// host throws ClassCastException here.
		mActivity = (CyclingRecordActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_query_all, container, false);
		// initView must run before getData because the request callback writes to totalist,
		// adapter, lvAll and tvTip.
		initView();
		getData();
		return v;
	}

	private void getData() {
		String userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
		// querytype, userid, rows and page here must match the values put into the signature map
		// below; ts and uid travel only as headers.
		queryCURL = HttpURL.URL_QUERYCYCLING + "?querytype=" + AppComm.queryTypeAll + "&userid=" + userTel + "&rows=" + AppComm.ItemNum + "&page=" + page;
		// Unix time in seconds, sent as the ts header and also included in the signed string.
		time = System.currentTimeMillis() / 1000;
		differentTime = String.valueOf(time);

		map = new HashMap<String, String>();
		map.put("querytype", AppComm.queryTypeAll);
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		map.put("rows", AppComm.ItemNum);// 每页条目数
		map.put("page", page + "");// 页码
		// HashMap iteration order is undefined, so the entries are copied into a list and sorted
		// to make the signed string reproducible.
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		//按key排序(升序)
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				return (o1.getKey()).compareTo(o2.getKey());
			}
		});
		// With the six keys sorted by String.compareTo the result is
		// page=1&querytype=…&rows=…&ts=…&uid=110&userid=…&, since "uid" sorts before "userid".
		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			mapAll += mapSort + "&";
		}
		// The map always holds six entries, so there is always one trailing & to drop.
		subString = mapAll.substring(0, mapAll.length() - 1);// 去掉字符串末尾的&
		// The key is appended directly after the last value with no separator before hashing.
		String all = subString + privateKey;
		sign32 = MyMD5.md5(all);

		RequestParams params = new RequestParams();
		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime);
		params.addHeader("uid", "110");
		HttpUtils mUtils = new HttpUtils();
		// A cache expiry of 0 keeps HttpUtils from answering a refresh with a cached response.
		mUtils.configCurrentHttpCacheExpiry(0);
		mUtils.send(HttpRequest.HttpMethod.GET, queryCURL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity(), "请求失败,请检查网络！", 1500).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Only a body containing "rownum" is treated as a record array; any other body
				// goes to the message branch below.
				if (!arg0.result.equals(null) && arg0.result.contains("rownum")) {
					try {
						JSONArray mArray = new JSONArray(arg0.result);
						Log.i(TAG, "onSuccess: arg0.result==" + arg0.result.toString());
						// The clear happens only once the response arrives, so the old rows stay
						// visible while page 1 reloads.
						if (page == 1) totalist.clear(); // 加载更多时接在后面
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							String deviceNum = mObject.optString("equipmentname");
							String cyclingTime = mObject.optString("usedtime");
							String orderTime = mObject.optString("createdate");
							String startPoint = mObject.optString("startpoint");
							String userMoney = mObject.optString("payamount");
							endPoint = mObject.optString("endpoint");
							String endpointtime = mObject.optString("endpointtime");
							String startlong = mObject.optString("startlong");
							String startlat = mObject.optString("startlat");
							String endlong = mObject.optString("endlong");
							String endlat = mObject.optString("endlat");
							// optString yields "" for a missing key and "null" for a JSON null, so
							// all three checks mean no end time, which marks the ride as still
							// running.
							if (endpointtime == null || endpointtime.equals("") || endpointtime.equals("null")) {
								endPoint = "骑行中";
							} else if (endPoint.equals("") || endPoint == "" || endPoint == null || endPoint.isEmpty() || endPoint.equals("null")) {
								endPoint = "结束骑行";
							} else {
								endPoint = mObject.optString("endpoint");
							}

							// A missing amount is shown as 0 rather than left empty.
							if (userMoney == null || userMoney.equals("") || userMoney.equals("null")) {
								userMoney = "0";
							}
							if (startPoint.equals("") || startPoint == "" || startPoint == null || startPoint.isEmpty() || startPoint.equals("null")) {
								startPoint = "骑行中";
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
							mCRBean.setStartlat(startlat);
							mCRBean.setStartlong(startlong);
							mCRBean.setEndlat(endlat);
							mCRBean.setEndlong(endlong);
							totalist.add(mCRBean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even after a JSONException, so rows parsed before the failing element
					// stay in the list.
					adapter.notifyDataSetChanged();
					lvAll.setVisibility(View.VISIBLE);
					tvTip.setText("");
				} else {
					try {//响应不是骑行记录列表时，解析其中的提示信息
						// An escaped JSON string such as "{\"Message\":\"x\"}" loses its
						// backslashes, then substring drops the surrounding quote characters,
						// leaving {"Message":"x"} to parse.
						if (arg0.result.contains("\\")) {
							mResult = arg0.result.replace("\\", "");
							endResult = mResult.substring(1, mResult.length() - 1);
							JSONObject eObject = new JSONObject(endResult);
							mMessage = eObject.optString("Message");
							Toast.makeText(getActivity(),  mMessage+"请检查手机是否为当前时间并重试！", 1500).show();

						} else {
							JSONObject msgObject = new JSONObject(arg0.result);
							String myCode = msgObject.optString("Code");
							msgMessage = msgObject.optString("Message");
							// On later pages code 0030 only produces the toast, so rows already
							// loaded stay visible.
							if (myCode.equals("0030") && page == 1) {//隐藏列表并显示提示信息
								lvAll.setVisibility(View.GONE);
								tvTip.setText(msgMessage);
							}
							Toast.makeText(getActivity(), msgMessage, 1500).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) v.findViewById(R.id.pull_refresh_view_fragment_query_all);
		lvAll = (ListView) v.findViewById(R.id.lv_query_all);
		tvTip = (TextView) v.findViewById(R.id.tv_query_all_tip);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		totalist = new ArrayList<CyclingRecordBean>();
		adapter = new CyclingRecordAdapter(getActivity(), totalist);
		lvAll.setAdapter(adapter);
		lvAll.setOnItemClickListener(this);
	}


	/**
	 * 上拉加载下一页
	 *
	 * @param view
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {//上拉时
		// The finish call runs right after getData starts the request, so the refresh indicator
		// closes before the response arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is increased even when the request later fails and is never decreased, so
				// the next pull asks for the page after it.
				page++;
				getData();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, 1000);
	}

	/**
	 * 下拉时
	 *
	 * @param view
	 */

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting to 1 makes the callback clear totalist before adding the first page
				// again.
				page = 1;
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (totalist == null) {
			return;
		}
		// position indexes totalist directly, which the adapter was built on in initView.
		mOrderNum = totalist.get(position).getSeqno();
		if (mOrderNum.equals("") || mOrderNum == null) {
			android.widget.Toast.makeText(getActivity(), "请下拉刷新一下再试试！", android.widget.Toast.LENGTH_SHORT).show();
			return;
		}
		CyclingRecordBean bean = totalist.get(position);
		if (bean == null) {
			return;
		}
		startlong = bean.getStartlong();
		startlat = bean.getStartlat();
		endlong = bean.getEndlong();
		endlat = bean.getEndlat();
		usedtime = bean.getUsedtime();
		payamount = bean.getUserMoney();
		deviceNo = bean.getDeviceno();
		startTime = bean.getCreatedate();
		// These literal "null" strings come from optString on JSON nulls; returning here also
		// keeps them away from parseDouble below.
		if ("null".equals(startlat) || "null".equals(startlong) || "null".equals(endlat) || "null".equals(endlong)) {
			Log.i(TAG, "onItemClick: 3333333333");
			android.widget.Toast.makeText(getActivity(), "您正在骑行中...", android.widget.Toast.LENGTH_SHORT).show();
			return;
		}
		// Only when all four coordinates are nonzero is the ride treated as finished with a
		// drawable route.
		if (Double.parseDouble(startlat) != 0 && Double.parseDouble(startlong) != 0 && Double.parseDouble(endlat) != 0 && Double.parseDouble(endlong) != 0) {

			Log.i(TAG, "onItemClick: 11111111111");
			Intent mDetailCancel = new Intent(getActivity(), MyWayActivity.class);
			// The "DeviceNo" extra carries the record's seqno, while the device name goes under
			// "equipmentname".
			mDetailCancel.putExtra("DeviceNo", mOrderNum);
			mDetailCancel.putExtra("usedtime", usedtime);
			mDetailCancel.putExtra("payamount", payamount);
			mDetailCancel.putExtra("equipmentname", deviceNo);
			mDetailCancel.putExtra("startTime", startTime);
			mDetailCancel.putExtra("startlong", startlong);
			mDetailCancel.putExtra("startlat", startlat);
			mDetailCancel.putExtra("endlong", endlong);
			mDetailCancel.putExtra("endlat", endlat);
			startActivity(mDetailCancel);
		} else if (Double.parseDouble(endlat) == 0 && Double.parseDouble(endlong) == 0) {
			Log.i(TAG, "onItemClick: 222222222222");
			android.widget.Toast.makeText(getActivity(), "您正在骑行中...", android.widget.Toast.LENGTH_SHORT).show();
		}
	}
}
