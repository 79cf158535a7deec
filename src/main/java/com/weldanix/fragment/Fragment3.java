/*
 * Shows a product page from the app's bundled HTML in a WebView and lets that page call back into
 * this fragment through a JavaScript bridge named "ssjk". The page must first call onGoodsInfo to
 * store the product JSON in mData, because the cart, buy and favourite calls all read stock,
 * price, category and id from it. Each of those calls runs its checks in a fixed order and then
 * either shows a toast, opens the login screen, sends a POST request or opens the order screen.
 * Server replies come back through onNetWorkResult, where the request codes 2 and 3 choose the
 * success message.
 */
package com.weldanix.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bridanor.android.AbsFragment;
import com.bridanor.android.Activity;
import com.bridanor.android.IActivity;
import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.shopping.Shop_add_order;
import com.weldanix.shopping.Shop_car;

import java.io.IOException;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

@SuppressLint({ "ValidFragment", "JavascriptInterface" })
@TargetApi(15)
public class Fragment3 extends AbsFragment {

	private WebView webview;
	private String mStrData;
	// Read again from UserConfig on every purchase attempt, so the membership check always uses
	// the stored user at that moment.
	private JsonNode UserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg3);

		webview = (WebView) findViewById(R.id.webview);

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 不显示白色边界;
		// Exposes every @JavascriptInterface method of this fragment to the page under the name
		// "ssjk".
		webview.addJavascriptInterface(this, "ssjk"); 

		// Returning true marks the long press as handled, so no further long-click processing runs
		// on the WebView.
		webview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}
		});

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links under the bundled asset folder stay in this WebView, and any other
				// non-null URL goes to the system with ACTION_VIEW; if no app can open it, the
				// exception is only printed. Returning true in every case means the WebView never
				// loads a link on its own.
				if (url != null && url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
				} else if (url != null) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});

		WebSettings webSetting = webview.getSettings();
		webSetting.setAllowFileAccess(true);// 设置可以访问文件
		webSetting.setSavePassword(false); // 不保存密码
		webSetting.setSaveFormData(false); // 不保存表单数据
		// JavaScript has to be on for the page to reach the "ssjk" bridge at all.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(false); // 是否支持缩放

		// 不使用缓存:
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setBuiltInZoomControls(true);

		// 设置可以使用localStorage
		webview.getSettings().setDomStorageEnabled(true);

		// 缓存文件最大值
		webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

		// 设置缓存文件路径
		String cacheDirPath = getActivity().getApplicationContext()
				.getCacheDir().getAbsolutePath(); // /data/data/包名/cache/

		webview.getSettings().setAppCachePath(cacheDirPath);

		// 缓存模式如下：
		// LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
		// LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
		// LOAD_CACHE_NORMAL: API level 17中已经废弃, 从API level 11开始作用同LOAD_DEFAULT模式
		// LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
		// LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。

		// 开启 Application Caches 功能
		webview.getSettings().setAppCacheEnabled(true);

		// The start page sits under the same asset prefix that shouldOverrideUrlLoading keeps
		// inside this WebView.
		String url="file:///android_asset/x5/index.html";
		webview.loadUrl(url);	
	}

	@JavascriptInterface
	public  void addShopcart(String goods_id,String goodNums){//商品ID ，添加数量
		// The checks run in order: stock text "0", requested count above stock, price 0, not
		// logged in, then category_id "168" for a user whose is_to_work is "0". The request is
		// sent only if all of them pass. For example, stock 5 and goodNums "6" give 6.0 > 5.0, so
		// the shortage toast shows. A non-numeric goodNums makes Double.valueOf throw.
		if(mData.path("data").path("stock").asText().equals("0")){
			Toast("商品已被抢光了亲！");
		}else{
			mAddCartNums = goodNums;
			if(Double.valueOf(mAddCartNums)  > mData.path("data").path("stock").asDouble()){
				Toast("库存量不足！");
			}else{
				if(mData.path("data").path("price").asDouble() == 0){
					Toast("该商品不能购买！");
				}else{
					if (!((IActivity)getActivity()).isLogin()) {
						notlogin();
					} else {
						UserInfo = UserConfig.get(UserConfig.USER_INFO);
						if(mData.path("data").path("category_id").asText().equals("168") && UserInfo.path("is_to_work").asText().equals("0")){	        		
							Toast("亲！验界商品只有创业会员可以购买,赶快去开通吧。");
						}else{
							
							// The id that is posted comes from mData, not from the goods_id
							// argument, and the trailing 2 matches the case 2 success toast in
							// onNetWorkResult.
							mGoodsId = mData.path("data").path("id").asText();
							getClient().getJson_T("http://www.app-host.example/index2.php?s=/interfaces/Shopcart/add/", Client.TYPE.POST,
										Client.StringToNameValuePair("goodid=" + mGoodsId + "&num="+goodNums), 2);
						}
					}
				}
			}
		}
	}
	@JavascriptInterface
	public  void gobuy(String goodId,String goodNums){//商品ID ，添加数量
		// Runs the same chain of checks as addShopcart, but on success it sends no request and
		// instead opens Shop_add_order with a one-item JSON array in the "DATA" extra.
		if(mData.path("data").path("stock").asText().equals("0")){
			Toast("商品已被抢光了亲！");
		}else{
			mAddCartNums = goodNums;
			if(Double.valueOf(mAddCartNums)  > mData.path("data").path("stock").asDouble()){
				Toast("库存量不足！");
			}else{
				if(mData.path("data").path("price").asDouble() == 0){
					Toast("该商品不能购买！");
				}else{
					
					if (!((Activity)getActivity()).isLogin()) {
						notlogin();
					} else {
						UserInfo = UserConfig.get(UserConfig.USER_INFO);
						if(mData.path("data").path("category_id").asText().equals("168") && UserInfo.path("is_to_work").asText().equals("0")){
							Toast("亲！验界商品只有创业会员可以购买,赶快去开通吧。");
						}else{						
							ArrayNode data = new ObjectMapper().createArrayNode();
							ObjectNode item = new ObjectMapper().createObjectNode();
							item.put("name", mData.path("data").path("title").asText());
							item.put("price", mData.path("data").path("price").asText());
							// The total is price times the integer count; for example, price 12.5
							// and goodNums "3" give 37.5. Integer.valueOf throws on a decimal
							// count such as "2.5", even though the Double-based stock check above
							// accepts it.
							item.put("total", mData.path("data").path("price").asDouble() * Integer.valueOf(goodNums));
							item.put("id", mData.path("data").path("id").asText());
							item.put("num", goodNums);
							data.add(item);
							Intent intent = new Intent(getActivity(),Shop_add_order.class);
							intent.putExtra("DATA",data.toString());
							getActivity().startActivity(intent);
						}
					}
				}
			}
		}
	}
	
	@JavascriptInterface
	public void cellect(String goodId,int collect_state){ //0是收藏当前，1是取消当前
		if (!((Activity)getActivity()).isLogin()) {
			notlogin();
		}else {
			// The id comes from mData, and the goodId argument is not used. A collect_state of 0
			// posts to the favour endpoint and any other value posts to the cancel endpoint. Both
			// use code 3, so onNetWorkResult shows the server's own msg.
			mGoodsId = mData.path("data").path("id").asText();
			if(collect_state == 0){
					getClient().getJson_T("http://www.app-host.example/index2.php?s=/interfaces/Goods/favor/", Client.TYPE.POST,Client.StringToNameValuePair("id=" + mGoodsId), 3);
			}else{
				getClient().getJson_T("http://www.app-host.example/index2.php?s=/interfaces/Goods/cancel_favor/", Client.TYPE.POST,Client.StringToNameValuePair("id=" + mGoodsId), 3);
			}
			
		}
	}
	@JavascriptInterface
	public void inShortcart(){
		if (!((Activity)getActivity()).isLogin()) {
			notlogin();
		}else {
			Intent intent = new Intent(getActivity(),Shop_car.class);
			getActivity().startActivity(intent);
		}
	}
	@JavascriptInterface
	public void inOrder(){
	}
	@JavascriptInterface
	public void notlogin() {
		// Starts the login screen without asking for a result, so nothing here resumes the
		// interrupted action after login.
		Intent LoginIntent = new Intent(getActivity(),LoginActivity.class);
		startActivity(LoginIntent);
	}

	// Stays null until the page has called onGoodsInfo with parseable JSON. A later parse failure
	// only prints the error and keeps the previous product.
	private JsonNode mData  ;
	@JavascriptInterface
	public void onGoodsInfo(String str){
		try {
			mData = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readTree(str);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		super.onNetWorkResult(msg, url, result, handler);
		JsonNode data = handler.getData(msg.what);
		// A missing status defaults to 1 and so counts as a failure, which shows the server msg or
		// a fallback text. Only status 0 reaches the switch.
		if (data.path("status").asInt(1) != 0) {
			Toast(data.path("msg").asText("错误..."));
		} else {
			switch (msg.what) {
			case 2:
				Toast("商品添加成功!");
				break;
			case 3:
				Toast(data.path("msg").asText("完成..."));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 网络异常融错处理
	 */
	@Override
	public void onNetWorkError(Message msg, int errorCode, String errorMessage, String strResult) {
		super.onNetWorkError(msg, errorCode, errorMessage, strResult);
	}

	private String mAddCartNums;
	private String mGoodsId;
	
	@Override
	public DisplayMetrics getDisplayMetrics() {
		return super.getDisplayMetrics();
	}
	
	

}
