/*
 * Feedback web page: the tel extra is appended directly to the feedback URL, so a missing extra
 * appends the text null.
 */
package com.lorrolia.dxbike.cn.activity;

import com.lorrolia.dxbike.cn.url.HttpURL;

/**
 * 意见反馈界面（H5页面，带上用户手机号）
 */
public class FeedBackNewActivity extends KmDetailActivity {

	@Override
	protected String getPageTitle() {
		return "意见反馈";
	}

	@Override
	protected String getPageUrl() {
		return HttpURL.URL_H5FEEDBACK + getIntent().getStringExtra("tel");
	}
}
