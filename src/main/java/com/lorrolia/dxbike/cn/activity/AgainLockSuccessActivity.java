/*
 * Shows figures from a JPush alert on the lock-success layout. Parts of the alert text are cut out
 * and placed in the expense, balance and third TextViews. initView runs before getData, because
 * getData writes into the views that initView finds. Both the back image and the hardware back key
 * leave the same way: they start NearByActivity with an "mHide" extra and then finish this screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;

public class AgainLockSuccessActivity extends BaseActivity {

	private TextView tvEX,tvBL,tvPZ,tvSBH;
	private ImageView imgBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_success);

		initView();
		getData();
	}

	private void getData() {
		Intent i = getIntent();
		if(i!=null){
			Bundle bundle = getIntent().getExtras();
			String allData = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_ALERT);
			// Splits on the full-width colon or the full-width enumeration comma. For example,
			// "a：b、c：d、e：f、g：h" gives all[1]="b", all[5]="f" and all[7]="h". A missing alert or
			// one with fewer than eight parts leaves the result empty.
			String[] all = allData == null ? new String[0] : allData.split("：|、");
			if (all.length >= 8) {
				this.tvEX.setText(all[7]);
				this.tvBL.setText(all[5]);
				this.tvPZ.setText(all[1]);
			}
			this.tvPZ.getText().toString().trim();
			// Clears the "myBIkePZH2" preference by storing an empty string, whether or not the
			// alert had enough parts.
			PreferenceUtil.getInstance(this).setString("myBIkePZH2", "");
		}
	}

	private void initView() {
		this.tvEX = (TextView) findViewById(R.id.tv_expense_lock_success);
		this.tvBL = (TextView) findViewById(R.id.tv_balance_lock_success);
		this.tvPZ = (TextView) findViewById(R.id.tv_pz_lock_success);
		this.imgBack = (ImageView) findViewById(R.id.image_back_lock_success);


		this.imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_lock_success:
			Intent mClose = new Intent(this,NearByActivity.class);
			mClose.putExtra("mHide", "消失");
			startActivity(mClose);
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mClose = new Intent(this,NearByActivity.class);
			mClose.putExtra("mHide", "消失");
			startActivity(mClose);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
