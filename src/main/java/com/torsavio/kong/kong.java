/*
 * Main Cocos2d-x activity that loads the native "game" library and answers its calls: carrier
 * billing, a WebView overlay, sharing to chat or timeline, the activity page, and the more-games
 * and exit dialogs of the GameInterface SDK. Results go back to native code through static native
 * callbacks, mostly goumaiCallBackByJava with a code: a billing index, -1 for a failed or
 * cancelled purchase, -2 for an overlay closed by back, -1010/-1011 for the music flag. onCreate
 * sets kongInstance, builds the billing callback and creates the share API, and the static methods
 * and fufei depend on all three. The overlay methods expect displayWebView to run before updateURL
 * or removeWebView.
 */
package com.torsavio.kong;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.sharesdk.ShareSDKUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class kong extends Cocos2dxActivity {
	
	
	static {  
        // The library is loaded when the class is initialised, before any of the native methods
        // below can be bound or called.
        System.loadLibrary("game");
    }

	private final String TAG = "kong";
	
	/**
	 * Built in onCreate and passed to every doBilling call in fufei, so fufei hands the SDK null
	 * if it runs before onCreate.
	 */
	private static GameInterface.IPayCallback billingCallback;
	
	public static native void goumaiCallBackByJava(int value);
	public static native void dianleCallBackByJava(int value);
	public static native void wpCallBackByJava(int value);

	
	/**
	 * Fixed at 2, so the billing branches in onCreate and fufei always run.
	 */
	private static int m_buyType = 2;

	/**
	 * Set by the first back press in exitBy2Click and cleared by a timer after 2000 ms.
	 */
	private static Boolean isExit = false;
    /**
     * Keeps the last positive total from getUpdatePoints until a zero total arrives and sends it
     * to native code.
     */
    private static int wpPointToGame = 0;

	private Context context;

	public static kong kongInstance = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Static handle used by getInstance, moreGame, exitTip and the overlay views. onDestroy
		// does not clear it.
		kongInstance = this;
		this.context = this;


		
		
		if(m_buyType==2)
		{
			try {
				// Code 1 sends the billing index minus one, which undoes the +1 in fufei: "007"
				// parses to 7 and sends 6. Code 2 and every other code send -1. The Toast goes
				// through runOnUiThread, so it is shown on the UI thread whatever thread delivers
				// the result.
				billingCallback = new GameInterface.IPayCallback() {
					public void onResult(int resultCode, String billingIndex, Object obj) {
						String result = "";
						switch (resultCode) {
							case 1:
								Log.w("移动基地计费", "购买成功！"+billingIndex);
								result = "购买成功！";
								goumaiCallBackByJava(Integer.parseInt(billingIndex)-1);
								break;
							case 2:
								Log.w("移动基地计费", "购买失败！"+billingIndex);
								result = "购买失败！";
								goumaiCallBackByJava(-1);
								break;
							default:
								Log.w("移动基地计费", "购买取消！"+billingIndex);
								result = "购买取消！";
								goumaiCallBackByJava(-1);
						}	
						final String s = result;
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								Toast.makeText(kong.this.context, s, Toast.LENGTH_SHORT).show();
							}	
						});
					}
				};
		
				// billingCallback is assigned before this call, so it stays usable even if
				// initialisation throws into the catch below.
				GameInterface.initializeApp(this, "星星打怪兽", null, null, null, null);// 初始化游戏信息


				// The music setting reaches native code as -1010 (enabled) or -1011 on the same
				// callback that carries purchase results.
				if (GameInterface.isMusicEnabled()) {
					goumaiCallBackByJava(-1010);
				} else {
					goumaiCallBackByJava(-1011);
				}	
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		m_isWebview = false;
		ShareSDKUtils.prepare();
	
	    // 创建IWXAPI  
	    api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);  
	    // 将应用的appId注册到微信  
	    api.registerApp(WX_APP_ID);  
	   
	}
	private IWXAPI api;  
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";  
  
    /**
     * FriendMsg stops unless getWXAppSupportAPI returns at least this value.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;  
	
	
	/**
	 * Returns null until the first onCreate has run.
	 */
	public static  kong  getInstance() {

		return kongInstance;

	}
	
	  /**
	   * Packs three identifiers into one UUID. The high 64 bits are the hash of the ANDROID_ID
	   * string. The low 64 bits are the device-id hash shifted left by 32 and ORed with the SIM
	   * serial hash. The "" + prefix turns a null value into the text "null", so hashCode is never
	   * called on null.
	   */
	  public String  getAndroidId()
	    {
		  	TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		    final String tmDevice, tmSerial, androidId;
		    tmDevice = "" + tm.getDeviceId();
		    tmSerial = "" + tm.getSimSerialNumber();

		    androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
		    android.provider.Settings.Secure.ANDROID_ID);
		    UUID deviceUuid = new UUID(androidId.hashCode(), (long)tmDevice.hashCode() << 32 | tmSerial.hashCode());
		    return deviceUuid.toString();
	    }
	  
	  
	/**
	 * The overlay state below is created by displayWebView and cleared by removeWebView.
	 * m_isWebview mirrors whether it is shown.
	 */
	private boolean m_isWebview;
	private LinearLayout m_webLayout;
	private WebView m_webView;
	 /**
	  * All view work is posted with runOnUiThread, so the call may return before the view exists.
	  * A later updateURL or removeWebView is queued after it. The overlay is a full-screen
	  * vertical LinearLayout added over the game, and the WebView inside it is offset by the x/y
	  * margins and sized width × height in pixels.
	  */
	 public void displayWebView(final int x,final int y,final int  width,final int  height)
	    {
		 	
	    	Log.e("DevB", "displayWebView");
	    	runOnUiThread(new Runnable() {
				public void run() {
					kong.this.m_isWebview = true;
			    	Log.e("DevB", "run()");
			    	
			    	kong.this.m_webLayout = new LinearLayout(kong.kongInstance );
			    	kong.this.m_webLayout.setOrientation(LinearLayout.VERTICAL);
			        addContentView(kong.this.m_webLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		    	 
			        kong.this.m_webView = new WebView(kong.kongInstance );
			        kong.this.m_webLayout.addView(kong.this.m_webView);
			        // After addView the child has LinearLayout.LayoutParams, which makes this cast
			        // and the margin edits valid.
			        LinearLayout.LayoutParams  linearParams    = (LinearLayout.LayoutParams)kong.this.m_webView.getLayoutParams();
			        linearParams.leftMargin = x;
			        linearParams.topMargin = y;
			        linearParams.width = width;
			        linearParams.height = height;
			        
			        kong.this.m_webView.setLayoutParams(linearParams);
			        
		            kong.this.m_webView.setBackgroundColor(Color.argb(255, 200, 200, 200));

		            // No cache and no app cache, so every load fetches the page again.
		            kong.this.m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		            kong.this.m_webView.getSettings().setAppCacheEnabled(false);
		            kong.this.m_webView.getSettings().setJavaScriptEnabled(true);
		            kong.this.m_webView.getSettings().setSupportZoom(true);
		            kong.this.m_webView.getSettings().setBuiltInZoomControls(true);
		            kong.this.m_webView.requestFocus();
			        
		            kong.this.m_webView.setWebViewClient(new WebViewClient()
		    		{
		    			// A URL containing "tel:" (for example "tel:123") is neither loaded nor
		    			// passed on. Any other URL loads in place. Returning true in both cases
		    			// stops other apps from handling the link.
		    			public boolean shouldOverrideUrlLoading(WebView view, String url) 
		    			{
		    				// 电话链接不在页面内打开
		    				if (url.indexOf("tel:") < 0) 
		    				{
		    					view.loadUrl(url);
		    				}
		    				return true;
		    			}
		    		});		
				}
			});	
	    	
	    }
	 
	 /**
	  * Needs displayWebView to have run first, since m_webView is used without a null check.
	  */
	 public void updateURL(final String url)
	 {
		 runOnUiThread(new Runnable() {
				public void run() {
					kong.this.m_webView.loadUrl(url);
				}
			});	
	 }
		 
	 /**
	  * Destroys and nulls only the WebView. m_webLayout stays attached to the content, and each
	  * later displayWebView adds a new layout on top.
	  */
	 public void removeWebView()
	    {
	    	runOnUiThread(new Runnable() {
				public void run() {
					kong.this.m_isWebview = false;
			        kong.this.m_webLayout.removeView(kong.this.m_webView);
			        kong.this.m_webView.destroy();
			        kong.this.m_webView = null;
			        kong.this.m_webLayout.destroyDrawingCache();
				}
			});	
	    }
	 
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {
	    	Log.w("onKeyDown","点击按钮");
	    	// m_webView is read on this thread, while removeWebView clears it later on the UI
	    	// thread. Native code gets -2 right away, before the removal runs.
	    	if( m_webView != null && keyCode == KeyEvent.KEYCODE_BACK )
			{
	    		removeWebView();
	    		goumaiCallBackByJava(-2);
			}
	         return false;
	    }
	    /**
	     * A first press sets isExit, shows a hint and starts a 2000 ms timer to reset it. A second
	     * press inside that window finishes the activity and ends the process.
	     */
	    private void  exitBy2Click(){  
	
	         


	    if(!isExit) { 
	        isExit = true; //准备退出 
	        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show(); 
	        Timer tExit = new Timer(); 
	        tExit.schedule(new TimerTask() { 

	            @Override 
	            public void run() { 
	                isExit = false; 
	            } 
	        }, 2000); 
	    } else { 
	        finish();        
	        System.exit(0); 
	    } 
	    } 
	    
	/**
	 * Turns the zero-based jifeidian into a one-based code padded to three digits: 0 gives "001",
	 * 9 gives "010", 99 gives "100". Values of 999 or more give four or more digits. The result
	 * arrives later at billingCallback.
	 */
	public void fufei(int jifeidian) {
		
		
		if(m_buyType==2)
		{
			boolean isRepeated = true;
			int indexNum = jifeidian+1;
			String billingIndex = null;
			
			// 计费代号补足三位
			if(indexNum < 10) {
				billingIndex = "00" + indexNum;
			}
			else  if(indexNum < 100) {
				billingIndex = "0" + indexNum;
			}
			else {
				billingIndex = "" + indexNum;
			}
			
			Log.w("移动基地计费", "计费代号："+billingIndex);
			GameInterface.doBilling(context, true, isRepeated, billingIndex, null, billingCallback);	
		}
		
	}
	private ProgressDialog mProgressDialog;
    /**
     * Created once and reused. show() is skipped while the dialog is already visible.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    public void order(String payCode)
    {
    }
	public void showDianleOffers()
	{
	}

	
	public void getDianleMoney()
	{
	}
	
	public void spendDianleMoney(int jinbiNum)
	{
	}

	public void showWPOffers()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
			}
		});
	}
	
	
	public void getWPMoney()
	{
	}
	
	public void spendWPMoney(int jinbiNum)
	{
	}
	
	  //得到更新的积分（累积）
    public void getUpdatePoints(String currencyName,int pointTotal){
    	// A positive total is stored and passed to spendWPMoney. A zero total sends the stored
    	// amount to native code and resets it, so 50 followed by 0 delivers 50. Negative totals do
    	// nothing.
    	Log.w("万普-getUpdatePoints:",String.valueOf(pointTotal));
    	if(pointTotal > 0){
    		wpPointToGame = pointTotal;
    		spendWPMoney(pointTotal);
    	}
    	else  if(pointTotal == 0){
    		wpCallBackByJava(wpPointToGame);
    		wpPointToGame = 0;
    	}
    }

   /**
    * 用于处理获取积分失败的回调函数
    * @param error 失败的错误信息
    */
   	public void getUpdatePointsFailed(String error) {
   		Log.w("万普-getUpdatePointsFailed:",error);
   	}


    public void showWPPopAd()
	{
	}
    
    

	public void showEasouOffers()
	{
	}
	

	/**
	 * 好友分享
	 * @param txt
	 */
	public void FriendMsg(String txt){
		
	    // Needs the chat app installed, and this method also checks its API level. fenxiang checks
	    // only that it is installed.
	    if (!api.isWXAppInstalled()) {  
	    	Toast.makeText(this, "api初始化失败", Toast.LENGTH_LONG).show();  
	        return;  
	    }  
	  
	    // 检测微信是否支持分享到朋友圈  
	    if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {  
	    	Toast.makeText(this, "api版本过低", Toast.LENGTH_LONG).show();  
	    	return;  
	    }  
	    Log.v("好友分享：", "friendmsg");
	    // 初始化一个WXTextObject对象  
	    WXTextObject textObj = new WXTextObject();  
	    textObj.text = txt;  
	  
	    //用WXTextObject对象初始化一个WXMediaMessage对象  
	    
	    WXWebpageObject webpage = new WXWebpageObject();
	    webpage.webpageUrl = "http://share.example/star.html";
	    
	    // The constructor's text object is replaced by the webpage object on the next line, so the
	    // link is what gets shared and txt appears only as the description.
	    WXMediaMessage msg = new WXMediaMessage(textObj);  
	    msg.mediaObject = webpage;
	    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
	    msg.setThumbImage(thumb);
	    

	    msg.title = "邀请微信好友";  
	    msg.description = txt;
	    // 构造一个Req  
	    SendMessageToWX.Req req = new SendMessageToWX.Req();  
	    // A millisecond timestamp is used as the request's transaction id.
	    req.transaction = String.valueOf(System.currentTimeMillis());  
	    // WXSceneSession sends to a chat. fenxiang sends the same kind of message to
	    // WXSceneTimeline.
	    req.scene = SendMessageToWX.Req.WXSceneSession;
	    req.message = msg; 
	    Log.v("ssssa", msg.toString());
	    // 调用api接口发送数据到微信  
	    api.sendReq(req);  
	}
	
	
	
	/**
	 * 朋友圈分享
	 * @param txt
	 */
	public void fenxiang(String txt){
		if (!api.isWXAppInstalled()) {  
	    	Toast.makeText(this, "api没有初始化", Toast.LENGTH_LONG).show();  
	        return;  
	    }  
	    Log.v("朋友圈分享：", "fenxiang");
	    // 初始化一个WXTextObject对象  
	    WXTextObject textObj = new WXTextObject();  
	    textObj.text = txt;  
	  
	    //用WXTextObject对象初始化一个WXMediaMessage对象  
	    
	    WXWebpageObject webpage = new WXWebpageObject();
	    webpage.webpageUrl = "http://share.example/star.html";
	    
	    WXMediaMessage msg = new WXMediaMessage(textObj);  
	    
	    msg.mediaObject = webpage;
	    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
	    msg.setThumbImage(thumb);
	    
	    
	    msg.title = "微信朋友圈分享";  
	    msg.description = txt;
	    // 构造一个Req  
	    SendMessageToWX.Req req = new SendMessageToWX.Req();  
	    req.transaction = String.valueOf(System.currentTimeMillis());  
	    // Timeline scene. The rest of the message matches FriendMsg apart from the title.
	    req.scene =  SendMessageToWX.Req.WXSceneTimeline;
	    req.message = msg; 
	    Log.v("msg:", msg.toString());
	    // 调用api接口发送数据到微信  
	    api.sendReq(req);  
	  
	}	   

		@Override
		protected void onDestroy() {
		    // Only logs. kongInstance keeps pointing at this destroyed instance.
		    super.onDestroy();
		    Log.i("result", "...Main activity onDestroy()...");  
		    Log.w("####kong####","onDestroy");
		    
		}
	
	public Bitmap convertToBitmap(String path, int w, int h) {  
		  
        // The first decode reads only the image bounds. The second decodes pixels, subsampled by
        // the larger of the two size ratios. For a 1000×500 file into 200×200 the ratios are 5 and
        // 2.5, so inSampleSize is 5. An image that already fits keeps scale 0, which decodes at
        // full size. The result is then stretched to exactly w×h, ignoring the aspect ratio.
        BitmapFactory.Options opts = new BitmapFactory.Options();  
        // 设置为ture只获取图片大小  
        opts.inJustDecodeBounds = true;  
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;  
        // 返回为空  
        BitmapFactory.decodeFile(path, opts);  
        int width = opts.outWidth;  
        int height = opts.outHeight;  
        float scaleWidth = 0.f, scaleHeight = 0.f;  
        if (width > w || height > h) {  
            // 缩放  
            scaleWidth = ((float) width) / w;  
            scaleHeight = ((float) height) / h;  
        }  
        opts.inJustDecodeBounds = false;  
        float scale = Math.max(scaleWidth, scaleHeight);  
        opts.inSampleSize = (int)scale;  
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);  
        return Bitmap.createScaledBitmap(decoded, w, h, true);  
    } 
	
	public void openHuodong(String str_huodong)
	{
		Log.w("####kong.openHuodong####","kong.openHuodong--"+str_huodong);
		
		// The URL passes through a static field that huodong reads in onCreate.
		huodong.STR_HUODONG = str_huodong;
		
		Intent intent = new Intent();
	    intent.setClass(this, huodong.class);
	    startActivity(intent);

	}
	
	public static void moreGame() {
		// Uses kongInstance, so it requires onCreate to have run. The SDK call is posted to the UI
		// thread.
		kongInstance.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				Log.w("MoreGame","more game -- --");
				GameInterface.viewMoreGames(kongInstance);
			}
		});
	}
	
	public static void exitTip() {
		kongInstance.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				// Confirming finishes the activity and ends the process. Cancelling leaves the
				// game running.
				GameInterface.exit(kongInstance, new GameInterface.GameExitCallback() {
					@Override
					public void onConfirmExit() {
						kongInstance.finish();
						System.exit(0);
						
					}
					@Override
					public void onCancelExit() {
					}
				});
			}
		});
	}

}
