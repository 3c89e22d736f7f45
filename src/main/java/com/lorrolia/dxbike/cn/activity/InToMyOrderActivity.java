/*
 * Presents order and lock help topics and sends each one to InToOrderDetailActivity. intiView
 * binds the back image and four text rows to onClick. Back finishes the activity, and each row
 * starts the detail screen with a "data" extra of "orderKeep", "orderFind", "openLock" or
 * "closeLock" that decides which layout is shown there.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

public class InToMyOrderActivity extends BaseActivity implements
		OnClickListener {

	private TextView tvOrderTime, tvOrderFind, tvCloseLock, tvOpenLock;
	private ImageView imgBack;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userall_order);
		// Must follow setContentView, because intiView looks up its five views in
		// activity_userall_order.
		intiView();
	}

	private void intiView() {
		imgBack=(ImageView) findViewById(R.id.image_back_userAllOrder);
		tvOrderTime = (TextView) findViewById(R.id.tv_aboutALL_orderKeep);
		tvOrderFind = (TextView) findViewById(R.id.tv_aboutALL_orderFind);
		tvCloseLock = (TextView) findViewById(R.id.tv_aboutALL_closeLock);
		tvOpenLock = (TextView) findViewById(R.id.tv_aboutALL_openLock);
		imgBack.setOnClickListener(this);
		tvOrderTime.setOnClickListener(this);
		tvOrderFind.setOnClickListener(this);
		tvCloseLock.setOnClickListener(this);
		tvOpenLock.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The cases are in a different order from the listener setup, which does not matter
		// because the switch dispatches by id. In the detail screen, openLock maps to
		// activity_userall_orderopen and closeLock to activity_userall_orderclose.
		switch (v.getId()) {
		case R.id.image_back_userAllOrder:
			finish();
			break;
		case R.id.tv_aboutALL_orderKeep:
			Intent orderKeep=new Intent(this,InToOrderDetailActivity.class);
			orderKeep.putExtra("data", "orderKeep");
			startActivity(orderKeep);
			
			break;
		case R.id.tv_aboutALL_orderFind:
			Intent orderFind =new Intent(this,InToOrderDetailActivity.class);
			orderFind.putExtra("data", "orderFind");
			startActivity(orderFind);
			break;
		case R.id.tv_aboutALL_openLock:
			Intent openLock =new Intent(this,InToOrderDetailActivity.class);
			openLock.putExtra("data", "openLock");
			startActivity(openLock);
			break;
		case R.id.tv_aboutALL_closeLock:
			Intent closeLock=new Intent(this,InToOrderDetailActivity.class);
			closeLock.putExtra("data", "closeLock");
			startActivity(closeLock);
			break;
		default:
			break;
		}
	}

}
