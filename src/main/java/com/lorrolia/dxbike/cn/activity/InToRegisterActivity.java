/*
 * Shows one account help page (registration, real-name or phone change), chosen by the "data"
 * extra, with a back button that finishes it.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lorrolia.dxbike.cn.R;

public class InToRegisterActivity extends BaseActivity {

	private ImageView imgBack;
	private String mData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getData runs before findViewById because the back image lives in the layout that getData
		// installs.
		getData();

		imgBack = (ImageView) findViewById(R.id.image_back_userAllAccountRegister);
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData() {
		// Expects "register", "realName" or "changePhoneNum" from HowToRegisterActivity, and each
		// equals is preceded by a null check.
		mData = getIntent().getStringExtra("data");
		if (mData != null && mData.equals("register")) {
			setContentView(R.layout.activity_userall_accountregister);
		} else if (mData != null && mData.equals("realName")) {
			setContentView(R.layout.activity_userall_accountrealname);
		} else if (mData != null && mData.equals("changePhoneNum")) {
			setContentView(R.layout.activity_userall_accountchangetel);
		}

	}
}
