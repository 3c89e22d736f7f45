/*
 * Help screen for recharging, with three topics: balance, payment and recharge errors. Tapping one
 * starts ProblemActivity with a "data" extra of "rechargeB", "rechargeP" or "rechargeErr" and does
 * not finish this screen, so going back returns here. The back image finishes it. The onClick
 * override and setOnClickListener(this) depend on BaseActivity supplying the View.OnClickListener
 * implementation.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

public class AboutRechargeActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView tvRechargeB;
	private TextView tvRechargeP;
	private TextView tvRechargeErr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_recharge);
		
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_about_recharge);
		tvRechargeB = (TextView) findViewById(R.id.tv_about_recharge_balance);
		tvRechargeP = (TextView) findViewById(R.id.tv_about_recharge_payment);
		tvRechargeErr = (TextView) findViewById(R.id.tv_about_recharge_err);
		
		tvRechargeP.setOnClickListener(this);
		tvRechargeB.setOnClickListener(this);
		tvRechargeErr.setOnClickListener(this);

		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_about_recharge:
			AboutRechargeActivity.this.finish();
			break;
		case R.id.tv_about_recharge_payment:
			// Dispatch is by view id, not by the order of listener registration. The payment id
			// maps to "rechargeP" and the balance id maps to "rechargeB".
			Intent rechargeP = new Intent(this, ProblemActivity.class);
			rechargeP.putExtra("data", "rechargeP");
			startActivity(rechargeP);
			break;
		case R.id.tv_about_recharge_balance:
			Intent rechargeB = new Intent(this, ProblemActivity.class);
			rechargeB.putExtra("data", "rechargeB");
			startActivity(rechargeB);
			break;
		case R.id.tv_about_recharge_err:
			Intent rechargeErr = new Intent(this, ProblemActivity.class);
			rechargeErr.putExtra("data", "rechargeErr");
			startActivity(rechargeErr);
			break;
		default:
			break;
		}
	}

}
