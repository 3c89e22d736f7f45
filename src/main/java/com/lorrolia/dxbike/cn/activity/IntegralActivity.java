/*
 * Shows the static activity_integral layout and does nothing else.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;

import com.lorrolia.dxbike.cn.R;

public class IntegralActivity extends BaseActivity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		
	}

	

}
