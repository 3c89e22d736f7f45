/*
 * Shows a menu of problem topics. Each of the four topic rows opens its own screen through
 * CommonUtil.gotoActivity, always passing false as the third argument, and the back image closes
 * this screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.utils.CommonUtil;

public class AllProblemActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView imgBack;
	private TextView tvAllPO,tvAllPD,tvAllPB,tvAllPA;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_problem);
		initView();
	}

	private void initView() {
		tvAllPO = (TextView) findViewById(R.id.tv_about_allproblem_order);
		tvAllPD = (TextView) findViewById(R.id.tv_about_allproblem_deposit);
		tvAllPB = (TextView) findViewById(R.id.tv_about_allproblem_backbike);
		tvAllPA = (TextView) findViewById(R.id.tv_about_allproblem_aboutbike);
		imgBack = (ImageView) findViewById(R.id.image_back_allprobelm);
		// The activity is the listener for all five views, so onClick can route every tap through
		// one switch on the view id.
		imgBack.setOnClickListener(this);
		tvAllPO.setOnClickListener(this);
		tvAllPD.setOnClickListener(this);
		tvAllPB.setOnClickListener(this);
		tvAllPA.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the five views registered in initView reach this switch. The last topic row opens
		// MyCompanyActivity, and any other id falls through to default without doing anything.
		switch (v.getId()) {
		case R.id.image_back_allprobelm:
			finish();
			break;
		case R.id.tv_about_allproblem_order:
			CommonUtil.gotoActivity(this, InToMyOrderActivity.class,false);
			break;
		case R.id.tv_about_allproblem_deposit:
			CommonUtil.gotoActivity(this, InToDepositActivity.class,false);
			break;
		case R.id.tv_about_allproblem_backbike:
			CommonUtil.gotoActivity(this, InToBackBikeActivity.class,false);
			break;
		case R.id.tv_about_allproblem_aboutbike:
			CommonUtil.gotoActivity(this, MyCompanyActivity.class,false);
			break;

		default:
			break;
		}
	}

}
