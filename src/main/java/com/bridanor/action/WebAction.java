/*
 * Sets up the activity's WebView and shows either a remote page or an asset template rendered with
 * Beetl. main wires the settings, the JavaScript bridge and the Chrome and view clients, then
 * calls initHtml, which reads the intent into mType and mUrl and hands them to loadHtml. Each page
 * start copies cookies from the HTTP client's store for that host into the WebView cookie manager.
 * The remaining public methods are bridge calls or hooks that subclasses override.
 */
package com.bridanor.action;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridanor.android.FileOperate;
import com.bridanor.android.WebPageActivity;
import com.bridanor.network.Client;

import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.beetl.core.Configuration;
import org.beetl.core.ErrorHandler;
import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.exception.BeetlException;
import org.beetl.core.exception.ErrorInfo;
import org.beetl.core.resource.StringTemplateResourceLoader;

public class WebAction extends Action implements ErrorHandler{
	public static final String OPEN_TYPE = "OPEN_TYPE";
	public static final String OPEN_URL = "OPEN_URL";
	public static final String ROOT_DIR = "file:///android_asset/x5";
	public static final String PUBLIC_DIR = ROOT_DIR + "/public";
	public static final String JS_DIR = PUBLIC_DIR  + "/js";
	public static final String CSS_DIR = PUBLIC_DIR  + "/css";
	public static final String IMG_DIR= PUBLIC_DIR  + "/images";
	/**
	 * mType selects the load path: exactly "URL" loads mUrl as a web address, and any other value
	 * treats mUrl as an asset path to render. shouldOverrideUrlLoading also reads mUrl to get the
	 * host it compares links against.
	 */
	protected String mType ,mUrl;

	public WebAction() {
		super();
		Log.e("WEB_ACTION", "启动:"+this.getClass().getName());
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void main(Object r) {
		super.main(r);
		WebView mWv = getActivity().getWebview();
		Client.clientToWebView(getActivity());
		WebSettings webSetting = mWv.getSettings();
		mWv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);  
		// The bridge is registered under the runtime class's simple name, so each subclass is
		// reachable from page script under its own class name rather than as WebAction.
		mWv.addJavascriptInterface(this, this.getClass().getSimpleName()); 
		webSetting.setSavePassword(false);
		webSetting.setSaveFormData(false);
		mWv.getSettings().setBuiltInZoomControls(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(false);
		webSetting.setAllowFileAccess(true);
		// With LOAD_NO_CACHE, every load goes to the network instead of the WebView cache.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWv.setWebChromeClient(new WebChromeClient(){
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return WebAction.this.onJsAlert(view, url, message, result);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar follows each progress report; onPageFinished resets it to 0 for the next
				// load.
				getActivity().getTitleBar().getProgressBar().setProgress(newProgress);
			}
		});
		mWv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return onWebViewLongClick(v);
			}
		});
		mWv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				WebAction.this.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				WebAction.this.onPageFinished(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return WebAction.this.shouldOverrideUrlLoading(view, url);
			}
		});
		// initHtml runs last so the bridge and both clients are installed before the first load.
		// It casts getObj() to Intent, so that object must be an Intent or a ClassCastException is
		// thrown.
		initHtml((Intent) getObj());
	}
	
	protected void onPageFinished(WebView view, String url) {
		// The activity title is taken from the loaded page's title, once the page has finished.
		getActivity().setTitle(view.getTitle());
		getActivity().getTitleBar().getLoadingTop().setVisibility(View.GONE);
		getActivity().getTitleBar().getProgressBar().setProgress(0);
	}
	protected boolean onWebViewLongClick(View v) {
		return true;
	}

	/**
	 * Only the app's own pages (its assets and the opened page's host) load here, where the bridge
	 * is; any other link opens in the browser.
	 */
	protected  boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The method returns true on both branches, so the WebView never follows a link by itself;
		// allowed links are reloaded explicitly through view.loadUrl.
		if (url.startsWith("file:///android_asset/") || Client.getHostName(url).equals(Client.getHostName(mUrl))) {
			view.loadUrl(url);
		} else {
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		return true;
	}

	protected void onPageStarted(WebView view, String url, Bitmap favicon) {
		getActivity().getTitleBar().getLoadingTop().setVisibility(View.VISIBLE);
		// When the client holds no cookies for this host, the WebView's cookies are left
		// unchanged.
		CookieStore cookie =  Client.getCookies(Client.getHostName(url));
		if(cookie!=null){
			CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
			// Session and expired cookies are cleared before copying. Each cookie is then written
			// as "name=value; domain=d", for example "sid=abc; domain=example.org". Path and
			// expiry are not carried over.
			cookieManager.removeSessionCookie() ;
			cookieManager.removeExpiredCookie() ;
			List<Cookie> cookies =  cookie.getCookies();
			for ( Cookie c:cookies) {
				String _cookie =  c.getName()
				+ "=" + c.getValue()
				+ "; domain=" + c.getDomain();
				cookieManager.setCookie(url, _cookie);
				CookieSyncManager.getInstance().sync();
			}
		}
	}

	protected void initHtml(Intent intent) {
		// A missing OPEN_TYPE defaults to "URL" and a missing OPEN_URL to "". Neither field is
		// ever null, so loadHtml can call equals on mType directly.
		mType = intent.getStringExtra(OPEN_TYPE)!=null?intent.getStringExtra(OPEN_TYPE):"URL";
		mUrl = intent.getStringExtra(OPEN_URL)!=null?intent.getStringExtra(OPEN_URL):"";
		loadHtml(mType, mUrl);
	}

	/**
	 * For templates, the asset is read on a worker thread while the progress dialog is shown. The
	 * dismiss call sits after the catch, so it runs whether the read succeeds or throws
	 * IOException.
	 */
	protected void loadHtml(final String mType, final String mUrl) {
		if (mType.equals("URL")) {
			showUrlHtml(mUrl);
		} else {
			getActivity().getProgressDialog().show();
			new Thread() {
				public void run() {
					try {
						showParseHtml(FileOperate.getFileString(getActivity().getAssets()
								.open(mUrl)));
					} catch (IOException e) {
						e.printStackTrace();
					}
					getActivity().getProgressDialog().dismiss();
				}
			}.start();
		}
	}

	/**
	 * A new GroupTemplate is built on each call. StringTemplateResourceLoader treats the key
	 * passed to getTemplate as the template text itself. The statement delimiters put template
	 * statements inside HTML comments, such as "<!--? ... -->".
	 */
	private void showParseHtml(String mData) {
		try {
			StringTemplateResourceLoader resourceLoader = new StringTemplateResourceLoader();
			Configuration cfg = new Configuration();
			cfg.setStatementStart("<!--?");
			cfg.setStatementEnd("-->");
			GroupTemplate gt = new GroupTemplate(resourceLoader, cfg);
			// Template errors are routed to processExcption below rather than thrown to this
			// method.
			gt.setErrorHandler(this);
			gt.registerFunction("str2Json", new Str2Json());
			gt.registerFunction("strSplitMap", new UrlParams());
			Template t = gt.getTemplate(mData);
			
			t.binding("__ROOT__", ROOT_DIR);
			t.binding("__CSS__", CSS_DIR);
			t.binding("__IMG__", IMG_DIR);
			t.binding("__JS__", JS_DIR);
			// All time bindings read one Calendar, so they describe the same instant. MONTH is
			// zero-based, hence the +1, and no value is zero-padded: the fifth day of the third
			// month yields "-3-5".
			Calendar cal = Calendar.getInstance();
			t.binding("__DATE__", cal.get(Calendar.YEAR) + "-"
					+ (cal.get(Calendar.MONTH) + 1) + "-"
					+ cal.get(Calendar.DATE));
			t.binding("__TIME__", cal.getTime());
			t.binding("__DATETIME__", cal.get(Calendar.YEAR) + "-"
					+ (cal.get(Calendar.MONTH) + 1) + "-"
					+ cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR_OF_DAY)
					+ ":" + cal.get(Calendar.MINUTE) + ":"
					+ cal.get(Calendar.SECOND));
			// Milliseconds since the epoch are divided by 1000 with integer division, giving whole
			// seconds.
			t.binding("__UDATETIME__", cal.getTime().getTime() / 1000);
			t.binding("__MONTH__", cal.get(Calendar.MONTH) + 1);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
			t.binding("__WEEK__", cal.get(Calendar.DAY_OF_WEEK));
			t.binding("__DAY__", cal.get(Calendar.DATE));
			t.binding("__HOUR__", cal.get(Calendar.HOUR_OF_DAY));
			t.binding("__MINUTE__", cal.get(Calendar.MINUTE));
			t.binding("__SECOND__", cal.get(Calendar.SECOND));
			// bindData runs after the built-in names, so a subclass binding the same name replaces
			// its value.
			this.bindData(t);
			// This method runs on the worker thread, so rendering and loading are posted to the
			// WebView's UI thread. A null base URL is passed.
			getActivity().getWebview().post(new Runnable() {
				@Override
				public void run() {
					getActivity().getWebview().loadDataWithBaseURL(null,
							t.render(), "text/html", "utf-8", null);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void bindData(Template t) {
		// The default DATA is the string "{}"; subclasses override bindData to supply their own
		// data.
		t.binding("DATA", "{}");
		
	}

	protected void showUrlHtml(String mUrl) {
		getActivity().getWebview().loadUrl(mUrl);
	}
	/**
	 *  WEBVIEW 事件（alert,prompt ....）
	 */ 
	protected boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// The alert text is only logged. Calling confirm completes the JsResult, so the page's
		// script resumes.
		Log.d(this.getClass().getName(), message);
		result.confirm();
		return false;
	}
/**
 * 打开HTML
 */
	@JavascriptInterface
	public void open(final String html){
		// The bridge calls in on its own thread; the WebView is driven from the UI thread.
		getActivity().getWebview().post(new Runnable() {
			@Override
			public void run() {
				getActivity().getWebview().loadUrl(html);
			}
		});
	}
	/**
	 * 提交另外一个HTML数据
	 */
	@JavascriptInterface
	public void submit(String json){}
	/**
	 * 获取HTML的数据
	 */
	@JavascriptInterface
	public String getData(){
		return "";
	}
	/**
	 * 是否需要验证用户 
	 */
	public boolean isCheckLogin(){
		return false;
	};
	
	@Override
	public void processExcption(BeetlException e, Writer writer) {
        e.printStackTrace();
        // The reported text joins the error code, the template position and offending token, and
        // then the message, and is passed through exception().
        ErrorInfo info = new ErrorInfo(e);
        exception(info.getErrorCode()+":"+info.getErrorTokenLine()+"行,"+info.getErrorTokenText()+"\n"+info.getMsg());
        return;
	}
	@JavascriptInterface
	public void exception(String ex){
		System.out.println(getClass().getName()+" 异常:"+ex);
	}
	@JavascriptInterface
	public String getServerAddress(){
		return "http://www.server.example";
	}
	@Override
	public WebPageActivity getActivity() {
		// The cast requires the hosting activity to be a WebPageActivity; any other activity
		// throws ClassCastException here.
		return (WebPageActivity) this.mActivity;
	}
	public WebView getWebView(){
		return this.getActivity().getWebview();
	}
	public String getResult(){
		return "";
	}
	public Intent getIntent(){
		return getActivity().getIntent();
	}
	@JavascriptInterface
	public String getIntentAsString(String key){
		// A missing extra is returned as "", so page script receives a string rather than null.
		String ret = getIntent().getStringExtra(key);
		if(ret==null)ret = "";
		return ret;
	}
	@JavascriptInterface
	public int getIntentAsInt(String key,int defaultInt){
		// defaultInt is returned when the intent has no int extra under key.
		int ret = getIntent().getIntExtra(key, defaultInt);
		return ret;
	}
	/**
	 * Going back finishes the activity with RESULT_OK and puts getResult() in the "RESULT" extra;
	 * subclasses supply that value by overriding getResult.
	 */
	public boolean onBackClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("RESULT", this.getResult());
		getActivity().setResult(WebPageActivity.RESULT_OK, intent);
		getActivity().finish();
		return true;
	}
	public boolean onMenuClick(View view) {
		// This hook and those that follow return false by default; subclasses override the ones
		// they need.
		return false;
	}

	public boolean onTitleClick(View view) {
		return false;
	}

	public boolean onAdditBgClick(View view) {
		return false;
	}

	public boolean onAdditTitleClick(View view) {
		return false;
	}

	public boolean onAdditGoClick(View view) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		return false;
	}

	public boolean onLoginFail(int resquestId, Intent data) {
		return false;
	}

	public boolean onLoginSuccess(int resquestId, Intent data) {
		return false;
	}

}
