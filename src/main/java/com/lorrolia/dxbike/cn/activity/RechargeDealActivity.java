package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;

/**
 * 充值协议界面
 */
public class RechargeDealActivity extends BaseActivity implements View.OnClickListener {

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
		tvTitle.setText("充值协议");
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
		webView.loadUrl(HttpURL.URL_RECHARGEDEAL);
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
