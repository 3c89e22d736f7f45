/*
 * Shows the user agreement in a WebView loaded from HttpURL.URL_USERDEAL, with JavaScript, zoom
 * controls and a wide viewport enabled. onCreate must call initView before getAgreementData, since
 * getAgreementData configures the webView field that initView assigns. Links the page follows load
 * in the same WebView, and the back image finishes the screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView imgBack;
	private WebView webView;
	private String agreementURL = HttpURL.URL_AGREEMENT;
	private String getAgreementURL = HttpURL.URL_USERDEAL;
	private TextView tvAgreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_agreement);

		initView();
		getAgreementData();
	}

	private void getAgreementData() {
		// getSettings returns the WebView's own settings object, so the JavaScript flag set here
		// and the zoom flags set below apply to the same settings.
		webView.getSettings().setJavaScriptEnabled(true);

		// settings 的设计
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// A wide viewport lets the WebView lay the page out to the width its viewport meta tag
		// asks for instead of the screen width.
		webSettings.setUseWideViewPort(true);

		webView.loadUrl(HttpURL.URL_USERDEAL);

		// 覆盖 shouldOverrideUrlLoading 方法
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void getAgreement() {
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, agreementURL,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(AgreementActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!responseInfo.result.equals(null)) {
							String strAgree = null;
							JSONObject object = null;
							try {
								// Parses the response body as a JSON object. A body that is not
								// valid JSON goes to the catch block, which only prints the stack
								// trace.
								object = new JSONObject(responseInfo.result);
								strAgree =  object.optString("HyAgreement");
								tvAgreement.setText(strAgree);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(AgreementActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview_agreement);
		imgBack = (ImageView) findViewById(R.id.image_back_new_agree);

		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_new_agree:
			AgreementActivity.this.finish();
			break;
		default:
			break;
		}
	}

}
