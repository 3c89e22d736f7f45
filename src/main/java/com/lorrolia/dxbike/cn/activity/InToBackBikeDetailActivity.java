/*
 * Displays one bike-return help page, chosen by the "data" extra, with a back button that finishes
 * the activity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lorrolia.dxbike.cn.R;

public class InToBackBikeDetailActivity extends BaseActivity {

	private ImageView imgBack;
	private String mData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getData must run first, because it calls setContentView and the back image is looked up
		// in whichever layout it installed.
		getData();
		
		imgBack = (ImageView) findViewById(R.id.image_back_userAllReturnstate);
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void getData() {
		// The extra is expected to be one of the three keys sent by InToBackBikeActivity. Testing
		// for null first avoids calling equals on an absent extra.
		mData = getIntent().getStringExtra("data");
		if (mData != null && mData.equals("returnWhere")) {
			setContentView(R.layout.activity_userall_returnwhere);
		} else if (mData != null && mData.equals("returnHow")) {
			setContentView(R.layout.activity_userall_returnhow);
		} else if (mData != null && mData.equals("returnRestrictions")) {
			setContentView(R.layout.activity_userall_returnrestrictions);
		}

	}
}
