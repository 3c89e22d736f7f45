/*
 * Base web-page screen. onCreate sets the title from getPageTitle, enables JavaScript and loads
 * getPageUrl into the WebView. Subclasses override only those two methods; this class itself reads
 * the toWhere extra. initView must run before getPageData because getPageData uses the webView
 * field it sets.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;

/**
 * 活动详情界面，加载活动列表传来的地址；其他网页界面继承它，只换标题和地址
 */
public class KmDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private TextView tvTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		initView();
		getPageData();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_web_page);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title_web_page);
		// getPageTitle is called during onCreate, so overrides must not depend on state set later.
		tvTitle.setText(getPageTitle());
		webView = (WebView) findViewById(R.id.webview_web_page);
	}

	private void getPageData() {
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getPageUrl());
	}

	protected String getPageTitle() {
		return "活动详情";
	}

	protected String getPageUrl() {
		// Returns null when the toWhere extra is absent.
		return getIntent().getStringExtra("toWhere");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_web_page:
			finish();
			break;
		default:
			break;
		}
	}
}
