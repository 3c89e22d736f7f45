/*
 * Reuses the web-page screen to show an advertisement's link, taken from the detailHomeURL extra.
 * Both the on-screen back image and the hardware back key open NearByActivity through
 * CommonUtil.gotoActivity instead of only finishing this page.
 */
package com.lorrolia.dxbike.cn.activity;

import android.view.KeyEvent;
import android.view.View;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.utils.CommonUtil;

/**
 * 首页广告详情界面，加载广告传来的地址
 */
public class ADHomePageMainActivity extends KmDetailActivity {

	@Override
	protected String getPageUrl() {
		return getIntent().getStringExtra("detailHomeURL");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_back_web_page) {
			// 广告页已关闭，返回时回到地图首页
			CommonUtil.gotoActivity(this, NearByActivity.class, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtil.gotoActivity(this, NearByActivity.class, true);
			// Returning true consumes the back key, so the default finish does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
