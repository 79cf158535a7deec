/*
 * Computes a body mass index from a height in centimetres and a weight. It shows the value to two
 * decimals, plus a colour-coded tip whose bands depend on which of the two radio buttons is
 * checked. The OK button hides the soft keyboard and then calls sendData. The other button opens
 * Test_bmi_more. The static instance field is set on creation so that Test_bmi_more can close this
 * screen when its network call ends.
 */
package com.weldanix.test;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bridanor.android.Activity;

import java.text.DecimalFormat;

import net.garneto.activity.R;

public class Test_bmi extends Activity implements View.OnClickListener{
	private RadioButton radio1,radio2;
	private EditText fieldheight;
	private EditText fieldweight;
	private Button bmi_ok,bmi_zhidao;
	
	/**
	 * Tip colours: COLOR1 marks the top band and COLOR0 the middle band for both buttons. COLOR2
	 * and COLOR3 are used only for radio1, and COLOR4 and COLOR5 only for radio2.
	 */
	private static final int COLOR1 = Color.parseColor("#ff0000"); 
	private static final int COLOR2 = Color.parseColor("#ffcc00"); 
	private static final int COLOR3 = Color.parseColor("#3333ff"); 
	private static final int COLOR4 = Color.parseColor("#ff33ff"); 
	private static final int COLOR5 = Color.parseColor("#9900ff"); 
	private static final int COLOR0 = Color.parseColor("#00ff00"); 
	
	/**
	 * Set in onCreate and read by Test_bmi_more, which calls finish on it from its network
	 * callbacks.
	 */
	public static Test_bmi instance=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_bmi);
		setRightTouchFinish(false);
		Test_bmi.instance = this;
		initTitleBar(R.id.title_bar, "体重测试");
		radio1 = (RadioButton) findViewById(R.id.bmi_radiobutton1);
		radio2 = (RadioButton) findViewById(R.id.bmi_radiobutton2);
		radio1.setOnClickListener(this);
		radio2.setOnClickListener(this);
		fieldheight = (EditText)findViewById(R.id.bmi_edit1);
		fieldweight = (EditText)findViewById(R.id.bmi_edit2);
		bmi_ok = (Button)findViewById(R.id.bmi_ok);
		bmi_zhidao = (Button)findViewById(R.id.bmi_zhidao);
		bmi_ok.setOnClickListener(this);
		bmi_zhidao.setOnClickListener(this);
	}
	
	public void onClick(View v){
	switch(v.getId()){
		// Each radio button swaps both backgrounds, so the clicked one gets its _c drawable and
		// the other its _n drawable.
		case R.id.bmi_radiobutton1:
			radio2.setBackgroundResource(R.drawable.bmi_girl_n);
			radio1.setBackgroundResource(R.drawable.bmi_boy_c);
		break;
	
		case R.id.bmi_radiobutton2:
			radio2.setBackgroundResource(R.drawable.bmi_girl_c);
			radio1.setBackgroundResource(R.drawable.bmi_boy_n);
		break;
	
		case R.id.bmi_ok:
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   
			// Both fields' window tokens are passed, so the keyboard is dismissed whichever field
			// had focus.
			imm.hideSoftInputFromWindow(fieldheight.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(fieldweight.getWindowToken(), 0);
			sendData();
		break;
		
		case R.id.bmi_zhidao:
			Intent intent = new Intent(this, Test_bmi_more.class);
			startActivity(intent);
		break;	
	}	
}

	public void sendData(){
	DecimalFormat nf = new DecimalFormat("0.00"); 
	try{
	// The height field is read as centimetres and divided by 100 to get metres, as the formula
	// needs.
	double height = Double.parseDouble(fieldheight.getText().toString())/100;
	double weight = Double.parseDouble(fieldweight.getText().toString());
	// Example: 175 and 70 give 70 / (1.75 × 1.75) ≈ 22.857, shown as "22.86". A height of 0 throws
	// nothing, because double division yields Infinity, which lands in the top band.
	double BMI = weight/(height*height);
	TextView result = (TextView)findViewById(R.id.result);
	result.setText("您的体质指数BMI值为："+nf.format(BMI));
	TextView fieldsuggest = (TextView)findViewById(R.id.suggest);
	// radio1 bands: above 30, above 25, below 20, else 20 to 25 inclusive. If neither button is
	// checked, the tip is left unchanged.
	if(radio1.isChecked()){
		if(BMI>30){
			fieldsuggest.setText("小提示："+"  "+"再不注意饮食的话您可就要小心您的小心脏了！");
			fieldsuggest.setTextColor(COLOR1);
	    }else if (BMI>25){
	    	fieldsuggest.setText("小提示： 要注意饮食了，小心超 重！ ");
	    	fieldsuggest.setTextColor(COLOR2);
	    }else if (BMI<20){
	    	fieldsuggest.setText("小提示： 大哥，难道您还要学着人家美女减肥吗？");
	    	fieldsuggest.setTextColor(COLOR3);
	    }else{
	    	fieldsuggest.setText("小提示："+"  "+"您的身材真是棒极了！");
	    	fieldsuggest.setTextColor(COLOR0);
	    }
	}
	
	// radio2 uses the same layout with each limit one lower: 29, 24 and 19.
	if(radio2.isChecked()){
		if(BMI>29){
			fieldsuggest.setText("小提示："+"  "+"女王大人，您份量太大实在背不动了，您就绕了我吧！");
			fieldsuggest.setTextColor(COLOR1);
			
		}else if (BMI>24){
			fieldsuggest.setText("小提示："+"  "+"亲爱的，少吃一点好吗？我快要抱不动你了！");
			fieldsuggest.setTextColor(COLOR4);
		}else if (BMI<19){
			fieldsuggest.setText("小提示："+"  "+"亲，请不要再继续减肥了！");
			fieldsuggest.setTextColor(COLOR5);
		}else{
			fieldsuggest.setText("小提示："+"  "+"哇哦，您身材好辣！");
			fieldsuggest.setTextColor(COLOR0);
		}
	}
	}catch(Exception e){
		// Reached when either field is empty or not a number, because parseDouble then throws
		// before any text is changed.
		Toast.makeText(this, "亲，两个空都要填哦！", Toast.LENGTH_LONG).show();
	}
}

	@Override
	public boolean onBackClick(View v) {
		// Finishes this screen before the base class handles the back click.
		this.finish();
		return super.onBackClick(v);
	}

	@Override
	public boolean onMenuClick(View v) {
		return super.onMenuClick(v);
	}
}
