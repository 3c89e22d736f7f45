/*
 * Displays one order or lock help page, picked by the "data" extra, and finishes when its back
 * image is tapped.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lorrolia.dxbike.cn.R;

public class InToOrderDetailActivity extends BaseActivity {

	private ImageView imgBack;
	private String mData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come first, because the back image id is resolved in the layout that getData
		// sets.
		getData();
		imgBack = (ImageView) findViewById(R.id.image_back_userAllOrderstate);
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData() {
		// Accepts the four keys sent by InToMyOrderActivity. Each branch tests for null before
		// equals so an absent extra is not dereferenced.
		mData=getIntent().getStringExtra("data");
		if (mData!=null&&mData.equals("orderKeep")) {
			setContentView(R.layout.activity_userall_orderkeep);
		} else if (mData!=null&&mData.equals("orderFind")) {
			setContentView(R.layout.activity_userall_orderfind);
		} else if (mData!=null&&mData.equals("closeLock")) {
			setContentView(R.layout.activity_userall_orderclose);
		} else if (mData!=null&&mData.equals("openLock")) {
			setContentView(R.layout.activity_userall_orderopen);
		}

	}
}
