/*
 * Shows a fixed explanation of BMI and a table of male and female bands, which match the
 * thresholds used in Test_bmi. sendData posts a single id parameter through the base activity's
 * client. The result callback reads a status field and shows a thank-you or failure toast. Both
 * the result and error callbacks then close this screen and the Test_bmi screen through its static
 * instance.
 */
package com.weldanix.test;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;

import java.util.ArrayList;
import java.util.List;

import net.garneto.activity.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Test_bmi_more extends Activity {
	private TextView text1,text2,text3,text4,text5,text6,text7,text8
	                ,text9,text10;
	private List<NameValuePair> nParams;
	private JsonNode strNode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_bmi_more);
		setRightTouchFinish(false);
		initTitleBar(R.id.title_bar, "体重测试");
		text1 = (TextView)findViewById(R.id.bmi_text1);
		text2 = (TextView)findViewById(R.id.bmi_text2);
		text3 = (TextView)findViewById(R.id.bmi_text3);
		text4 = (TextView)findViewById(R.id.bmi_text4);
		text5 = (TextView)findViewById(R.id.bmi_text5);
		text6 = (TextView)findViewById(R.id.bmi_text6);
		text7 = (TextView)findViewById(R.id.bmi_text7);
		text8 = (TextView)findViewById(R.id.bmi_text8);
		text9 = (TextView)findViewById(R.id.bmi_text9);
		text10 = (TextView)findViewById(R.id.bmi_text10);
	
		// The table rows give the same limits that Test_bmi.sendData applies: 20/25/30 for one
		// column and 19/24/29 for the other.
		text1.setText("        BMI指数（身体质量指数，简称体质指数又称体重指数，英文为Body Mass Index，简称BMI），是用体重公斤数除以身高米数平方得出的数字，是目前国际上常用的衡量人体胖瘦程度以及是否健康的一个标准。");
		text2.setText("        成人体质指数(BMI)的计算方法：");
		text3.setText("        体质指数 = 体重/身高的平方");
		text4.setText("        成人的BMI标准：");
		text5.setText("        体重指数,:      男性        女性 ");
		text6.setText("        过轻：          低于20；低于19");
		text7.setText("        适中：          20-25； 19-24");
		text8.setText("        过重：          25-30； 24-29 ");
		text9.setText("        肥胖：          30-35； 29-34 ");
		text10.setText("        非常肥胖：  高于35; 高于34 ");
	}
	
	@Override
	public boolean onBackClick(View v) {
		
		return super.onBackClick(v);
	}

	@Override
	public boolean onMenuClick(View v) {

		return super.onMenuClick(v);
	}
	
	public void sendData(){
		// The list is rebuilt on every call, so repeated calls don't pile up parameters.
		nParams = new ArrayList<NameValuePair>();
		nParams.add(new BasicNameValuePair("id", "3"));
		getClient().getJson_T("http://www.health-app.example/index2.php?s=/interfaces/ZiceCheckDate/affirm/",
			                                           Client.TYPE.POST, nParams, 1);
		}
	
	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}
	@Override
	public void onNetWorkResult(Message msg, String url, String result,NetWorkHandler handler) {
		super.onNetWorkResult(msg, url, result, handler);
	// The parsed response is looked up by the message's what code. path returns a missing node
	// rather than null when there is no status field, and asInt then gives 0, so such a reply
	// counts as success.
	strNode = handler.getData(msg.what);
		if(strNode.path("status").asInt() == 0){
			Toast.makeText(getApplicationContext(),"谢谢您的使用！", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(getApplicationContext(),"数据传输失败！", Toast.LENGTH_SHORT).show();
		}
	  // Both screens close whether the status was 0 or not.
	  this.finish();
	  Test_bmi.instance.finish();
	}
	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		// The error path shows the same failure toast and closes both screens before handing the
		// error to the base class.
		Toast.makeText(getApplicationContext(),"数据传输失败！", Toast.LENGTH_SHORT).show();
		this.finish();
		Test_bmi.instance.finish();
		super.onNetWorkError(msg, errorCode, error, result);
		
	}
	
}
