/*
 * Feeds a list view with one row per cycling record, filling six TextViews through a cached
 * ViewHolder and showing a fixed placeholder for any empty field. Rows whose status text contains
 * the temporary marker also get extend and return buttons. Extend sends a GET whose headers carry
 * an MD5 sign over the sorted parameters plus the AppComm key. Return sends an unsigned GET with
 * the device number, the stored phone and the order number. Both callbacks parse the JSON reply
 * and show a Toast, and the request values live in instance fields shared by every row and
 * listener.
 */
package com.lorrolia.dxbike.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.lorrolia.dxbike.cn.R;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UsingBikeAdapter extends BaseAdapter{
	private Context context;
	/**
	 * These fields are written by getView and by the click listeners of every row, so they hold
	 * whatever row was bound or clicked most recently.
	 */
	private String mOrderNum,
                   useDataSBH,
                   userTel,
        		   differentTime,
        		   mapSort,
        		   subString,
        		   sign32,
        		   cLURL,
        		   privateKey;
 
	private String mMessage,
	               mResult,
                   endResult,
	               msgMessage,
	               mTAG;

    long time;
	 /**
	  * Starts as the bare extend URL and is rebuilt with the clicked row's order number on each
	  * extend click.
	  */
	 private String overTimeURL=HttpURL.URL_OVERTIMEBIKE,
	        		deviceNum,
	        		useDataPZ;
	 
	 private Map<String, String> map=null;
	 private List<Map.Entry<String, String>> mapList = null;
	private List<CyclingRecordBean> allList;
	
	public UsingBikeAdapter(Context context,List<CyclingRecordBean> allList){
		this.context=context;
		this.allList=allList;
		// Kept only to be appended to the joined parameters before hashing, so it never appears in
		// the request itself.
		privateKey = AppComm.Key;
	}

	@Override
	public int getCount() {
		return allList==null?0:allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_query_use_bike, null);
			holder.deviceNum=(TextView) convertView.findViewById(R.id.tv_use_bike_devicenum);
			holder.orderNum=(TextView) convertView.findViewById(R.id.tv_use_bike_ordernum);
			holder.orderTime=(TextView) convertView.findViewById(R.id.tv_use_bike_ordertime);
			holder.bikePZ=(TextView) convertView.findViewById(R.id.tv_use_bike_pz);
			holder.bikeUser=(TextView) convertView.findViewById(R.id.tv_use_bike_user);
			holder.bikeState=(TextView) convertView.findViewById(R.id.tv_use_bike_state);
			holder.tvLong=(TextView) convertView.findViewById(R.id.tv_lengthen_item);
			holder.tvClose=(TextView) convertView.findViewById(R.id.tv_close_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
           
           final CyclingRecordBean mCyclingBean=allList.get(position);
           holder.orderNum.setText(AbStrUtil.isEmpty(mCyclingBean.getSeqno())?"未获取到":mCyclingBean.getSeqno());
           holder.deviceNum.setText(AbStrUtil.isEmpty(mCyclingBean.getDeviceno())?"未获取到":mCyclingBean.getDeviceno());
           holder.orderTime.setText(AbStrUtil.isEmpty(mCyclingBean.getCreatedate())?"未获取到":mCyclingBean.getCreatedate());
           holder.bikePZ.setText(AbStrUtil.isEmpty(mCyclingBean.getEquipmentName())?"未获取到":mCyclingBean.getEquipmentName());
           holder.bikeUser.setText(AbStrUtil.isEmpty(mCyclingBean.getUserid())?"未获取到":mCyclingBean.getUserid());
           holder.bikeState.setText(AbStrUtil.isEmpty(mCyclingBean.getStatus())?"未获取到":mCyclingBean.getStatus());
           
           // Overwritten on every bind, so after a scroll these hold the last bound row's values
           // rather than any particular row's.
           mOrderNum=mCyclingBean.getSeqno();
           useDataSBH=mCyclingBean.getDeviceno();
           
           // Only rows whose status contains this marker get the two action buttons; the else
           // branch hides them again so a recycled view does not keep buttons from an earlier row.
           if(mCyclingBean.getStatus().contains("临时")){
        	   holder.tvLong.setVisibility(View.VISIBLE);
        	   holder.tvClose.setVisibility(View.VISIBLE);
        		 //临时用车的延长命令
              holder.tvLong.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// use the values of the clicked row, not of the last bound row
					mOrderNum=mCyclingBean.getSeqno();
					overTimeURL=HttpURL.URL_OVERTIMEBIKE+"?SeqNo="+mOrderNum;
				 // Whole seconds since the epoch; the same string goes into the signed map and
				 // into the ts header, so the two always match.
				 time = System.currentTimeMillis()/1000;
					differentTime=String.valueOf(time);
					
					  map = new HashMap<String, String>();
					 map.put("seqno", mOrderNum);
					 map.put("ts", differentTime);
					 map.put("uid", "110");
					   //加密过程  key1=value1&key2=value2
					//将map.entrySet()转换成list
						 mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
						//通过比较器来实现排序
						Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
							//重写compare()方法，实现升序排序
							public int compare(Map.Entry<String, String> mapping1,Map.Entry<String, String> mapping2) {
								return mapping1.getKey().compareTo(mapping2.getKey());
							}
						});
					String all = "";
					// With seqno A1 and ts 100 the sorted loop yields "seqno=A1&ts=100&uid=110&",
					// and the substring below removes the trailing ampersand.
					for (Map.Entry<String, String> entry : mapList) {
						   mapSort = entry.getKey() + "=" + entry.getValue();
						String element=mapSort + "&";
						 all=all+element;
					}
					 // The map always has three entries, so the string is never empty and dropping
					 // the last character is valid.
					 subString = all.substring(0, all.length() -1);
					// 获取sign
					all=subString+privateKey;
					// The hash input is the joined pairs followed directly by the key, with no
					// separator between them.
					sign32 = MyMD5.md5(all);
					
					RequestParams params=new RequestParams();
					// The server can only recompute the sign from these headers and the SeqNo in
					// the URL, so they must carry the exact strings that were hashed.
					params.addHeader("sign", sign32);
					 params.addHeader("ts", differentTime);
					 params.addHeader("uid", "110");
					 //通过HttpUtils 实例向后台传送数据,获取相对应的返回参数
					 HttpUtils mUtils=new HttpUtils(5000);
					 mUtils.configCurrentHttpCacheExpiry(1000*3);
					 mUtils.send(HttpRequest.HttpMethod.GET, overTimeURL, params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							 Toast.makeText(context,"请求失败,请检查网络！", 1500).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// A reply containing the success text is parsed and its Message shown;
							// any other reply goes to the branch below.
							if(!arg0.result.equals(null)&&arg0.result.contains("成功")){
								 try{
									 JSONObject mObject=new JSONObject(arg0.result);
									  mMessage=mObject.optString("Message");
									  
									  Toast.makeText(context, mMessage, 1500).show();
									 
								 }catch (JSONException e){
								  e.printStackTrace();
								 }
							}else{
							     try{
							    	 // Handles a JSON object sent as an escaped string. For
							    	 // example, "{\"Message\":\"x\"}" with quotes loses its
							    	 // backslashes and then its first and last characters, leaving
							    	 // {"Message":"x"}.
							    	 if(arg0.result.contains("\\")){
							    		  mResult=arg0.result.replace("\\","");
							    		  endResult=mResult.substring(1,mResult.length()-1);
										 JSONObject mObject=new JSONObject(endResult);
										  mMessage=mObject.optString("Message");
										  // The hint about the phone's clock is added because a
										  // wrong device time changes ts and therefore the sign.
										  Toast.makeText(context, mMessage+"请检查手机是否为当前时间并重试！", 1500).show();
							    	 }
							    	 else{
							    		  JSONObject mObject=new JSONObject(arg0.result);
										  msgMessage=mObject.optString("Message");
										  Toast.makeText(context, msgMessage, 1500).show();
							    	 }
							    	
								 }catch (JSONException e){
								  e.printStackTrace();
								 }
							}
						}
					 });
				}
			});
            //临时用车的归还命令
              holder.tvClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// use the values of the clicked row, not of the last bound row
					mOrderNum=mCyclingBean.getSeqno();
					useDataSBH=mCyclingBean.getDeviceno();
					// Reads the stored phone number, falling back to an empty string when none is
					// saved.
					userTel=PreferenceUtil.getInstance(context).getUserTel("");
					 // The return request carries its values only as query parameters; it has no
					 // sign or ts header.
					 cLURL=HttpURL.URL_CLOSELOCK+"?deviceNo="+useDataSBH+"&userid="+userTel+"&seqNo="+mOrderNum;
					//通过HttpUtils 实例向后台传送数据,获取相对应的返回参数
					 HttpUtils mUtils=new HttpUtils();
					 mUtils.send(HttpRequest.HttpMethod.GET, cLURL, new RequestCallBack<String>() {

						// A failed return request shows no message.
						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Checked in order: a reply containing UserId gets the fixed success
							// toast, else one containing Message shows that message, else the
							// generic retry toast. A reply holding both keys takes the first
							// branch.
							if(!arg0.result.equals(null)&&arg0.result.contains("UserId")){
								 try{
									 JSONObject mObject=new JSONObject(arg0.result);
									  System.out.println(mObject.toString());
									  Toast.makeText(context, "预约成功", 1500).show();
									 
								 }catch (JSONException e){
								  e.printStackTrace();
								 }
							}else if(!arg0.result.equals(null)&&arg0.result.contains("Message")){
								try{
									 JSONObject oObject=new JSONObject(arg0.result);
									  mMessage=oObject.optString("Message");
									  Toast.makeText(context, mMessage, 1500).show();
								 }catch (JSONException e){
								  e.printStackTrace();
								 }
							}
							else{
								Toast.makeText(context, "请求失败请重试！", 1500).show();
							}
						}
					 });
				}
			});
           }else{
        	   // Hiding here only changes visibility; listeners set for an earlier row stay
        	   // attached but cannot be clicked.
        	   holder.tvLong.setVisibility(View.GONE);
        	   holder.tvClose.setVisibility(View.GONE);
           }
          
           
		
		return convertView;
	}
	
	/**
	 * Holds the eight views looked up once per inflated row, including the two action buttons
	 * shown or hidden per bind.
	 */
	class ViewHolder{
		
		TextView orderNum,
		         deviceNum,
		         bikePZ,
		         orderTime,
		         bikeUser,
		         bikeState,
		         tvLong,
		         tvClose;
	}

}
