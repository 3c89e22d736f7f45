/*
 * Help screen for changing personal data. Each of its two topics opens ProblemActivity with a
 * "data" extra naming the topic, and the back image finishes the screen. The class implements no
 * listener itself, so setOnClickListener(this) and the overriding onClick rely on BaseActivity
 * being a View.OnClickListener.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

public class AboutChangePersonDataActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView tvChangeIcon,tvChangeTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_change_person_data);
		
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_about_change_person_data);
		tvChangeIcon = (TextView) findViewById(R.id.tv_about_change_icon);
		tvChangeTel = (TextView) findViewById(R.id.tv_about_change_tel);
		
		tvChangeIcon.setOnClickListener(this);
		tvChangeTel.setOnClickListener(this);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_about_change_person_data:
			AboutChangePersonDataActivity.this.finish();
			break;
		case R.id.tv_about_change_icon:
			// Each topic sends a distinct "data" string, which is how ProblemActivity receives
			// which topic was tapped.
			Intent changeIcon = new Intent(this, ProblemActivity.class);
			changeIcon.putExtra("data", "changeIcon");
			startActivity(changeIcon);
			break;
		case R.id.tv_about_change_tel:
			Intent changeTel = new Intent(this, ProblemActivity.class);
			changeTel.putExtra("data", "changeTel");
			startActivity(changeTel);
			break;
		default:
			break;
		}
	}

}
