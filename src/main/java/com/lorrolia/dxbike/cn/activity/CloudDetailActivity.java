/*
 * Shows the title and snippet of a CloudItem passed as the serializable extra clouditem; the back
 * image finishes the screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.cloud.CloudItem;
import com.lorrolia.dxbike.cn.R;

/**
 * 云图点详情界面：显示地图上点击的云图点的名称和地址
 */
public class CloudDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private TextView tvTitle, tvSnippet;
	private CloudItem mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_detail);
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_cloud_detail);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_cloud_detail_title);
		tvSnippet = (TextView) findViewById(R.id.tv_cloud_detail_snippet);
		mItem = (CloudItem) getIntent().getSerializableExtra("clouditem");
		// Without the extra, both text views keep their layout defaults, so opening the screen
		// with no item still works.
		if (mItem != null) {
			tvTitle.setText(mItem.getTitle());
			tvSnippet.setText(mItem.getSnippet());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_cloud_detail:
			finish();
			break;
		default:
			break;
		}
	}
}
