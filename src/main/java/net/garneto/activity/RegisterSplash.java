/*
 * Shows the registration agreement. onCreate opens a bundled raw text resource and requests the
 * agreement text from the server. If the reply has status 0 and non-empty data, that text is
 * shown. If data is empty, the raw resource is read as GBK and shown instead. Loading indicators
 * are cleared after either a result or an error.
 */
package net.garneto.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.network.NetWorkHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class RegisterSplash extends Activity{

	private TextView textcontent;
	/**
	 * Opened in onCreate but read only when the server returns empty data.
	 */
	private InputStream inputStream;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_splash);
		initTitleBar(R.id.title_bar, "注册协议");
		textcontent = (TextView)findViewById(R.id.register_text);
		inputStream = getResources().openRawResource(R.raw.zhuce);
		getSplashData();
	}
	
	public void getSplashData(){
		// The reply is delivered to onNetWorkResult.
		getClient().getJson_T("http://www.portal.example/index2.php?s=/interfaces/TextDeal/get_register_deal/");
	}
	
	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}
	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		super.onNetWorkResult(msg, url, result, handler);
		JsonNode strNode = handler.getData(msg.what);
		if(strNode == null){
			Toast("网络异常");
		}else{	
			if(strNode.path("status").asInt()==0){
				// asText on a missing data node gives "", so a reply without data also takes the
				// bundled-text branch.
				if(strNode.path("data").asText().length() >0){
					textcontent.setText(strNode.path("data").asText());
				}else if(strNode.path("data").asText().length()==0){
			    InputStreamReader reader = null;
				try {
					reader = new InputStreamReader(inputStream,"gbk");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String line;
				StringBuffer  sb = new StringBuffer();
				BufferedReader buffreader = new BufferedReader(reader);
				try {
					// readLine drops line breaks, so the lines are joined without separators;
					// "a\nb" becomes "ab".
					while((line = buffreader.readLine()) !=null){
						sb.append(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				try {
					// Closing the buffered reader also closes inputStream.
					buffreader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				textcontent.setText(sb.toString());
				}
			}else{
				Toast("数据异常");
			}
		}
		// Runs for every branch, including the null and bad-status cases.
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);	
	}
	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);	
	}
}
