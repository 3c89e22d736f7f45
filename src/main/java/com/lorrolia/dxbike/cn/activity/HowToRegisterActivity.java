/*
 * Shows the account help menu and sends each topic to one shared detail screen. initView makes
 * this activity the click listener for the back image and the three text rows. onClick then either
 * finishes or starts InToRegisterActivity with a "data" extra of "register", "realName" or
 * "changePhoneNum", and that screen uses the extra to pick its layout.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

public class HowToRegisterActivity extends BaseActivity implements OnClickListener {

	private TextView tvRegister, tvRealName, tvChangeTel;
	private ImageView imgBack;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run after setContentView, because every findViewById looks up its id
		// inside this layout.
		setContentView(R.layout.activity_userall_account);
		initView();
	}

	private void initView() {
		
		imgBack = (ImageView) findViewById(R.id.image_back_userAllAccount);
		tvRegister = (TextView) findViewById(R.id.tv_about_register_all);
		tvRealName = (TextView) findViewById(R.id.tv_about_realName_all);
		tvChangeTel = (TextView) findViewById(R.id.tv_about_changePhoneNum);

		tvRegister.setOnClickListener(this);
		tvRealName.setOnClickListener(this);
		tvChangeTel.setOnClickListener(this);
		imgBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The extra strings must exactly match the keys InToRegisterActivity compares against, or
		// that screen matches none of its branches.
		switch (v.getId()) {
		case R.id.image_back_userAllAccount:
			finish();
			break;
		case R.id.tv_about_register_all:
			Intent register=new Intent(this,InToRegisterActivity.class);
			register.putExtra("data", "register");
			startActivity(register);
			break;
		case R.id.tv_about_realName_all:
			Intent realName=new Intent(this,InToRegisterActivity.class);
			realName.putExtra("data","realName");
			startActivity(realName);
			break;
		case R.id.tv_about_changePhoneNum:
			Intent changePhoneNum=new Intent(this,InToRegisterActivity.class);
			
			changePhoneNum.putExtra("data","changePhoneNum");
			startActivity(changePhoneNum);
			break;
		default:
			break;
		}
	}

}
