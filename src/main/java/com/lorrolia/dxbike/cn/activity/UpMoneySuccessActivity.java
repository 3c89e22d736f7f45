/*
 * Confirmation screen with no data of its own. The back image and the finish text share one case
 * in onClick, and both simply close the screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

/**
 * 提现申请提交成功界面
 */
public class UpMoneySuccessActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private TextView tvFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_money_success);
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_up_money_success);
		imgBack.setOnClickListener(this);
		tvFinish = (TextView) findViewById(R.id.tv_up_money_success_finish);
		tvFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_up_money_success:
		case R.id.tv_up_money_success_finish:
			finish();
			break;
		default:
			break;
		}
	}
}
