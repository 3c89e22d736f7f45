/*
 * Displays the alert text of a JPush notification on a single screen with a back button. onCreate
 * reads the alert from the launching intent's extras into mCampaignContent before initView binds
 * the views, so the text is ready when initView sets it on the TextView. The back image finishes
 * the activity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorrolia.dxbike.cn.R;

public class ADActivity extends BaseActivity implements View.OnClickListener{

	private String content;
	private String mCampaignContent;
	private ImageView imgBack;
	private TextView tvCampaign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		
		getData();
		initView();
	}

	private void getData() {
		
		Intent intent = getIntent();
		if(intent!=null){
			Bundle bundle = getIntent().getExtras();
			content = bundle.getString(JPushInterface.EXTRA_ALERT);
			if(content!=null){
				
				// mCampaignContent stays null when the alert is absent, and setText(null) then
				// leaves the TextView empty.
				mCampaignContent = content;
			}
			
		}
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_campaign);
		tvCampaign = (TextView) findViewById(R.id.tv_campaign);
		tvCampaign.setText(mCampaignContent);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_campaign:
			finish();
			break;

		default:
			break;
		}
	}

}
