/*
 * Hosts a WebView that loads the URL from the launching intent's "url" extra, with back, forward
 * and close buttons around it. The WebViewClient shows a progress view when a navigation is
 * intercepted, then hides it and refreshes the back/forward buttons when a page finishes. The
 * WebChromeClient replaces JavaScript alert and confirm boxes with KBSCommonAlertDialog. Page
 * script reaches the activity through an object registered as "App". Through it, the script can
 * open a URL in an external browser, or return a URL through the static INWEB_URL and close the
 * screen. It can also post a return value into a lock-guarded map.
 */
package kr.co.branetor.commonlibproject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import kr.co.branetor.commonlibproject.dialog.KBSCommonAlertDialog;

public class KBSCommonWebViewActivity extends Activity implements View.OnClickListener{
	WebView mWebView;
	String url;
	View progress;
	/** 로그 태그명 */
	public final static String TAG = "KBSCommonWebActivity";

	/**
	 * Written by callWebview just before the activity finishes; being static, it outlives this
	 * instance and keeps the last value written.
	 */
	public static String INWEB_URL = "";

	public static final String EXTRA_URL = "url";

	WebViewClient client;
	WebChromeClient chromeClient;

	/** JS 함수 실행 결과를 받기 위한 동시성 잠금 */
	private final Object jsReturnValueLock      = new Object();
	/** JS 함수의 실행 결과 */
	private final Map<Integer, String> jsReturnValues   = new HashMap<Integer, String>();


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kbscommon_setting_event);

		progress = findViewById(R.id.progressBar);

		mWebView = (WebView)findViewById(R.id.webView);
		// The literal key is the same as EXTRA_URL.
		url = getIntent().getStringExtra("url");
		mWebView.loadUrl(url);

		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// setAllowContentAccess is applied only on API levels above 11.
		if (Build.VERSION.SDK_INT > 11) {
			mWebView.getSettings().setAllowContentAccess(true);
		}
		// On API levels above 16, scripts in file URLs are denied access to other file and origin
		// content, while setAllowFileAccess above still lets the WebView load files.
		if (Build.VERSION.SDK_INT > 16) {
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		
		client = new WebViewClient(){

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Shown whenever the WebView asks whether to take over a navigation; super returns
				// false, so the WebView still loads the URL itself.
				if ( progress != null ) {
					progress.setVisibility(View.VISIBLE);
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {

				super.onFormResubmission(view, dontResend, resend);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hidden again here, and the back/next buttons are re-evaluated because the
				// history has changed.
				if ( progress != null ) {
					progress.setVisibility(View.GONE);
				}
				checkEnable();
			}




		};
		mWebView.setWebViewClient(client);
		chromeClient = new WebChromeClient(){

			@Override
			public boolean onJsBeforeUnload(WebView view, String url, String message, final android.webkit.JsResult result) {
				Log.e("WebChromeClient", "onJsBeforeUnload : url = "+url);
				return super.onJsBeforeUnload(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
				Log.e("WebChromeClient", "onJsPrompt : url = "+url);
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
				// Returning true tells the WebView the alert is handled here; the page's script
				// stays blocked until result.confirm runs from the OK button.
				Log.e("WebChromeClient", "onJsAlert :url = "+url);

				KBSCommonAlertDialog.Builder builder = new KBSCommonAlertDialog.Builder(KBSCommonWebViewActivity.this);
				builder.setTitle(R.string.kbscommonalert_title);
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				// Not cancelable, so the user must press OK, which resolves the pending JsResult.
				builder.setCancelable(false);
				KBSCommonAlertDialog dialog = builder.create();
				dialog.show(null,"webViewAlert");                     

				return true;

			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
				// OK maps to result.confirm, so the script's confirm() returns true, and cancel
				// maps to result.cancel, so it returns false.
				Log.e("WebChromeClient", "onJsConfirm : url = "+url);

				KBSCommonAlertDialog.Builder builder = new KBSCommonAlertDialog.Builder(KBSCommonWebViewActivity.this);
				builder.setTitle(R.string.kbscommonalert_title);
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				builder.setCancelable(false);
				KBSCommonAlertDialog dialog = builder.create();
				dialog.show(null,"webViewAlert");

				return true;
			}



		};
		mWebView.setWebChromeClient(chromeClient);

		//핸들러 등록(javaScript가 접근할 네이티브 객체 등록)
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "App");

		findViewById(R.id.backButton).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.backButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.closeButton).setVisibility(View.VISIBLE);
		checkEnable();
	}

	public void checkEnable() {
		try {
			// Enables back and next only when the WebView has history in that direction; any
			// exception, such as from mWebView being null after onDestroy, is swallowed.
			if(!mWebView.canGoBack()) {
				findViewById(R.id.back).setEnabled(false);
			} else {
				findViewById(R.id.back).setEnabled(true);
			}
			if(!mWebView.canGoForward()) {
				findViewById(R.id.next).setEnabled(false);
			} else {
				findViewById(R.id.next).setEnabled(true);
			}
		} catch(Exception e) { }
	}

	@SuppressLint("JavascriptInterface")
	public class JavaScriptInterface {

		JavaScriptInterface(){
		}

		/** 디코딩한 URL을 외부 브라우저로 연다 */
		@JavascriptInterface
		public void callBrowser(final String url) {
			// JavascriptInterface methods are called on a WebView background thread, so the work
			// is posted to the UI thread before an activity is started.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String navUrl = URLDecoder.decode(url, "UTF-8");;
						if ( !navUrl.startsWith("http://") && !navUrl.startsWith("https://") ) {
							navUrl = "http://" + navUrl;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navUrl));
						startActivity(intent);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
		}

		/** 디코딩한 URL을 INWEB_URL에 저장하고 화면을 닫는다 */
		@JavascriptInterface
		public void callWebview(final String url) {
			// Posted to the UI thread because finish and the field write come from the bridge
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String navUrl = null;
					try {
						// UTF-8 is always supported, so the catch should not run; if it did,
						// navUrl would stay null and INWEB_URL would be set to null.
						navUrl = URLDecoder.decode(url, "UTF-8");;

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					INWEB_URL = navUrl;
					finish();
				}
			});
		}

		/** JS 함수 실행 결과를 처리하기 위한 핸들러 */
		@JavascriptInterface
		public void processReturnValue(final int actionId, final String returnValue) {
			// Reached from the JavaScript bridge thread, which is why processJsReturnValue takes a
			// lock.
			processJsReturnValue(actionId, returnValue);
		}
	}


	@Override
	protected void onDestroy() {
		if ( mWebView != null ) {
			// Child views are removed before the WebView is destroyed; afterwards mWebView is
			// null, so checkEnable's catch absorbs any late call.
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	/**
	 * JavaScript의 호출 결과를 처리하기 위해 처리 결과를 회신하는 함수<br><b>※스레드 세이프</b>
	 * 
	 * @param actionId        액션 ID
	 * @param returnValue    처리 결과 인자 값(App.processReturnValue의 두번째 인자 값)
	 */
	private void processJsReturnValue(int actionId, String returnValue) {
		synchronized (jsReturnValueLock) {
			this.jsReturnValues.put(actionId, returnValue);
			// After the value is stored, notifyAll wakes every thread waiting on
			// jsReturnValueLock, and they see the map under the same lock.
			jsReturnValueLock.notifyAll();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key walks the page history first and leaves the activity only when there is
		// nothing to go back to.
		if(mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// Keeps the WebView's own pause state in step with the activity's lifecycle.
		mWebView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mWebView.onPause();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back) {
			if ( mWebView.canGoBack() ) {
				mWebView.goBack();
			}
		}
		else if(v.getId() == R.id.backButton || v.getId() == R.id.closeButton) {
			finish();
		}
		else if(v.getId() == R.id.next) {
			if ( mWebView.canGoForward() ) {
				mWebView.goForward();
			}
		}
	}
}
