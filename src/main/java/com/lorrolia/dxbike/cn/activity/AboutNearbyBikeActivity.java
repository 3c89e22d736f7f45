/*
 * Help screen for finding bikes, with three topics: nearby bikes, getting to a bike and looking at
 * bikes in another city. Each topic starts ProblemActivity with a distinct "data" string
 * ("nearbyBike", "gotoBike" or "lookCity") as its only extra. The back image finishes this screen.
 * Listeners are registered in initView after setContentView, since findViewById needs the inflated
 * layout.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

public class AboutNearbyBikeActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView tvNearbyBike;
	private TextView tvGoToBike;
	private TextView tvOtherCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_nearby_bike);
		
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_about_nearbybike);
		tvNearbyBike = (TextView) findViewById(R.id.tv_about_nearbybike);
		tvGoToBike = (TextView) findViewById(R.id.tv_about_gotobike);
		tvOtherCity = (TextView) findViewById(R.id.tv_about_look_othercity_bike);

		tvNearbyBike.setOnClickListener(this);
		tvGoToBike.setOnClickListener(this);
		tvOtherCity.setOnClickListener(this);
		
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_about_nearbybike:
			AboutNearbyBikeActivity.this.finish();
			break;
		case R.id.tv_about_nearbybike:
			// Each tap builds a fresh Intent and starts ProblemActivity on top of this screen,
			// which is not finished and stays underneath.
			Intent nearbyBike = new Intent(this, ProblemActivity.class);
			nearbyBike.putExtra("data", "nearbyBike");
			startActivity(nearbyBike);
			break;
		case R.id.tv_about_gotobike:
			Intent gotoBike = new Intent(this, ProblemActivity.class);
			gotoBike.putExtra("data", "gotoBike");
			startActivity(gotoBike);
			break;
		case R.id.tv_about_look_othercity_bike:
			Intent lookCity = new Intent(this, ProblemActivity.class);
			lookCity.putExtra("data", "lookCity");
			startActivity(lookCity);
			break;
		default:
			break;
		}
	}

}
