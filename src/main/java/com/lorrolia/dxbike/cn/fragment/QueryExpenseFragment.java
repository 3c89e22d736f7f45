/*
 * Shows the user's payment records in a pull-to-refresh list, one page at a time. getData builds a
 * signed GET request for the current page. Its callback parses the JSON array into
 * ExpenseRecordBean rows in totalist, the list the adapter shares, and then notifies the adapter.
 * initView must run before getData, because the callback uses totalist and adapter. Header refresh
 * resets page to 1 so the callback clears the list, while footer load raises page so new rows are
 * appended.
 */
package com.lorrolia.dxbike.cn.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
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

public class QueryExpenseFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	
	
	private View v;
	
	private ListView lvExpense;
	
	private AbPullToRefreshView mAbPullToRefreshView;
	
	/**
	 * One-based page number, sent as a query parameter and also signed; the value 1 also tells the
	 * callback to clear the list before filling it.
	 */
	private int page = 1;
	
	/**
	 * 签名用
	 */
	private String queryExURL;
	/**
	 * endResult, mResult and mMessage hold the steps of unwrapping an error reply and are used
	 * only in the callback's error branch.
	 */
	private String endResult;
	private String mResult;
	private String mMessage;
	long time;  
    private String differentTime;  
    private String sign32;
    /**
     * map, mapList, mapSort and subString are rebuilt on every getData call and serve only the
     * signature.
     */
    private Map<String, String> map = null;  
    private List<Map.Entry<String, String>> mapList = null ;     
    private String mapSort;    
    private String subString;  
    private String privateKey = AppComm.Key;
    
	/**
	 * Reused for each kept record; each of the three kept record types sets all three before its
	 * bean is built.
	 */
	private String rechargePrice,rechargeTime,rechargeType;
	
	private ExpenseRecordAdapter adapter;
	
	/**
	 * The same list instance is handed to the adapter in initView, so it is changed in place
	 * rather than replaced, which lets notifyDataSetChanged show the new rows.
	 */
	private List<ExpenseRecordBean> totalist = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_query_expense, container, false);
		initView();
		getData();
		return v;
	}

	private void getData() {
		String userTel = PreferenceUtil.getInstance(getActivity()).getUserTel("");
		// The query string carries userid, rows and page; ts and uid are sent only as headers,
		// though all five are signed.
		queryExURL = HttpURL.URL_QUERYEXPENSE + "?userid=" + userTel +"&rows="+ AppComm.ItemNum +"&page="+page;
		
		// Seconds since the epoch; the same string is signed and sent in the ts header, so both
		// come from this one value.
		time=System.currentTimeMillis()/1000;  
		differentTime = String.valueOf(time);
		map = new HashMap<String, String>();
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
                 // For this map the sorted keys are page, rows, ts, uid, userid, since "uid" sorts
                 // before "userid" at the second letter.
                 return o1.getKey().compareTo(o2.getKey());  
            }  
        });  
        
        //mapAll便是按照key升序拼接的字符串  
        String mapAll = "";
        Map.Entry<String, String> entry;
        // For page 1 this yields "page=1&rows=<ItemNum>&ts=<ts>&uid=110&userid=<tel>&", with a
        // trailing ampersand.
        for (int i=0,n=mapList.size();i<n;i++) {  
            entry = mapList.get(i);
            mapSort = entry.getKey() + "=" + entry.getValue();
             mapAll += mapSort + "&";
        }
        // Drops that final ampersand; the map always holds five entries, so the string is never
        // empty here.
        subString = mapAll.substring(0, mapAll.length()-1);
        // The key is appended directly with no separator before hashing, so the receiver must
        // build exactly this string for the sign header to match.
        String all = subString + privateKey;
        
        //md5加密获得sign
        sign32 = MyMD5.md5(all);
		
		RequestParams params = new RequestParams();
    	params.addHeader("sign", sign32);
    	params.addHeader("ts", differentTime);
    	params.addHeader("uid", "110");
		
		// Built with 5000 as its connection timeout in milliseconds.
		HttpUtils mUtils = new HttpUtils(5000);
		mUtils.send(HttpRequest.HttpMethod.GET, queryExURL, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity(), "请求失败,请检查网络！",1500).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only a reply containing "rownum" is parsed as the record array; any other body,
				// including an empty page, goes to the error branch.
				if (!responseInfo.result.equals(null) && responseInfo.result.contains("rownum")) {
					try {
						JSONArray mArray = new JSONArray(responseInfo.result);
						
						// Without this clear, a header refresh would repeat rows already shown.
						if (page == 1) totalist.clear(); // 加载更多时接在后面
						
						for (int i=0;i<mArray.length();i++) {
							JSONObject mObject = (JSONObject) mArray.get(i);
							String mType = mObject.optString("biztype");
							
							// Records whose biztype is not 1, 4 or 5 are skipped, so a page can
							// add fewer rows than were requested.
							if (mType.equals("1") || mType.equals("4") || mType.equals("5")) {
								if (mType.equals("1")) {
									//充值余额
									mType = "充值余额";
									rechargePrice = mObject.optString("payamount");
									rechargeTime = mObject.optString("paydate");
									rechargeType = mObject.optString("paytype");
									// Pay type codes 1 to 3 become display labels; any other value
									// is shown as the raw code.
									if (rechargeType.equals("1")) {
										rechargeType = "支付宝支付";
									} else if (rechargeType.equals("2")) {
										rechargeType = "微信支付";
									} else if (rechargeType.equals("3")) {
										rechargeType = "钱包支付";
									}
								} else if (mType.equals("4")) {
									//充值押金
									mType = "充值押金";
									rechargePrice = mObject.optString("payamount");
									rechargeTime = mObject.optString("paydate");
									rechargeType = mObject.optString("paytype");
									if (rechargeType.equals("1")) {
										rechargeType = "支付宝支付";
									} else if (rechargeType.equals("2")) {
										rechargeType = "微信支付";
									} else if (rechargeType.equals("3")) {
										rechargeType = "钱包支付";
									}
								} else if (mType.equals("5")) {
									//押金退换
									mType = "押金退换";
									rechargePrice = mObject.optString("payamount");
									rechargeTime = mObject.optString("paydate");
									rechargeType = mObject.optString("paytype");
									if (rechargeType.equals("1")) {
										rechargeType = "支付宝支付";
									} else if (rechargeType.equals("2")) {
										rechargeType = "微信支付";
									} else if (rechargeType.equals("3")) {
										rechargeType = "钱包支付";
									}
								}
								
								String rechargeState = mObject.optString("paystatus");
								
								ExpenseRecordBean mERBean = new ExpenseRecordBean();
								// The seqno field of this bean holds the record type label, not an
								// order number.
								mERBean.setSeqno(mType);  
								mERBean.setPaydate(rechargeTime);
								mERBean.setPaytype(rechargeType);
								mERBean.setPayamount(rechargePrice);
								mERBean.setPaystatus(rechargeState);
								totalist.add(mERBean);  
								totalist.size();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					// Runs even after a JSONException, so rows parsed before the bad element stay
					// shown.
					adapter.notifyDataSetChanged();
				} else {
					try {
						// Handles a reply that is a quoted, escaped JSON string; for example
						// "{\"Message\":\"bad\"}" loses its backslashes to become
						// "{"Message":"bad"}", and substring(1, length-1) strips the outer quotes
						// before parsing.
						if (responseInfo.result.contains("\\")) {
			    			mResult = responseInfo.result.replace("\\", "");
			    			endResult = mResult.substring(1, mResult.length()-1);
			    			JSONObject eObject = new JSONObject(endResult);
			    			mMessage = eObject.optString("Message");
			    			Toast.makeText(getActivity(), mMessage+"请检查手机是否为当前时间并重试！",1500).show();
			    		} else if (responseInfo.result.contains("Message")) {
			    			JSONObject eObject = new JSONObject(responseInfo.result);
			    			mMessage = eObject.optString("Message");
			    			AbToastUtil.showToast(getActivity(), mMessage);
			    		} else {
			    			// Reached for any other body, such as an array that lacks rownum.
			    			Toast.makeText(getActivity(), "请失败请重试！", 1500).show();
			    		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	/**
	 * Finds the views, registers this fragment for both pull gestures, and binds the adapter to
	 * the shared totalist.
	 */
	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) v.findViewById(R.id.pull_refresh_view_fragment_query_expense);
		lvExpense = (ListView) v.findViewById(R.id.lv_query_expense);
		
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		totalist = new ArrayList<ExpenseRecordBean>();
		adapter = new ExpenseRecordAdapter(getActivity(), totalist);
		lvExpense.setAdapter(adapter);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// After a one-second delay the next page is requested and the footer animation is ended at
		// once, before the reply arrives.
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
        		// Resetting to 1 makes the callback clear the list; a later footer load then
        		// continues from page 2.
        		page = 1;
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
        }, 1000);
	}
	
}
