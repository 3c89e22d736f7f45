/*
 * Shows one deposit help page selected by the "data" extra, plus a back button that closes it.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lorrolia.dxbike.cn.R;

public class InToDepositDetailActivity extends BaseActivity {

	private ImageView imgBack;
	private String mData;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the lookup below because it installs the layout that contains
		// image_back_userAllCoststate.
		getData();
		
		imgBack = (ImageView) findViewById(R.id.image_back_userAllCoststate);
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


	private void getData() {
		// The extra must be "costWhy", "costBalance" or "costCharge". Checking for null first
		// keeps equals from being called on a missing value.
		mData = getIntent().getStringExtra("data");
		if (mData != null && mData.equals("costWhy")) {
			setContentView(R.layout.activity_userall_costwhy);
		} else if (mData != null && mData.equals("costBalance")) {
			setContentView(R.layout.activity_userall_costbalance4);
		} else if (mData != null && mData.equals("costCharge")) {
			setContentView(R.layout.activity_userall_costcharge);
		}

	}

}
