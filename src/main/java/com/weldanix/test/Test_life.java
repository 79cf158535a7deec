/*
 * Runs a 29-question lifestyle questionnaire, one question at a time. onCreate wires the views and
 * shows question 0. Back and Next move the shared index, saveAnswer scores the checked choice into
 * result[index], and pressData redraws the question. The header image changes at the same section
 * boundaries the result screen groups by. OK scores the last answer, hands result to a MyTest
 * instance and starts Test_life_result, which reads the scores back through its own MyTest and can
 * close this screen through the static instance field.
 */
package com.weldanix.test;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridanor.android.Activity;

import net.garneto.activity.R;

public class Test_life extends Activity implements View.OnClickListener {
	
	
	private TextView life_test_question_title;
	private TextView iv_test_top_left;
	private TextView iv_test_top_right;
	
	private TextView buttonOk;
	
	private RadioGroup radioGroup; 
	
	private RadioButton life_test_1;
	private RadioButton life_test_2;
	private RadioButton life_test_3;
	
	private ImageView item;
	
	/**
	 * Set in onCreate so Test_life_result can finish this screen when the user leaves the results.
	 */
	public static Test_life instance=null;
	
	//问题索引
	private int index=0;
	
	/**
	 * Labels of the three choices, reused for every question; saveAnswer always scores the first
	 * one 0.
	 */
	private String answer1="从  不";
	private String answer2="有  时";
	private String answer3="经  常";
	
	/**
	 * Holds 29 entries, one per slot of result, so index runs from 0 to 28. The result screen
	 * groups them as 0-3, 4-7, 8-10, 11-14, 15-18, 19-23 and 24-28.
	 */
	private String[] questionContent={
			"第01题：每天吃各种各样的食物，包括8两或更多的水果和/或蔬菜",
			"第02题：限制饮食中的脂肪和饱和脂肪的量)",
			"第03题：避免漏餐，每顿饭都吃",
			"第04题：控制盐和糖的摄入量",
			"第05题：参加中等强度的运动，例如快走或游泳，20~60 min/日，3~5 天/周",
			"第06题：一周至少进行2次肌肉力量和耐力运动",
			"第07题：花一部分业余时间参加个人、家庭或集体活动，例如散步、打保龄球或者羽毛球、乒乓球等",
			"第08题：保持着健康的体重，既不瘦也不胖"
			,
			"第09题：从来不使用烟草",
			"第10题：避免使用烟草",
			"第11题：只吸尼古丁含量低的香烟，或抽烟斗或雪茄，或使用无烟烟草",
			"第12题：每天喝酒不多于1~2次，或不喝酒",
			"第13题：不用酒精或其他药物来缓解生活中的压力或问题",
			"第14题：吃药（如感冒药）或怀孕时，很注意避免酒精",
			"第15题：在使用处方药和非处方药时，都先看说明书，并按照说明用药",
			"第16题：有工作或有自己喜欢做的其他工作",
			"第17题：很容易放松，并可以自由表达感情",
			"第18题：能很好地处理压力",
			"第19题：有很好的朋友、亲戚或其他可以与之讨论私人问题的人，并且需要时能获得帮助",
			"第20题：坐小轿车是系安全带",
			"第21题：酒后不开车",
			"第22题：驾车时，遵守交通规则，不超速",
			"第23题：对使用有潜在危害的产品如家用清洁剂，先看说明书并按说明书使用",
			"第24题：不在床上抽烟",
			"第25题：知道癌症、心脏病和中风出现的危险信号",
			"第26题：使用防晒霜，避免在阳光下暴晒",
			"第27题：做健康体检和免疫接种等",
			"第28题：每个月都自我检查乳房/睾丸",
			"第29题：没有不良性行为或只有一个健康的性伴侣，或者总是进行安全的性行为，并且不使用共用针头注射药物"
	};
	
	/**
	 * Score per question, filled by saveAnswer; a slot never saved keeps 0, the same value as a
	 * first-choice answer.
	 */
	private int[] result=new  int[29];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_life);
		setRightTouchFinish(false);
		initTitleBar(R.id.title_bar, "健康生活方式测试");
		instance=Test_life.this;
		
		life_test_question_title = (TextView) findViewById(R.id.life_test_question_title);
		
		iv_test_top_left=(TextView) findViewById(R.id.iv_test_top_left);
		iv_test_top_right=(TextView) findViewById(R.id.iv_test_top_right);
		buttonOk=(TextView) findViewById(R.id.buttonOk);
		iv_test_top_left.setOnClickListener(this);
		iv_test_top_right.setOnClickListener(this);
		buttonOk.setOnClickListener(this);
		
		radioGroup =  (RadioGroup) findViewById(R.id.life_test); 
		life_test_1 = (RadioButton)findViewById(R.id.life_test_1);
		life_test_2 = (RadioButton)findViewById(R.id.life_test_2);
		life_test_3 = (RadioButton)findViewById(R.id.life_test_3);
		
		item=(ImageView) findViewById(R.id.iv_item);
		
		// 设置图片大小
		DisplayMetrics display = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(display); 
		// The image is sized from the screen width alone, 4/5 wide by 2/5 high, so a
		// 1080-pixel-wide screen gives 864 x 432 whatever the screen height.
		ViewGroup.LayoutParams layoutParam = new LinearLayout.LayoutParams(display.widthPixels *4 / 5, display.widthPixels *2  / 5);
		item.setLayoutParams(layoutParam);
		
		// Shows the first question; index is still 0 here.
		pressData(index);

	}
	
	//跳转结果页面
	public void IntentData(){
		// No extras are attached: the scores travel through MyTest, set just before this call in
		// onClick.
		Intent intent=new Intent(Test_life.this,Test_life_result.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.buttonOk) {
			// The answer to the last question counts too.
			if (!saveAnswer()) {
				return;
			}
			// Reached only once saveAnswer has stored a score for the current index. Because Next
			// also requires a save, every slot below it was saved at least once.
			MyTest mytest=new MyTest();
			mytest.setResultLife(result);
			IntentData();
		}else {
			if(v.getId()==R.id.iv_test_top_left){
				//已在第一页时恢复选中状态
				if (index==0) {
					// The early return skips both pressData and the clearCheck below, so the check
					// set here stays on screen.
					if (result[index] == 0) {life_test_1.setChecked(true);}
					if (result[index] == 1) {life_test_2.setChecked(true);}
					if (result[index] == 3) {life_test_3.setChecked(true);}
					return;
				}
				// Back mirrors Next: leaving the first question of a section (4, 8, 11, 15, 19,
				// 24) restores the previous section's image, e.g. going back from 4 to 3 shows
				// life_item1.
				if(index==4){ item.setImageResource(R.drawable.life_item1);	}
				if(index==8){ item.setImageResource(R.drawable.life_item2);}
				if(index==11){ item.setImageResource(R.drawable.life_item3);}
				if(index==15){ item.setImageResource(R.drawable.life_item4); }
				if(index==19){ item.setImageResource(R.drawable.life_item5); }
				if(index==24){ item.setImageResource(R.drawable.life_item6); }
				// Moving back from 1 to 0 hides Back. Moving back from 28 to 27 swaps OK for Next.
				if(index==1){iv_test_top_left.setVisibility(android.view.View.INVISIBLE); }
				if(index==28) {buttonOk.setVisibility(android.view.View.INVISIBLE);iv_test_top_right.setVisibility(android.view.View.VISIBLE);}
				// Back does not call saveAnswer, so a choice checked on the current page is
				// dropped while earlier saved scores stay in result.
				index--;
			}
			if(v.getId()==R.id.iv_test_top_right){
				// Next advances only after the current choice is scored; with nothing checked,
				// saveAnswer shows a toast and index stays put.
				if (saveAnswer()) {
					if(index==0){iv_test_top_left.setVisibility(android.view.View.VISIBLE);};
					// The check runs before index++, so a section's image appears on arriving at
					// its first question: Next from 3 shows life_item2 for question 4.
					if(index==3){ item.setImageResource(R.drawable.life_item2);}
					if(index==7){ item.setImageResource(R.drawable.life_item3);}
					if(index==10){ item.setImageResource(R.drawable.life_item4); }
					if(index==14){ item.setImageResource(R.drawable.life_item5); }
					if(index==18){ item.setImageResource(R.drawable.life_item6); }
					if(index==23){ item.setImageResource(R.drawable.life_item7); }
					// Moving from 27 to the last question (28) hides Next and shows OK.
					if(index==27){
						// Hiding Next is what keeps index from passing 28, the last slot of
						// questionContent and result, since an invisible view receives no clicks.
						iv_test_top_right.setVisibility(android.view.View.INVISIBLE);
						buttonOk.setVisibility(android.view.View.VISIBLE);
					}
					index++;	
				}
			}
			if(v.getId()==R.id.iv_test_top_left||v.getId()==R.id.iv_test_top_right){
				// Redraws for the new index, or for the same one when Next was refused.
				pressData(index);
			}
			// Runs after pressData for both Back and Next, leaving the choice group unchecked on
			// the page just drawn.
			radioGroup.clearCheck(); 
			
		}
	}
	
	@Override
	public boolean onBackClick(View v) {
		return super.onBackClick(v);
	}

	/** Scores the answer checked on screen into result[index]; false (with a toast) when none is checked. */
	private boolean saveAnswer() {
		if (life_test_1.isChecked()==false&&life_test_2.isChecked()==false&&life_test_3.isChecked()==false) {
			Toast("还没选题呢 亲...");
			return false;
		}
		// Weights differ by question: indexes 0 and 1 score the third choice 3, and index 4 scores
		// it 4. Index 8 gives 10 for the third choice and 0 for the other two, and every other
		// index scores 0, 1 and 2. These values feed the category sums on the result screen.
		switch (index) {
		case 0:
			if (life_test_1.isChecked()) {result[index] = 0;}
			if (life_test_2.isChecked()) {result[index] = 1;}
			if (life_test_3.isChecked()) {	result[index] = 3;	}
			break;
		case 1:
			if (life_test_1.isChecked()) {result[index] = 0;	}
			if (life_test_2.isChecked()) {result[index] = 1;}
			if (life_test_3.isChecked()) {result[index] = 3;}
			break;
		case 4:
			if (life_test_1.isChecked()) {	result[index] = 0; 	}
			if (life_test_2.isChecked()) {	result[index] = 1; 	}
			if (life_test_3.isChecked()) { result[index] = 4;   }
			break;
		case 8 :
			if (life_test_1.isChecked()) {result[index] = 0;	}
			if (life_test_2.isChecked()) { result[index] = 0;	}
			if (life_test_3.isChecked()) {result[index] = 10;}
			break;
		default:
			if (life_test_1.isChecked()) {result[index] = 0;	}
			if (life_test_2.isChecked()) {result[index] = 1;	}
			if (life_test_3.isChecked()) {	result[index] = 2;	}
			break;
		}
		return true;
	}

	// 绑定问题
	private void pressData(int index) {
		// The parameter shadows the field, and callers pass the field itself. The labels are set
		// again on each call though they never change.
		life_test_question_title.setText(questionContent[index]);
		life_test_1.setText(answer1);
		life_test_2.setText(answer2);
		life_test_3.setText(answer3);
		// Maps the stored score to a check: 1, 2 and 3 check the first, second and third choices.
		// Case 0 has no break, so it unchecks all three and then continues into case 1 and checks
		// the first. Scores 4 and 10 match no case and leave the checks as they were.
		switch(result[index]){
		case 0:
			life_test_1.setChecked(false);
			life_test_2.setChecked(false);
			life_test_3.setChecked(false);
		case 1:
			life_test_1.setChecked(true);
			break;
		case 2:
			life_test_2.setChecked(true);
			break;
		case 3:
			life_test_3.setChecked(true);
			break;
		}

	}
}
