/*
 * Shows a full-screen WebView for the page whose URL is put in STR_HUODONG before launch. Every
 * link opens in that same view. Tapping the delete image or pressing back tears the WebView down,
 * finishes the activity and sends -4 to the game's native code.
 */
package com.torsavio.kong;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class huodong extends Activity  implements View.OnClickListener
{
	/**
	 * kong.openHuodong sets this before starting the activity. findView reads it once, so a later
	 * change does not reach a page already open.
	 */
	static String STR_HUODONG;
	private ImageView deleteImg;
	private WebView web_webView;
    RelativeLayout relat;




/**
 * 任务活动类 启动一个webview来打开一个活动
 */

protected void onCreate(Bundle savedInstanceState) 
{
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.huodong);
   
	
    findView();
	Log.w("##huodong##","onCreate");
}


private void findView() 
{
	deleteImg = (ImageView) findViewById(R.id.delete);
	deleteImg.setOnClickListener(this);
	
	web_webView = (WebView) findViewById(R.id.webs);
	
	// Setting WebView
	web_webView.getSettings().setJavaScriptEnabled(true);
	web_webView.getSettings().setUseWideViewPort(true);
	web_webView.getSettings().setLoadWithOverviewMode(true);
	web_webView.getSettings().setBuiltInZoomControls(true);
	web_webView.setWebViewClient(new WebViewClient() 
	{
		// Loading the URL here and returning true keeps navigation inside this WebView instead of
		// handing it to another app.
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			view.loadUrl(url);
			return true;
		}
	});

	web_webView.loadUrl(STR_HUODONG);	
}


private void exit() 
{
	if (web_webView != null) 
	{
		Log.w("!!!!!!!!","!!!!!!!!");
		if (web_webView.getParent() != null)
		{
			// The view is detached from its parent before destroy() is called on it.
			ViewGroup vg = (ViewGroup) (web_webView.getParent());
			vg.removeView(web_webView);
	    }
		web_webView.removeAllViewsInLayout();
		web_webView.removeAllViews();
		web_webView.destroy();
	}
	// Nulling the field makes the check above skip the teardown if exit runs a second time.
	web_webView = null;

	finish();
	// -4 tells the native side that the page was closed.
	kong.goumaiCallBackByJava(-4);
}

public void onClick(View v) 
{
	Log.w("##huodong##", "onClick()");
    switch (v.getId()) 
    {
	case R.id.delete:
		exit();
		break;
	}
}

public boolean onKeyDown(int keyCode, KeyEvent event)
{
	if (keyCode == KeyEvent.KEYCODE_BACK) 
	{
		Log.w("huodong", "onKeyDown");
		exit();
	}
	return false;
}



	
}
