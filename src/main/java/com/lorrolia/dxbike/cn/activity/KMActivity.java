/*
 * Fetches a list of promotions from the server and shows them in a list, where each row opens a
 * detail page. onCreate sets the layout, then initView wires the back image and the list to the
 * shared totalist. getActivity then sends a GET request whose callback appends the parsed entries
 * to totalist and refreshes the adapter. Tapping a row passes that entry's url to
 * KmDetailActivity. The back image and the back key both hand off to NearByActivity through
 * CommonUtil.gotoActivity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.adapter.KmActivityAdapter;
import com.lorrolia.dxbike.cn.bean.KmActivityBean;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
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
 * 活动界面
 *
 */
public class KMActivity extends BaseActivity implements OnClickListener{

	private ImageView imgBack,imgView_km;
	private KmActivityAdapter kmActivityAdapter;
	private ListView listView;
	/**
	 * Holds the parsed entries. The adapter is built on this list and row positions index into it,
	 * so the two must stay in step.
	 */
	private List<KmActivityBean> totalist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_km);
		initView();
		// Must come after initView, because the request callback uses totalist and
		// kmActivityAdapter, which initView creates.
		getActivity();
	}

	private void initView() {
		imgBack=(ImageView)findViewById(R.id.image_back_action_center);
		imgBack.setOnClickListener(this);
		
		listView=(ListView) findViewById(R.id.listView_km);
		
		totalist = new ArrayList<KmActivityBean>();
		kmActivityAdapter = new KmActivityAdapter(this, totalist);
		listView.setAdapter(kmActivityAdapter);
		
		kmActivityAdapter = new KmActivityAdapter(this, totalist);
		listView.setAdapter(kmActivityAdapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into totalist, so the adapter's rows are
				// expected to match the list entries one to one.
				KmActivityBean mBean = totalist.get(position);
				Bundle bundle = new Bundle();
				// KmDetailActivity receives the entry's url under the key "toWhere".
				bundle.putString("toWhere", mBean.getUrl());
				Intent intent = new Intent(KMActivity.this,
						KmDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
		
	}
	private void getActivity() {
		
		HttpUtils mUtils=new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, HttpURL.URL_GETKMACTIVITY,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(KMActivity.this,
								"请求失败,请检查网络！", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0.result != null) {
						try {
							// The response body must be a top-level JSON array. Each element
							// supplies "url" and "homeimage", and optString does not throw when a
							// field is missing.
							JSONArray mArray=new JSONArray(arg0.result);
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject mObject = (JSONObject) mArray.get(i);
								String url = mObject.optString("url");
								String homeImage = mObject.optString("homeimage");
								KmActivityBean mBean = new KmActivityBean();
								mBean.setUrl(url);
								mBean.setBitmap(homeImage);
								totalist.add(mBean);
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}

						kmActivityAdapter.notifyDataSetChanged();

					}else {
						Toast.makeText(KMActivity.this,
								"successBUTnull",
								Toast.LENGTH_SHORT).show();
					}
				}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_action_center:

			CommonUtil.gotoActivity(this, NearByActivity.class, true);

			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes to NearByActivity just as the back image does, then passes the
			// event on to the default handling.
			CommonUtil.gotoActivity(this, NearByActivity.class, true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
