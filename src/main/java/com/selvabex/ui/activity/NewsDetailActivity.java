/*
 * Shows one news page in a WebView from the "newsUrl" extra and lets a logged-in user save it to
 * favourites or post a comment on it, both keyed by the "newsId" extra. The header title defaults
 * to a fixed text and is replaced by a "title" extra when one is sent. Each action runs as its own
 * named task, and replies are told apart by that name; when the server refuses, the parsed error
 * code is shown as the toast.
 */
package com.selvabex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

/**
 * 新闻详情：网页、收藏、评论
 */
public class NewsDetailActivity extends WcfActivity implements View.OnClickListener {

	private static final String TAG = NewsDetailActivity.class.getSimpleName();

	private static final String FAVORITE = "favoriteTask";
	private static final String COMMENT = "commentTask";

	private final String addfavorite = "addfavorite";
	private final String addcomment = "addcomment";

	private WebView webView;
	private EditText comment_et;
	private TextView headTitle, right_tv;

	private String newsId, newsUrl;
	/**
	 * Default header text, kept when the intent carries no "title".
	 */
	private String title = "新闻详情";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initData();
		initViews();
	}

	private void initData() {
		// newsId and newsUrl are read without a fallback, so a missing extra leaves the field
		// null.
		Bundle b = getIntent().getExtras();
		newsId = b.getString("newsId");
		newsUrl = b.getString("newsUrl");
		// AdminNewsActivity 还传了标题
		if (b.containsKey("title")) {
			title = b.getString("title");
		}
	}

	private void initViews() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setVisibility(View.VISIBLE);
		headTitle.setText(title);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("收藏");
		comment_et = (EditText) findViewById(R.id.comment_et);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(newsUrl);

		// The base helper is called with view ids here and with a view object on the next line.
		setOnClickListener(this, new int[] { R.id.left_rela, R.id.send_tv });
		setOnClickListener(this, right_tv);
	}

	private void favorite() {
		// Unlike the other screens here, the session key is read at click time, after this null
		// check, not in a field initializer.
		if (Variables.userInfo == null) {
			toastShow("登录之后才能收藏");
			return;
		}
		Object[] params = new Object[] { Variables.userInfo.getSession_key(), newsId };
		execute(new ParamsTask(params, addfavorite, FAVORITE));
	}

	private void comment() {
		if (Variables.userInfo == null) {
			toastShow("登录之后才能评论");
			return;
		}
		// Trimmed, so a comment of only spaces counts as empty.
		String content = comment_et.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			toastShow("评论内容不能为空");
			return;
		}
		Object[] params = new Object[] { Variables.userInfo.getSession_key(), newsId, content };
		execute(new ParamsTask(params, addcomment, COMMENT));
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		String taskName = wcfTask.getName();
		if (taskName.equals(FAVORITE)) {
			if (JsonParser.isSuccess(result)) {
				toastShow("收藏成功");
			} else {
				toastShow(JsonParser.getErrorCode(result));
			}
		} else if (taskName.equals(COMMENT)) {
			if (JsonParser.isSuccess(result)) {
				// 评论需管理员发布后才显示
				comment_et.setText("");
				toastShow("评论成功,等待审核");
			} else {
				toastShow(JsonParser.getErrorCode(result));
			}
		}
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		// Any failed task other than FAVORITE is reported as a failed comment.
		if (wcfTask.getName().equals(FAVORITE)) {
			toastShow("网络异常,收藏失败");
		} else {
			toastShow("网络异常,评论失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		case R.id.right_tv:
			favorite();
			break;
		case R.id.send_tv:
			comment();
			break;
		}
	}

}
