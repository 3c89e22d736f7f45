/*
 * Offers deposit and fee help topics and forwards each one to InToDepositDetailActivity. initView
 * binds the back image and three rows to this activity's onClick. onClick finishes on back, or
 * starts the detail screen with a "data" extra of "costWhy", "costBalance" or "costCharge" that
 * selects the detail layout.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

public class InToDepositActivity extends BaseActivity implements OnClickListener{
	
	private TextView tvJDeposit,tvgetoutB,tvUse;
	private ImageView imgBack;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userall_cost);
		initView();		
	}


	private void initView() {
		// These lookups depend on activity_userall_cost already being the content view, which
		// onCreate sets just before calling initView.
		tvJDeposit=(TextView) findViewById(R.id.tv_aboutALL_costWhy);
		tvgetoutB=(TextView) findViewById(R.id.tv_aboutALL_costBalance);
		tvUse=(TextView) findViewById(R.id.tv_aboutALL_costCharge);
		imgBack=(ImageView) findViewById(R.id.image_back_userAllCost);
		
		imgBack.setOnClickListener(this);
		tvJDeposit.setOnClickListener(this);
		tvgetoutB.setOnClickListener(this);
		tvUse.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		// Each branch builds a fresh Intent, and only the extra value differs; for example, the
		// balance row sends "costBalance", which is shown as activity_userall_costbalance4.
		switch (v.getId()) {
		case R.id.image_back_userAllCost:
			finish();
			break;
		case R.id.tv_aboutALL_costWhy:
			Intent costWhy=new Intent(this,InToDepositDetailActivity.class);
			costWhy.putExtra("data", "costWhy");
			startActivity(costWhy);
			break;
		case R.id.tv_aboutALL_costBalance:
			Intent costBalance=new Intent(this,InToDepositDetailActivity.class);
			costBalance.putExtra("data","costBalance");
			startActivity(costBalance);
			break;
		case R.id.tv_aboutALL_costCharge:
			Intent costCharge=new Intent(this,InToDepositDetailActivity.class);
			costCharge.putExtra("data", "costCharge");
			startActivity(costCharge);
			break;
		default:
			break;
		}
	}

}
