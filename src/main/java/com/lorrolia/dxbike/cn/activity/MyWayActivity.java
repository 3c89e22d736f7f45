/*
 * Ride-track screen. Ride details come from intent extras; when startlat is absent, getWay fetches
 * the ride by its number and fills the same fields. showWay draws start and end markers and a
 * straight green line between them, then centres the camera on their midpoint. It is called from
 * onCreate and again after a successful fetch, and does nothing until all four coordinates parse.
 * The activity forwards its lifecycle calls to the MapView.
 */
package com.lorrolia.dxbike.cn.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骑行轨迹界面：地图上显示起点、终点和连线，以及车辆、骑行时间、费用、开始时间
 */
public class MyWayActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private MapView mapView;
	private AMap aMap;
	private TextView tvBikeNo, tvUsedTime, tvPayAmount, tvStartTime, tvOrderNo;
	private String startlong, startlat, endlong, endlat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_way);
		mapView = (MapView) findViewById(R.id.map_my_way);
		// MapView needs onCreate with the saved state before getMap and before any drawing.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		initView();
		// When the coordinate extras are missing, this first call fails to parse and returns; the
		// fetch callback calls it again.
		showWay();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_my_way);
		imgBack.setOnClickListener(this);
		tvOrderNo = (TextView) findViewById(R.id.tv_my_way_orderno);
		tvBikeNo = (TextView) findViewById(R.id.tv_my_way_bikeno);
		tvUsedTime = (TextView) findViewById(R.id.tv_my_way_usedtime);
		tvPayAmount = (TextView) findViewById(R.id.tv_my_way_payamount);
		tvStartTime = (TextView) findViewById(R.id.tv_my_way_starttime);

		// 骑行记录列表传来的订单号（键名为DeviceNo）和本次骑行信息
		tvOrderNo.setText(orEmpty(getIntent().getStringExtra("DeviceNo")));
		tvBikeNo.setText(orEmpty(getIntent().getStringExtra("equipmentname")));
		tvUsedTime.setText(orEmpty(getIntent().getStringExtra("usedtime")));
		tvPayAmount.setText(orEmpty(getIntent().getStringExtra("payamount")));
		tvStartTime.setText(orEmpty(getIntent().getStringExtra("startTime")));
		startlong = getIntent().getStringExtra("startlong");
		startlat = getIntent().getStringExtra("startlat");
		endlong = getIntent().getStringExtra("endlong");
		endlat = getIntent().getStringExtra("endlat");
		// 七天、一个月的记录只传来订单号，按订单号向服务器查这次骑行
		if (startlat == null) {
			getWay(getIntent().getStringExtra("DeviceNo"));
		}
	}

	private void getWay(String seqNo) {
		HttpUtils mUtils = new HttpUtils();
		// Cache expiry 0, so each lookup reaches the server.
		mUtils.configCurrentHttpCacheExpiry(0);
		mUtils.send(HttpRequest.HttpMethod.GET, HttpURL.URL_MYWAY + "?SeqNo=" + seqNo, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(MyWayActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject mObject = new JSONObject(arg0.result);
					// The JSON is parsed first, so a non-JSON body ends in the catch; a parsed
					// body without the text seqno is treated as an error and its Message is shown.
					if (!arg0.result.contains("seqno")) {
						Toast.makeText(MyWayActivity.this, mObject.optString("Message"), Toast.LENGTH_SHORT).show();
						return;
					}
					tvBikeNo.setText(orEmpty(mObject.optString("equipmentname")));
					tvUsedTime.setText(orEmpty(mObject.optString("usedtime")));
					tvPayAmount.setText(orEmpty(mObject.optString("payamount")));
					// The server's createdate fills the same field that the extras supply as
					// startTime.
					tvStartTime.setText(orEmpty(mObject.optString("createdate")));
					startlong = mObject.optString("startlong");
					startlat = mObject.optString("startlat");
					endlong = mObject.optString("endlong");
					endlat = mObject.optString("endlat");
					// optString turns a JSON null into the text "null", which here marks a ride
					// with no end yet; showWay then fails to parse it and draws nothing.
					if ("null".equals(endlat)) {
						Toast.makeText(MyWayActivity.this, "您正在骑行中...", Toast.LENGTH_SHORT).show();
					}
					showWay();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 没有的数据显示“暂无”
	private String orEmpty(String str) {
		// null, empty and the literal "null" (how JSON nulls arrive through optString) all count
		// as missing.
		return str == null || str.equals("") || str.equals("null") ? "暂无" : str;
	}

	// 在地图上画出起点、终点和两点之间的连线
	private void showWay() {
		LatLng start, end;
		// A null coordinate throws NullPointerException and non-numeric text throws
		// NumberFormatException; the catch covers both.
		try {
			start = new LatLng(Double.parseDouble(startlat), Double.parseDouble(startlong));
			end = new LatLng(Double.parseDouble(endlat), Double.parseDouble(endlong));
		} catch (Exception e) {
			// 还没有坐标（骑行中或正在查询）时不画轨迹
			return;
		}
		aMap.addMarker(new MarkerOptions().position(start).title("起点"));
		aMap.addMarker(new MarkerOptions().position(end).title("终点"));
		aMap.addPolyline(new PolylineOptions().add(start, end).color(Color.parseColor("#1AAD19")).width(10));
		// Midpoint example: start (30.0, 120.0) and end (30.2, 120.4) centre at (30.1, 120.2); the
		// zoom stays fixed at 16 whatever the distance.
		LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_my_way:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle call is passed to the MapView so it can resume, pause, save and release
		// its map in step with the activity.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
