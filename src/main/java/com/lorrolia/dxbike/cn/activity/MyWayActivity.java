package com.lorrolia.dxbike.cn.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lorrolia.dxbike.cn.R;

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
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		initView();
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
	}

	// 没有的数据显示“暂无”
	private String orEmpty(String str) {
		return str == null || str.equals("") || str.equals("null") ? "暂无" : str;
	}

	// 在地图上画出起点、终点和两点之间的连线
	private void showWay() {
		LatLng start, end;
		try {
			start = new LatLng(Double.parseDouble(startlat), Double.parseDouble(startlong));
			end = new LatLng(Double.parseDouble(endlat), Double.parseDouble(endlong));
		} catch (Exception e) {
			// 只传了订单号时没有坐标，不画轨迹
			return;
		}
		aMap.addMarker(new MarkerOptions().position(start).title("起点"));
		aMap.addMarker(new MarkerOptions().position(end).title("终点"));
		aMap.addPolyline(new PolylineOptions().add(start, end).color(Color.parseColor("#1AAD19")).width(10));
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
