/*
 * Lists the signed-in user's bike callback review records when a push notification opens this
 * screen, and picks where the back action leads from the alert text. onCreate sets result from the
 * JPush alert, then initView builds the list, adapter and the shared totalist before getData
 * fetches a page. getData must run after initView because its callback clears, fills and redraws
 * that list. Pull-down resets page to 1 and pull-up advances it, and both reuse getData. The back
 * image and the back key take the same branch on result, write a preference, reopen NearByActivity
 * and finish.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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

public class BikeCallBackActivityPush extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	private ImageView imgBack;
	private ListView lvAll;
	private AbPullToRefreshView mAbPullToRefreshView;
	private BikeCBAdapter adapter;
	/**
	 * One-based page number sent to the server; 1 makes the reply replace the list, and higher
	 * values append to it.
	 */
	private int page=1;
	/**
	 * The adapter holds this same list instance, so records added here appear after
	 * notifyDataSetChanged; it is created in initView.
	 */
	private List<BikeCallBackBean> totalist=null;
	private String deviceNum;
	private String createTime;
	private String isDeal;
	private String reasonStr;
	TextView tvTip;
	private String userTel;
	private String msgMessage;
	private String getBCBURL;
	/**
	 * Set to "0" or "1" from the push alert; the back-image click and the back key branch on it.
	 */
	private String result;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bike_call_back);
		Intent intent=getIntent();
        if(intent!= null){
        	Bundle bundle = getIntent().getExtras();
            // Any alert that lacks the refusal wording, an approval included, sets result to "1".
            if(bundle.getString(JPushInterface.EXTRA_ALERT).contains("拒绝")){
            	result="0";
            }else{
            	result="1";
            }
        }
		initView();
		getData();
	}
	
	private void getData() {
		userTel= PreferenceUtil.getInstance(this).getUserTel("");
		// The query carries the stored phone as userid, the page size from AppComm.ItemNum and the
		// current page; after one pull-up, for example, the URL ends in &page=2.
		getBCBURL=HttpURL.URL_GETBIKECALLBACK+"?userid="+userTel+"&rows="+AppComm.ItemNum+"&page="+page;
		HttpUtils mUtils=new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET,getBCBURL,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(BikeCallBackActivityPush.this,"请求失败,请检查网络！",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// A reply containing "rownum" is read as a JSON array of records; any other reply
				// is parsed as one object with Code and Message.
				if(!arg0.result.equals(null)&&arg0.result.contains("rownum")){
					try {
						JSONArray mArray=new JSONArray(arg0.result);
						if(page==1) totalist.clear(); // 加载更多时接在后面
						for(int i=0;i<mArray.length();i++){
							JSONObject mObject=(JSONObject) mArray.get(i);
							isDeal=mObject.optString("isdeal");
							// Maps the isdeal code to a label. "2" keeps the server's reason, "1"
							// and "0" clear the reason, and any other value gets the
							// abnormal-status label with no reason.
							if(isDeal.equals("2")){
								isDeal="审核被拒绝";
								reasonStr=mObject.optString("reason");
							}else if(isDeal.equals("1")){
								isDeal="审核已通过";
								reasonStr="";
							}else if(isDeal.equals("0")){
								isDeal="审核处理中";
								reasonStr="";
							}else{
								isDeal="审核状态异常";
								reasonStr="";
							}
							deviceNum=mObject.optString("qrcodenum");
							createTime=mObject.optString("createtime");
							BikeCallBackBean mCRBean=new BikeCallBackBean();
							mCRBean.setQrcodenum(deviceNum);
							mCRBean.setCreatetime(createTime);
							mCRBean.setIsdeal(isDeal);
							mCRBean.setReason(reasonStr);
							totalist.add(mCRBean);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even when parsing stopped partway, so records added before a
					// JSONException still show.
					adapter.notifyDataSetChanged();
					lvAll.setVisibility(View.VISIBLE);
					tvTip.setText("");
				}else{
					try {
						JSONObject msgObject=new JSONObject(arg0.result);
						String myCode=msgObject.optString("Code");
						msgMessage=msgObject.optString("Message");
						// Code 0030 hides the list and puts the message in the tip only on the
						// first page; the toast below shows the message for every non-record
						// reply.
						if(myCode.equals("0030")&&page==1){
							lvAll.setVisibility(View.GONE);
							tvTip.setText(msgMessage);
						}
						Toast.makeText(BikeCallBackActivityPush.this, msgMessage, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	private void initView() {
		imgBack=(ImageView) findViewById(R.id.image_back_bike_callback);
		lvAll=(ListView) findViewById(R.id.lv_bike_callback);
		tvTip=(TextView) findViewById(R.id.tv_query_bcb_tip);
		mAbPullToRefreshView=(AbPullToRefreshView) findViewById(R.id.pull_refresh_view_fragment_query_bcb);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		totalist=new ArrayList<BikeCallBackBean>();
		adapter=new BikeCBAdapter(BikeCallBackActivityPush.this,totalist);
		lvAll.setAdapter(adapter);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// result "1" clears the myBIkePZH2 preference and passes mHide1 to NearByActivity.
				// "0" stores disposeText instead. In either case this screen finishes.
				if(result.equals("1")){
					PreferenceUtil.getInstance(BikeCallBackActivityPush.this).setString("myBIkePZH2","");
					Intent mClose=new Intent(BikeCallBackActivityPush.this,NearByActivity.class);
					mClose.putExtra("mHide1", "审核通过隐藏");
					startActivity(mClose);
				}else if(result.equals("0")){
					PreferenceUtil.getInstance(BikeCallBackActivityPush.this).setString("disposeText", "审核已拒绝");
					Intent mClose=new Intent(BikeCallBackActivityPush.this,NearByActivity.class);
					startActivity(mClose);
				}
				finish();
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Waits one second before changing the page and fetching; onFooterLoadFinish runs as soon
		// as the request is sent, not when its reply arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page=page+1;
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
				// Resetting to 1 makes the reply clear totalist instead of appending to it.
				page=1;
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   if (keyCode == KeyEvent.KEYCODE_BACK)
	   {
		   // Mirrors the back-image click so both exits leave the same preferences; returning true
		   // stops the default back handling from also running.
		   if(result.equals("1")){
			   PreferenceUtil.getInstance(this).setString("myBIkePZH2","");
				Intent mClose=new Intent(this,NearByActivity.class);
				mClose.putExtra("mHide1", "审核通过隐藏");
				startActivity(mClose);
			}else if(result.equals("0")){
				PreferenceUtil.getInstance(this).setString("disposeText", "审核已拒绝");
				Intent mClose=new Intent(this,NearByActivity.class);
				startActivity(mClose);
			}
		 finish();      
	     return true;      
	   } else {      
	     return super.onKeyDown(keyCode, event);      
	   }      
	} 

}
