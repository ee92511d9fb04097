/*
 * Shows a web page in a WebView, using the url and the title passed as intent extras, with
 * JavaScript and a wide viewport enabled. A WebChromeClient drives pbCash's progress. A
 * WebViewClient shows pbCash when a page starts and hides it when the page finishes or fails.
 * Links outside http and https are never loaded in the view, and only Alipay links are handed to
 * the installed app.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.longtu.base.util.StringUtils;
import com.norvanor.word.activity.R;

import net.norvanor.base.activity.BaseActivity;

public class BbsWebActivity extends BaseActivity {

	private WebView wvWeb;
	
	private ProgressBar pbCash;
	
	private String url,name;

	@Override
	public void ResumeDatas() {
		
		
	}

	@Override
	public void initDatas() {
		// With a null or empty url the page is set up but nothing is loaded.
		url=getIntent().getStringExtra("url");
		name=getIntent().getStringExtra("name");
		setTitle(name);
		wvWeb.getSettings().setJavaScriptEnabled(true);
		wvWeb.getSettings().setUseWideViewPort(true);
		wvWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wvWeb.getSettings().setLoadWithOverviewMode(true);
		wvWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pbCash.setProgress(newProgress);
			}

			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert is confirmed at once, before the default handling runs.
				result.confirm();
				return super.onJsAlert(view, url, message, result);
			}

			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			public boolean onJsBeforeUnload(WebView view, String url,
					String message, JsResult result) {
				return super.onJsBeforeUnload(view, url, message, result);
			}

			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

		});
		
		wvWeb.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				if (!url.startsWith("http:") && !url.startsWith("https:")) {

					if (url.indexOf("com.eg.android.AlipayGphone") > -1) {
						Intent launchIntent = getPackageManager()
								.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
						if (launchIntent != null) {
							try {// 支付宝的链接是 intent:// 形式，要解析成 Intent 才能打开
								Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
								// This clears any explicit component named in the URI and adds the
								// BROWSABLE category, so only activities that accept browsable
								// intents can receive it.
								intent.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null);
								startActivity(intent);
							} catch (Exception e) {
							}
						}
					}
					ret = true;
				}
				return ret;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e("url==>", url);
				pbCash.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				pbCash.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				pbCash.setVisibility(View.GONE);
			}

		});
		if(!StringUtils.isEmpty(url)){
			wvWeb.loadUrl(url);
		}
	}

	@Override
	public void initViews() {
		wvWeb=(WebView)findViewById(R.id.wvWeb);
		pbCash=(ProgressBar)findViewById(R.id.pbCash);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bbs_web);
	}

	@Override
	public void setDatas() {
		
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
