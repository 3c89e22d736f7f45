/*
 * Help menu screen that shows the installed app's version name and opens one help-topic screen per
 * tapped entry. initView must run before getVersion, because getVersion writes into tvVersion,
 * which initView looks up. Every tap goes to the shared onClick. It either finishes this screen or
 * starts the matching help activity through CommonUtil.gotoActivity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.utils.CommonUtil;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imgBack;
	private TextView tvVersion,tvASHelp,tvAPDHelp,tvARHelp,tvARLHelp,tvALNHelp;
	private TextView tvANBHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app_help);
		
		initView();
		getVersion();
	}
	
	/**
	 * Reads versionName from the PackageManager entry for this app's own package. The
	 * NameNotFoundException branch only prints the stack trace, so the version text keeps whatever
	 * the layout gave it.
	 */
	private void getVersion() {
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionStr = info.versionName;
			tvVersion.setText(versionStr);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_about_app);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvARLHelp = (TextView) findViewById(R.id.tv_about_register_login_help);
		tvASHelp = (TextView) findViewById(R.id.tv_about_scan_help);
		tvARHelp = (TextView) findViewById(R.id.tv_about_recharge_help);
		tvALNHelp = (TextView) findViewById(R.id.tv_about_location_nav_help);
		tvAPDHelp = (TextView) findViewById(R.id.tv_about_person_data_help);
		
		// Only these five help entries and the back image get this activity as their listener, so
		// only their ids can reach onClick.
		tvARLHelp.setOnClickListener(this);
		tvASHelp.setOnClickListener(this);
		tvARHelp.setOnClickListener(this);
		tvALNHelp.setOnClickListener(this);
		tvAPDHelp.setOnClickListener(this);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_about_app:
			AboutAppActivity.this.finish();
			break;
		case R.id.tv_about_register_login_help:
			CommonUtil.gotoActivity(this, AboutRegisterLoginActivity.class, false);
			break;
		case R.id.tv_about_scan_help:
			CommonUtil.gotoActivity(this, AboutScanActivity.class, false);
			break;
		case R.id.tv_about_recharge_help:
			CommonUtil.gotoActivity(this, AboutRechargeActivity.class, false);
			break;
		case R.id.tv_about_location_nav_help:
			// The location and navigation entry opens the nearby-bike help screen rather than a
			// screen named after location.
			CommonUtil.gotoActivity(this, AboutNearbyBikeActivity.class, false);
			break;
		case R.id.tv_about_person_data_help:
			CommonUtil.gotoActivity(this, AboutChangePersonDataActivity.class, false);
			break;

		default:
			break;
		}
	}
	
}
