/*
 * Gives the KmDetailActivity base a fixed title and the HTML5 page address for the points-rules
 * screen.
 */
package com.lorrolia.dxbike.cn.activity;

import com.lorrolia.dxbike.cn.url.HttpURL;

/**
 * 信用积分规则界面
 */
public class RuleActivity extends KmDetailActivity {

	@Override
	protected String getPageTitle() {
		return "积分规则";
	}

	@Override
	protected String getPageUrl() {
		return HttpURL.URL_GOTOHTML5RULE;
	}
}
