/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled, a progress bar,
 * and back and close buttons. The string extras "isDialog", "isCloseTouchOutSide" and
 * "hideActionBar" are matched against "true" case-insensitively: theme and touch options are
 * applied before the layout is inflated, and layout options afterwards and again on each
 * configuration change. Link clicks are routed by WebPageClient, and the back button is re-enabled
 * by touch handling rather than by navigation callbacks.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1GameUtils;

public class Yodo1WebActivity extends Activity {
	
	private WebView webView;
	private ProgressBar progressBar;
	private View bodyView;
	private TextView backButton;
	
	/**
	 * Re-applies the dialog sizing because the display dimensions change with orientation; the
	 * action bar is only ever hidden, never shown again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyIntentOptions(getIntent());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// The theme has to be set before setContentView for it to affect the inflated layout.
		applyThemeOptions(intent);
		setContentView(RR.layout(this, "drateno_web_layout"));
		
		webView = (WebView) this.findViewById(RR.id(this, "drateno_webpage_web"));
		progressBar = (ProgressBar) this.findViewById(RR.id(this, "drateno_webpage_progress"));
		bodyView = this.findViewById(RR.id(this, "drateno_webpage_body"));
		backButton = (TextView) this.findViewById(RR.id(this, "drateno_webpage_back"));
		TextView closeButton = (TextView) this.findViewById(RR.id(this, "drateno_webpage_finish"));
		
		if(intent == null || webView == null){
			YLog.i("Yodo1WebActivity","intent or webview is null.intent:" + intent + " web:" + webView);
			finish();
			return;
		}
		
		String url = intent.getStringExtra("url");
		configureWebView(webView);
		webView.loadUrl(url);
		
		applyIntentOptions(intent);
		
		// The first matching state set wins, so the empty set must come last: enabled uses the
		// first color and every other state, here disabled, uses the gray one.
		int[][] states = new int[][] {
	            new int[] {android.R.attr.state_enabled}, // enabled
	            new int[] {} // empty
	        };
	     int[] colors = new int[] {
	            getResources().getColor(RR.color(this, "drateno_black_de")),
	            getResources().getColor(RR.color(this, "drateno_gary"))
	        };
	     ColorStateList textColorStateList = new ColorStateList(states, colors);
	     backButton.setTextColor(textColorStateList);
	     backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(webView.canGoBack()){
					webView.goBack();
				}
			}
		});
	     // Starts disabled because a fresh page has no history; onWebTouch updates it after each
	     // touch.
	     backButton.setEnabled(false);
	     
	     closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	    
	}

	private void configureWebView(final WebView webView){
		final WebSettings setting = webView.getSettings();
		setting.setDefaultTextEncodingName("UTF-8");
		setting.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setWebViewClient(new WebPageClient());
		
		// This setting applies to every WebView in the process, which is why onDestroy turns it
		// off again.
		WebView.setWebContentsDebuggingEnabled(YLog.isOnDebug());
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return onWebTouch(webView, arg0, arg1);
			}
		});
		
	}
	
	private void applyIntentOptions(Intent intent){
		
		if(intent == null){
			return;
		}
		String hideActionBar = intent.getStringExtra("hideActionBar");
		if("true".equalsIgnoreCase(hideActionBar)){
			findViewById(RR.id(this, "drateno_webpage_actionbar")).setVisibility(View.GONE);
		}
		
		String isDialog = intent.getStringExtra("isDialog");
		if("true".equalsIgnoreCase(isDialog)){
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			int height = display.getHeight();
			
			// Integer division makes the view about six sevenths of the width and two thirds of
			// the height; on a 1080 × 1920 display that gives 1080 − 154 = 926 by 1920 − 640 =
			// 1280.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width - (width/7),
					height - (height/3));
			webView.setLayoutParams(layoutParams);
		}
	}
	
	private void applyThemeOptions(Intent intent){
		if(intent == null){
			return;
		}
		
		String isDialog = intent.getStringExtra("isDialog");
		if("true".equalsIgnoreCase(isDialog)){
			setTheme(RR.style(Yodo1WebActivity.this, "Yodo1WebDialgStyle"));
		}
		
		String isCloseTouchOutSide = intent.getStringExtra("isCloseTouchOutSide");
		// Unless the extra is "true", touches outside this window go to the windows behind it
		// instead of being held by this activity.
		if(!"true".equalsIgnoreCase(isCloseTouchOutSide)){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,   
	                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL); 
		}
	}
	
	/**
	 * Returns false so the WebView still handles the touch. Because the back state is read only
	 * when a finger lifts, navigation not caused by a touch, such as a script redirect, is not
	 * reflected until the next touch.
	 */
	private boolean onWebTouch(WebView webView, View arg0, MotionEvent arg1){
		final int action = arg1.getAction();
		if(action == MotionEvent.ACTION_UP){
			backButton.setEnabled(webView.canGoBack());
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WebView.setWebContentsDebuggingEnabled(false);
	}
	
	private class WebPageClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			YLog.i("Yodo1WebActivity", "url:" + url);
			boolean ret = false;
			// Any URL beginning with "http", which includes https, is reloaded in this view after
			// appendUrlParams rewrites it; every other scheme goes to Yodo1GameUtils.openWebPage.
			// Both branches return true, so the WebView never loads the original URL itself.
			if(url.startsWith("http")){
				view.loadUrl(com.drateno.android.sdk.utils.PolicyUrls.appendUrlParams(Yodo1WebActivity.this, url));
				ret = true;
			}else{
				Yodo1GameUtils.openWebPage(url, null);
				ret = true;
			}
			return ret;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				WebResourceRequest request) {
				// WebViewClient's default for this overload passes the request's URL to the string
				// overload above, so both entry points share its routing.
				return super.shouldOverrideUrlLoading(view, request);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			YLog.i("Yodo1WebActivity", "web loading error.errorCode:" + errorCode 
					+ " description:" + description + " failUrl:" + failingUrl);
		}
		
		
	}
	
	private class ProgressChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress from 95 to 100 counts as finished: the bar is hidden and reset so it starts
			// from zero on the next load.
			if(newProgress > 94){
				progressBar.setVisibility(View.GONE);
				progressBar.setProgress(0);
				
			}else{
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
		
		
	}

}
