/*
 * Shows a help page chosen by the "data" string extra of the launching intent. getData picks the
 * layout, and it must run before the back icon is looked up, because findViewById searches the
 * content view that getData sets. Each known key maps to its own layout, and a missing or unknown
 * key falls back to the general app help layout.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrolia.dxbike.cn.R;

public class ProblemActivity extends BaseActivity implements View.OnClickListener {

private ImageView imgBack;
private String mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getData();

		imgBack = (ImageView)findViewById(R.id.image_back_about_problem);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void getData() {
		
		//接收从哪个界面过来的Intent
		mData = getIntent().getStringExtra("data");
		
		// The nested negated checks amount to a lookup. "register" and "login" go to the last else
		// branch, "nearbyBike", "gotoBike" and "lookCity" go to the inner else, and every other
		// key is tested below.
		if (((mData == null) || !(mData.equals("register")))
				&& ((mData == null) || !(mData.equals("login")))) {
			if ((mData != null) && mData.equals("rlFail")) {
				setContentView(R.layout.activity_problem_intent_rlfail);
			} else if ((mData != null) && mData.equals("scan")) {
				setContentView(R.layout.activity_problem_intent_scan);
			} else if ((mData != null) && mData.equals("scanFail")) {
				setContentView(R.layout.activity_problem_intent_scan_fail);
			} else if (((mData == null) || !(mData.equals("nearbyBike")))
					&& ((mData == null) || !(mData.equals("gotoBike")))
					&& ((mData == null) || !(mData.equals("lookCity")))) {
				if ((mData != null) && mData.equals("rechargeP")) {
					setContentView(R.layout.activity_problem_intent_payment);
				} else if ((mData != null) && mData.equals("rechargeB")) {
					setContentView(R.layout.activity_problem_intent_balance);
				}  else if ((mData != null) && mData.equals("rechargeErr")) {
					setContentView(R.layout.activity_problem_intent_balance_err);
				}else if ((mData != null) && mData.equals("changeIcon")) {
					setContentView(R.layout.activity_problem_intent_change_icon);
				} else if ((mData != null) && mData.equals("changeTel")) {
					setContentView(R.layout.activity_problem_intent_change_tel);
				}
				else
					setContentView(R.layout.activity_about_app_help);
			} else {
				// mData is non-null here, because reaching this branch requires it to equal one of
				// the three keys.
				setContentView(mData.equals("nearbyBike") ? R.layout.activity_problem_intent_nearby_bike
						: mData.equals("gotoBike") ? R.layout.activity_problem_intent_goto_bike : R.layout.activity_problem_intent_look_city);
			}
		} else {
			setContentView(mData.equals("register") ? R.layout.activity_problem_intent_register : R.layout.activity_problem_intent_login);
		}
	}

}
