/*
 * Shows the user's ride records for query type AppComm.queryType30 in a pull-to-refresh list and
 * opens a detail screen for a tapped row. getData signs and sends a paged GET request. Its
 * callback turns the JSON array into CyclingRecordBean rows in totalist, the list the adapter was
 * given in initView, and notifies the adapter. Header refresh sets page to 1 so the list is
 * cleared, while footer load raises page so rows are appended. onItemClick reads the tapped row's
 * seqno from totalist and passes it to MyWayActivity.
 */
package com.lorrolia.dxbike.cn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lorrolia.dxbike.cn.R;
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

public class QueryMonthFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener {
	
	private View v;
	
	private ListView lvMonth;
	
	private CyclingRecordAdapter adapter;
	
	private AbPullToRefreshView mAbPullToRefreshView;
	
	/**
	 * Shared with the adapter and changed only in place; onItemClick indexes it by list position.
	 */
	private List<CyclingRecordBean> totalist = null;
	
	/**
	 * Page number for the request; the value 1 also makes the callback clear totalist first.
	 */
	private int page = 1;
	
	/**
	 * 签名用
	 */
	private String queryCURL;
	/**
	 * 错误信息提示
	 */
	private String mResult;
	private String mMessage;
	private String endResult;
	/**
	 * msgMessage holds the Message of an unescaped error object, and mMessage holds that of an
	 * escaped one.
	 */
	private String msgMessage;
	/**
	 * 跳转到详情用的参数
	 */
	private String mOrderNum;
	long time;  
    private String differentTime;  
    private String sign32;
    /**
     * map, mapList, mapSort and subString are rebuilt on each getData call and serve only the
     * signature.
     */
    private Map<String, String> map = null;  
    private List<Map.Entry<String, String>> mapList = null ;     
    private String mapSort;    
    private String subString;  
    private String privateKey = AppComm.Key;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_query_month, container, false);
		initView();
		getData();
		return v;
	}
	private void getData() {
		String userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
		// querytype, userid, rows and page appear both here and in the signed map; ts and uid are
		// sent only as headers.
		queryCURL = HttpURL.URL_QUERYCYCLING + "?querytype="+AppComm.queryType30+"&userid=" + userTel +"&rows="+ AppComm.ItemNum +"&page="+page;

		// Seconds since the epoch, used both in the signed string and in the ts header.
		time=System.currentTimeMillis()/1000;  
		differentTime = String.valueOf(time);
		map = new HashMap<String, String>();
		map.put("querytype", AppComm.queryType30);
        map.put("userid", userTel);  
        map.put("ts", differentTime); 
        map.put("uid", "110");
        map.put("rows", AppComm.ItemNum);
        map.put("page", ""+page);
        
        mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet()); 
        
        //对Map内所有key作升序排序  
        Collections.sort(mapList,new Comparator<Map.Entry<String, String>>()   
        {  
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2)   
            {  
                 // With querytype added, the sorted order is page, querytype, rows, ts, uid,
                 // userid.
                 return o1.getKey().compareTo(o2.getKey());  
            }  
        });  
        
        //mapAll便是按照key升序拼接的字符串  
        String mapAll = "";
        Map.Entry<String, String> entry;
        // For page 2 this produces
        // "page=2&querytype=<type>&rows=<ItemNum>&ts=<ts>&uid=110&userid=<tel>&" before the last
        // ampersand is cut.
        for (int i=0,n=mapList.size();i<n;i++) {  
            entry = mapList.get(i);
            mapSort = entry.getKey() + "=" + entry.getValue();
             mapAll += mapSort + "&";
        }
        subString = mapAll.substring(0, mapAll.length()-1);
        // The key follows the last pair with no separator, and the MD5 of this string becomes the
        // sign header.
        String all = subString + privateKey;
        
        //md5加密获得sign
        sign32 = MyMD5.md5(all);
		
		RequestParams params = new RequestParams();
    	params.addHeader("sign", sign32);
    	params.addHeader("ts", differentTime);
    	params.addHeader("uid", "110");
		
		// No timeout is passed here, so HttpUtils uses its default, unlike the expense list.
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, queryCURL, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity(), "请求失败,请检查网络！", 1500).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only a body containing "rownum" is parsed as records; an empty array has none
				// and falls to the error branch, where new JSONObject throws and the error is only
				// logged.
				if (!responseInfo.result.equals(null) && responseInfo.result.contains("rownum")) {
					try {
						JSONArray mArray = new JSONArray(responseInfo.result);
						
						if (page == 1) totalist.clear(); // 加载更多时接在后面
						
						for (int i=0;i<mArray.length();i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							String deviceNum = mObject.optString("deviceno");
							String cyclingTime = mObject.optString("usedtime");
							String orderTime = mObject.optString("createdate");
							String startPoint = mObject.optString("startpoint");
							String endPoint = mObject.optString("endpoint");
							//判断获取到的地址是否合法
							if (startPoint.equals("") || startPoint == "" || startPoint == null || startPoint.isEmpty() || startPoint.equals("null")) {
								startPoint = "未获取到";
							}
							if (endPoint.equals("") || endPoint == "" || endPoint == null || endPoint.isEmpty() || endPoint.equals("null")) {
								endPoint = "未获取到";
							}
							
							// Stored so onItemClick can pass it on; an empty seqno blocks the
							// detail screen.
							String orderNum = mObject.optString("seqno");
							
							
							CyclingRecordBean mCRBean = new CyclingRecordBean();
							mCRBean.setDeviceno(deviceNum);
							mCRBean.setUsedtime(cyclingTime);
							mCRBean.setCreatedate(orderTime);
							mCRBean.setStartpoint(startPoint);
							mCRBean.setEndpoint(endPoint);
							mCRBean.setSeqno(orderNum);
							mCRBean.setUserMoney(mObject.optString("payamount"));// 列表显示费用
							totalist.add(mCRBean);  
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					// Called even after a JSONException, so rows parsed before the error are kept.
					adapter.notifyDataSetChanged();
				} else {
					try {
						// A quoted, escaped reply: removing every backslash and then the first and
						// last characters turns "{\"Message\":\"x\"}" into a plain JSON object.
						if (responseInfo.result.contains("\\")) {
			    			mResult = responseInfo.result.replace("\\", "");
			    			endResult = mResult.substring(1, mResult.length()-1);
			    			JSONObject eObject = new JSONObject(endResult);
			    			mMessage = eObject.optString("Message");
			    			Toast.makeText(getActivity(), mMessage+"请检查手机是否为当前时间并重试！",1500).show();
			    		} else {
			    			// Any other body is parsed as an object; if it is not JSON, the
			    			// exception is only logged and no message appears.
			    			JSONObject msgObject = new JSONObject(responseInfo.result);
			    			msgMessage = msgObject.optString("Message");
			    			Toast.makeText(getActivity(), msgMessage, 1500).show();
			    		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	/**
	 * Wires both pull listeners and the item click to this fragment; it must run before getData,
	 * because the callback uses totalist and adapter.
	 */
	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) v.findViewById(R.id.pull_refresh_view_fragment_query_month);
		lvMonth = (ListView) v.findViewById(R.id.lv_query_month);
		
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		totalist = new ArrayList<CyclingRecordBean>();
		adapter = new CyclingRecordAdapter(getActivity(), totalist);
		lvMonth.setAdapter(adapter);
		lvMonth.setOnItemClickListener(this);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// After one second the next page is requested and the footer is marked finished right
		// away, without waiting for the reply.
		new Handler().postDelayed(new Runnable() {
        	@Override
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
        	@Override
			public void run() {
				// Going back to page 1 makes the next reply replace the list instead of extending
				// it.
				page = 1;
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
        }, 1000);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as the index into totalist, which lines up with the adapter
		// built over the same list.
		mOrderNum = totalist.get(position).getSeqno();
		if (!mOrderNum.equals("") && mOrderNum != null) {
			//跳转到MyWayActivity并传递订单号
        	Intent mDetailCancel = new Intent(getActivity(), MyWayActivity.class);
        	// The seqno is put under the extra key "DeviceNo".
        	mDetailCancel.putExtra("DeviceNo", mOrderNum);
            startActivity(mDetailCancel);
		} else {
			// Shown when the tapped row has an empty seqno.
			Toast.makeText(getActivity(), "请下拉刷新一下再试试！", 3000).show();
		}
	}
	
}
