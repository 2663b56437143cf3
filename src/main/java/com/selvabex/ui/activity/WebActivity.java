/*
 * Shows a web page in a WebView under a header title, both taken from the launching intent's
 * extras "url" and "title". The header's left area closes the screen.
 */
package com.selvabex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvabex.ui.base.BaseActivity;
import com.selvabex.xiyilu.R;

/**
 * 网页查看：extras "url" 与 "title"
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private TextView headTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initViews();
	}

	private void initViews() {
		// Both values come from this one extras bundle, so the caller must put "title" and "url"
		// into the intent.
		Bundle b = getIntent().getExtras();
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setVisibility(View.VISIBLE);
		headTitle.setText(b.getString("title"));

		webView = (WebView) findViewById(R.id.webView);
		// JavaScript is turned on so pages that need scripts render and run inside this view.
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(b.getString("url"));

		// The left header area is this screen's back button and is routed to onClick below.
		setOnClickListener(this, R.id.left_rela);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		}
	}

}
