/*
 * Help screen for scanning, with two topics: scanning a bike and a failed scan. A tap on either
 * starts ProblemActivity with "data" set to "scan" or "scanFail", and the back image finishes the
 * screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

public class AboutScanActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView tvScan;
	private TextView tvScanFail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_scan);
		
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_about_scan);
		tvScan = (TextView) findViewById(R.id.tv_about_scan);
		tvScanFail = (TextView) findViewById(R.id.tv_about_scan_fail);
		
		// Listeners are attached after findViewById, which can return these views only once
		// setContentView has inflated the layout in onCreate.
		tvScan.setOnClickListener(this);
		tvScanFail.setOnClickListener(this);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_about_scan:
			AboutScanActivity.this.finish();
			break;
		case R.id.tv_about_scan:
			Intent scan = new Intent(this, ProblemActivity.class);
			scan.putExtra("data", "scan");
			startActivity(scan);
			break;
		case R.id.tv_about_scan_fail:
			Intent scanFail = new Intent(this, ProblemActivity.class);
			scanFail.putExtra("data", "scanFail");
			startActivity(scanFail);
			break;
		default:
			break;
		}
	}

}
