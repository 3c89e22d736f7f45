/*
 * Sets the change-city layout, adding nothing beyond what BaseActivity already does.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;

import com.lorrolia.dxbike.cn.R;

public class ChangeCityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_city);
	}
	
}
