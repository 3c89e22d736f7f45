/*
 * Web-page screen fixed to the recharge agreement URL and its own title; everything else comes
 * from KmDetailActivity.
 */
package com.lorrolia.dxbike.cn.activity;

import com.lorrolia.dxbike.cn.url.HttpURL;

/**
 * 充值协议界面
 */
public class RechargeDealActivity extends KmDetailActivity {

	@Override
	protected String getPageTitle() {
		return "充值协议";
	}

	@Override
	protected String getPageUrl() {
		return HttpURL.URL_RECHARGEDEAL;
	}
}
