/*
 * Shows the nickname from the stored user info and seven category ratings built from the 29 quiz
 * scores, which pressData reads back through MyTest. Each category sums a fixed slice of result
 * and picks a rating word and one of four colors by banded thresholds. It then writes the word and
 * the total into its own TextView. The menu action closes both this screen and the quiz screen
 * through Test_life.instance.
 */
package com.weldanix.test;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;

import net.garneto.activity.R;

public class Test_life_result extends Activity {
	//测试结果   评语 
	private TextView life_result_1;
	private TextView life_result_2;
	private TextView life_result_3;
	private TextView life_result_4;
	private TextView life_result_5;
	private TextView life_result_6;
	private TextView life_result_7;
	/**
	 * Rating colors run from worst to best: COLOR1 marks the lowest band and COLOR4 the highest.
	 */
	private static final int COLOR1=Color.parseColor("#ff0000");
	private static final int COLOR2=Color.parseColor("#ffcc33");
	private static final int COLOR3=Color.parseColor("#ccff00");
	private static final int COLOR4=Color.parseColor("#00ff00");
	private JsonNode loginInfo;
	private TextView username;

	//用户选择的答案
	private int[] result=new  int[29]; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_life_result);
		setRightTouchFinish(false);
		initTitleBar(R.id.title_bar, "测试结果");
		
		// path returns a missing node rather than null for an absent nickname, so asText then
		// yields empty text.
		loginInfo = UserConfig.get(UserConfig.USER_INFO);
		username=(TextView) findViewById(R.id.username);
		username.setText(loginInfo.path("nickname").asText());
		
		life_result_1=(TextView) findViewById(R.id.life_result_1);
		life_result_2=(TextView) findViewById(R.id.life_result_2);
		life_result_3=(TextView) findViewById(R.id.life_result_3);
		life_result_4=(TextView) findViewById(R.id.life_result_4);
		life_result_5=(TextView) findViewById(R.id.life_result_5);
		life_result_6=(TextView) findViewById(R.id.life_result_6);
		life_result_7=(TextView) findViewById(R.id.life_result_7);
		// The views must be bound before pressData, which writes into all seven.
		pressData();
	}
	@Override
	public boolean onBackClick(final View v) {
		return super.onBackClick(v);
	}
	@Override
	public boolean onMenuClick(View v) {
		Toast("谢谢您的使用。");
		finish();
		// Finishing the quiz too means leaving the results does not land back on its last
		// question; this relies on Test_life.onCreate having set instance.
		Test_life.instance.finish(); 
		return super.onMenuClick(v);
	}
	private void pressData(){
		MyTest mytest=new MyTest();
		// The array created at the field is replaced by whatever MyTest returns.
		result=mytest.getResultLife();
		//营养
		int yingyang=result[0];
		yingyang +=result[1];
		yingyang +=result[2];
		yingyang +=result[3];
		String flag="";
		if(yingyang==10||yingyang==9){flag ="非常好";life_result_1.setTextColor(COLOR4);}
		if(yingyang==6||yingyang==7||yingyang==8){flag ="好";life_result_1.setTextColor(COLOR3);}
		if(yingyang==3||yingyang==4||yingyang==5){flag ="不好。";life_result_1.setTextColor(COLOR2);}
		if(yingyang<=2){flag ="非常不好。";life_result_1.setTextColor(COLOR1);}
		life_result_1.setText("营养："+flag+"  "+yingyang);
		
		//运动
		int yundong=result[5];
		yundong +=result[6];
		yundong +=result[7];
		yundong +=result[4];
		flag="";
		if(yundong==10||yundong==9){flag ="非常好";life_result_2.setTextColor(COLOR4);}
		if(yundong==6||yundong==7||yundong==8){flag ="好";life_result_2.setTextColor(COLOR3);}
		if(yundong==3||yundong==4||yundong==5){flag ="不好。";life_result_2.setTextColor(COLOR2);}
		if(yundong<=2){flag ="非常不好。";life_result_2.setTextColor(COLOR1);}
		life_result_2.setText("运动："+flag+"  "+yundong);
		
		//烟草
		int yancao=result[9];
		yancao +=result[10];
		yancao +=result[8];
		flag="";
		if(yancao==10){flag ="非常好";life_result_3.setTextColor(COLOR4);}
		if(yancao>10){flag ="好";life_result_3.setTextColor(COLOR3);}
		if(yancao==3||yancao==4){flag ="不好。";life_result_3.setTextColor(COLOR2);}
		if(yancao<=2){flag ="非常不好。";life_result_3.setTextColor(COLOR1);}
		life_result_3.setText("烟草使用情况："+flag+"  "+yancao);
		
		//酒精
		int jiujing=result[11];
		jiujing +=result[12];
		jiujing +=result[13];
		jiujing +=result[14];
		flag="";
		// Four answers of 0/1/2 give at most 8, banded as the stress total below.
		if(jiujing==8){flag ="非常好";life_result_4.setTextColor(COLOR4);}
		if(jiujing==6||jiujing==7){flag ="好";life_result_4.setTextColor(COLOR3);}
		if(jiujing==3||jiujing==4||jiujing==5){flag ="不好。";life_result_4.setTextColor(COLOR2);}
		if(jiujing<=2){flag ="非常不好。";life_result_4.setTextColor(COLOR1);}
		life_result_4.setText("酒精和药物："+flag+"  "+jiujing);
		
		//压力
		int yali=result[16];
		yali +=result[17];
		yali +=result[18];
		yali +=result[15];
		flag="";
		if(yali==8){flag ="非常好";life_result_5.setTextColor(COLOR4);}
		if(yali==6||yali==7){flag ="好";life_result_5.setTextColor(COLOR3);}
		if(yali==3||yali==4||yali==5){flag ="不好。";life_result_5.setTextColor(COLOR2);}
		if(yali<=2){flag ="非常不好。";life_result_5.setTextColor(COLOR1);}
		life_result_5.setText("压力的处理："+flag+"  "+yali);
		
		//安全		
		int anquan=result[20];
		anquan +=result[21];
		anquan +=result[22];
		anquan +=result[23];
		anquan +=result[19];
		flag="";
		if(anquan==9 || anquan==10){flag ="非常好";life_result_6.setTextColor(COLOR4);}
		if(anquan==6 || anquan==7|| anquan==8){flag ="好";life_result_6.setTextColor(COLOR3);}
		if(anquan==3 || anquan==4|| anquan==5){flag ="不好";life_result_6.setTextColor(COLOR2);}
		if(anquan<=2){flag ="非常不好。";life_result_6.setTextColor(COLOR1);}
		life_result_6.setText("安全："+flag+"  "+anquan);
		
		//疾病
		int jibing=result[25];
		jibing +=result[26];
		jibing +=result[27];
		jibing +=result[28];
		jibing +=result[24];
		flag="";
		if(jibing==9 || jibing==10){flag ="非常好";life_result_7.setTextColor(COLOR4);}
		if(jibing==6 || jibing==7|| jibing==8){flag ="好";life_result_7.setTextColor(COLOR3);}
		if(jibing==3 || jibing==4|| jibing==5){flag ="不好";life_result_7.setTextColor(COLOR2);}
		if(jibing<=2){flag ="非常不好。";life_result_7.setTextColor(COLOR1);}
		life_result_7.setText("疾病的预防："+flag+"  "+jibing);
		
	}
	
}
