/*
 * Help screen for registration and login, with three topics: registering, logging in, and a failed
 * register or login. Each tap starts ProblemActivity with "data" set to "register", "login" or
 * "rlFail". The back image calls finish() on this activity. All four views share the one onClick,
 * which tells them apart by view id.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

public class AboutRegisterLoginActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView tvRegister;
	private TextView tvLogin;
	private TextView tvRLFail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_register_login);
		
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_about_registerlogin);
		tvRegister = (TextView) findViewById(R.id.tv_about_register);
		tvLogin = (TextView) findViewById(R.id.tv_about_login);
		tvRLFail = (TextView) findViewById(R.id.tv_about_rl_fail);
		
		tvRLFail.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view id without a case falls to default and does nothing.
		switch (v.getId()) {
		case R.id.image_back_about_registerlogin:
			finish();
			break;
		case R.id.tv_about_register:
			Intent register = new Intent(this, ProblemActivity.class);
			register.putExtra("data", "register");
			startActivity(register);
			break;
		case R.id.tv_about_login:
			Intent login = new Intent(this, ProblemActivity.class);
			login.putExtra("data", "login");
			startActivity(login);
			break;
		case R.id.tv_about_rl_fail:
			Intent rlFail = new Intent(this, ProblemActivity.class);
			rlFail.putExtra("data", "rlFail");
			startActivity(rlFail);
			break;

		default:
			break;
		}
	}

}
