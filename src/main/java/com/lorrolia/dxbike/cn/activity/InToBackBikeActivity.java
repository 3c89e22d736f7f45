/*
 * Lists the bike-return help topics and opens the matching detail page. The back image and three
 * text rows all report to onClick. onClick finishes on back, or starts InToBackBikeDetailActivity
 * with a "data" extra of "returnWhere", "returnHow" or "returnRestrictions", which the detail
 * activity reads to choose which layout to inflate.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

public class InToBackBikeActivity extends BaseActivity implements
		OnClickListener {

	private TextView tvBWhere, tvHowTo, tvRestrictions;
	private ImageView imgBack;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userall_return);
		initView();
	}

	private void initView() {
		// All four views come from activity_userall_return, so these lookups work only after
		// onCreate has set that layout.
		imgBack = (ImageView) findViewById(R.id.image_back_userAllReturn);
		tvBWhere = (TextView) findViewById(R.id.tv_aboutALL_returnWhere);
		tvHowTo = (TextView) findViewById(R.id.tv_aboutALL_returnHow);
		tvRestrictions = (TextView) findViewById(R.id.tv_aboutALL_returnRestrictions);
		
		imgBack.setOnClickListener(this);
		tvBWhere.setOnClickListener(this);
		tvHowTo.setOnClickListener(this);
		tvRestrictions.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// For example, tapping the tv_aboutALL_returnHow row sends "returnHow", which the detail
		// screen maps to activity_userall_returnhow.
		switch (v.getId()) {
		case R.id.image_back_userAllReturn:
			finish();
			break;
		case R.id.tv_aboutALL_returnWhere:
			Intent returnWhere=new Intent(this,InToBackBikeDetailActivity.class);
			returnWhere.putExtra("data","returnWhere");
			startActivity(returnWhere);
			break;
		case R.id.tv_aboutALL_returnHow:
			Intent returnHow=new Intent(this,InToBackBikeDetailActivity.class);
			returnHow.putExtra("data","returnHow");
			startActivity(returnHow);
			break;
		case R.id.tv_aboutALL_returnRestrictions:
			Intent returnRestrictions=new Intent(this,InToBackBikeDetailActivity.class);
			returnRestrictions.putExtra("data","returnRestrictions");
			startActivity(returnRestrictions);
			break;
		default:
			break;
		}
	}
}
