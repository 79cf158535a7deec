/*
 * Runs a 33-question questionnaire one page at a time and stores the option picked on each page, 1
 * to 5, in result at that page's index. onCreate finds the views and draws page 0 through
 * pressData. onClick saves the checked option and moves index back or forward, then pressData
 * redraws the question, a category title, the option labels and any answer already stored for that
 * page. Moving forward needs a checked option, but moving back does not. On the last page the
 * submit button wraps result in a MyTest, passes it to ECApplication and starts Test_tzbs_result.
 */
package com.weldanix.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridanor.android.Activity;

import net.garneto.activity.ECApplication;
import net.garneto.activity.R;

public class Test_tzbs extends Activity implements View.OnClickListener {

	/**
	 * Set to the most recently created screen in onCreate and never cleared in this class.
	 */
	public static Test_tzbs instance = null;
	private TextView tv_test_question_title;
	private TextView iv_test_top_left;
	private TextView iv_test_top_right;
	private TextView buttonOk;
	private RadioGroup radioGroup;
	private RadioButton rb_test_1;
	private RadioButton rb_test_2;
	private RadioButton rb_test_3;
	private RadioButton rb_test_4;
	private RadioButton rb_test_5;

	/**
	 * Current page, from 0 to 32; saveAnswer also writes the answer into the result slot at this
	 * position.
	 */
	private int index = 0;
	/**
	 * pressData picks one or two of these labels for the title bar, based on the page index.
	 */
	private String[] questionTitle = { "平和质", "气虚质", "阳虚质", "阴虚质", "痰湿质", "湿热质", "血瘀质", "气郁质", "特禀质" };
	private String[] questionContent = { "第01题：您精力充沛吗？(指精神头足，乐于做事)", "第02题：你容易疲乏吗？(指体力如何，是否稍微活动一下或做一点家务劳动就感到累)", "第03题：您容易气短，呼吸短促，接不上气吗？", "第04题：您说话声音低弱无力吗？(指说话没有力气)",
			"第05题：您感到闷闷不乐，情绪低沉吗？(指心情不愉快，情绪低落)", "第06题：您容易精神紧张、焦虑不安吗？(指遇事是否心情紧张)", "第07题：您因为生活状态改变而感到孤独、失落吗？", "第08题：您容易感到害怕或者受到惊吓吗？",
			"第09题：您感到身体超重不轻松吗？(感觉身体沉重)【BMI指数=体重（kg）/（身高*身高）（m）】", "第10题：您感到眼睛干涩吗？", "第11题：您手脚发凉吗？(不包含因周围温度低或穿的少导致手脚发冷)", "第12题：您胃脘部、背部或腰膝部怕冷吗？(指上腹部、背部、腰部或膝关节等，有一处或多处怕冷)",
			"第13题：您比一般人受不了寒冷吗？(指比别人容易害怕冬天或是夏天的冷空调、电扇等)", "第14题：您容易患感冒吗？(指每年感冒的次数)", "第15题：您没有感冒也会鼻塞、流鼻涕吗？", "第16题：您有口粘口腻，或睡眠打鼾吗？",
			"第17题：您容易过敏(对药物、食物、气味、花粉或在季节交替、气候变化)吗？", "第18题：您的皮肤容易引起荨麻疹(风团、风疹块，风疙瘩)吗？", "第19题：您的皮肤在不知不觉中会出现青紫瘀斑(皮下出血)吗？(指皮肤在没有外伤的情况下青一块紫一块的情况)",
			"第20题：您的皮肤一抓就红，并出现抓痕吗？(指被指甲或钝物划过后皮肤的反映)", "第21题：您皮肤或口唇干吗？", "第22题：您有肢体麻木或固定部位疼痛的感觉吗？", "第23题：您面部或者鼻子部有油腻感或者油光发亮吗？",
			"第24题：您面色或目眶晦暗，或出现褐色斑块/斑点吗？", "第25题：您有皮肤湿疹、疮疖吗？", "第26题：您感到口干咽燥、总想喝水吗？", "第27题：您感到口苦或者口里有异味吗？(指口苦或口臭)",
			"第28题：您腹部肥大吗？(指腹部脂肪肥厚)", "第29题：您吃(喝)凉的东西会感到不舒服或者怕吃(喝)凉东西吗？(指不喜欢吃凉的食物、或吃了凉的食物后会不舒服)", "第30题：您大便黏滞不爽、有解不尽的感觉吗？(大便容易粘在马桶或便坑壁上)",
			"第31题：您容易便秘或大便干燥吗？", "第32题：您舌苔厚腻或者有舌苔厚厚的感觉吗？(如果自我感觉不清楚可由调查员观察后填写)", "第33题：您舌下静脉淤紫或增粗吗？" };
	/**
	 * Read down the five arrays: answerN[k] is option N in label set k. pressData uses set 1 for
	 * page 8, set 2 for page 13, set 3 for page 16, set 4 for page 27 and set 0 for every other
	 * page.
	 */
	private String[] answer1 = { "没有(根本不/从来没有)", "没有(BMI<24)", "没有(一年<2次)", "没有(从来没有)", "没有(腹围<80CM,相当于2.4尺)" };
	private String[] answer2 = { "很少(有一点/偶尔)", "很少(24<=BMI<25)", "很少(一年2--4次)", "很少(一年1--2次)", "很少(腹围80-85CM,2.4--2.55尺)" };
	private String[] answer3 = { "有时(有些/少数时间)", "有时(25<=BMI<26)", "有时(一年5--6次)", "有时(一年3--4次)", "有时(腹围86-90CM,2.56--2.7尺)" };
	private String[] answer4 = { "经常(相当/多数时间)", "经常(26<=BMI<28)", "经常(一年8次以上)", "经常(一年5--6次)", "经常(腹围91-105CM,2.1--3.15.尺)" };
	private String[] answer5 = { "总是(非常/每天)", "总是(28<=BMI)", "总是(几乎每月都感冒)", "总是(每次映衬到上述原因都过敏)", "总是(腹围>105CM或3.15尺)" };

	/**
	 * Java fills the array with zeros, so 0 means the page has not been answered yet. Picking the
	 * third option on page 13 stores result[13] = 3.
	 */
	private int[] result = new int[33];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_tzbs);
		setRightTouchFinish(false);
		initTitleBar(R.id.title_bar, "体质辨识");

		instance = this;
		// The title is blanked here, and the pressData call below then sets it for page 0.
		getTitleBar().getTitle().setText("");
		tv_test_question_title = (TextView) findViewById(R.id.tv_test_question_title);
		iv_test_top_left = (TextView) findViewById(R.id.iv_test_top_left);
		iv_test_top_right = (TextView) findViewById(R.id.iv_test_top_right);
		buttonOk = (TextView) findViewById(R.id.buttonOk);
		iv_test_top_left.setOnClickListener(this);
		iv_test_top_right.setOnClickListener(this);
		buttonOk.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.rg_test);
		rb_test_1 = (RadioButton) findViewById(R.id.rb_test_1);
		rb_test_2 = (RadioButton) findViewById(R.id.rb_test_2);
		rb_test_3 = (RadioButton) findViewById(R.id.rb_test_3);
		rb_test_4 = (RadioButton) findViewById(R.id.rb_test_4);
		rb_test_5 = (RadioButton) findViewById(R.id.rb_test_5);

		pressData(index);
	}

	@Override
	public void onClick(View v) {
		// The last answer is stored too, then the answers go to the result screen through
		// ECApplication; the selection stays on screen.
		if (v.getId() == R.id.buttonOk) {
			if (!saveAnswer()) {
				Toast("还没选题呢 亲...");
				return;
			}
			MyTest mytest=new MyTest();
			mytest.setResult(result);
			ECApplication.setMytest(mytest);
			Intent intent = new Intent(Test_tzbs.this, Test_tzbs_result.class);
			startActivity(intent);
			return;
		}
		if (v.getId() == R.id.iv_test_top_left) {
			// Going back from the first page does nothing.
			if (index == 0) {
				return;
			}
			// The return value is ignored here. If no option is checked, saveAnswer writes
			// nothing, so the page keeps any answer stored for it earlier.
			saveAnswer();
			// These checks use index before it is decremented. Going from page 1 to page 0 hides
			// the back button, and going from page 32 to page 31 brings back the next button and
			// hides submit.
			if (index == 1) {
				iv_test_top_left.setVisibility(View.GONE);
			}
			if (index == 32) {
				iv_test_top_right.setVisibility(View.VISIBLE);
				buttonOk.setVisibility(View.INVISIBLE);
			}
			index--;
		}
		if (v.getId() == R.id.iv_test_top_right) {
			if (!saveAnswer()) {
				Toast("还没选题呢 亲...");
			} else {
				// These checks use index before it is incremented. Going from page 0 to page 1
				// shows the back button, and going from page 31 to page 32 hides the next button
				// and shows submit.
				if (index == 0) {
					iv_test_top_left.setVisibility(View.VISIBLE);
				}
				if (index == 31) {
					iv_test_top_right.setVisibility(View.INVISIBLE);
					buttonOk.setVisibility(View.VISIBLE);
				}
				// This keeps index from passing 32. Returning here also skips the redraw below.
				if (index == 32) {
					Toast("已经是最后一题");
					return;
				}
				index++;
			}
		}
		// The submit button does not redraw the page. The page drawn checks its stored answer.
		if (v.getId() == R.id.iv_test_top_left || v.getId() == R.id.iv_test_top_right) {
			// Clearing the group stops the previous page's choice from showing on a page that has
			// no answer, where a later forward move would save it by mistake. If a forward move
			// failed, index has not changed, so this redraws the same page.
			radioGroup.clearCheck();
			pressData(index);
		}

	}

	/** Stores the answer checked on screen (1..5) as result[index]; false when none is checked. */
	private boolean saveAnswer() {
		if (!rb_test_1.isChecked() && !rb_test_2.isChecked() && !rb_test_3.isChecked() && !rb_test_4.isChecked() && !rb_test_5.isChecked()) {
			return false;
		}
		// The checks run in order, so if more than one button were checked, the highest-numbered
		// one would decide the stored value.
		if (rb_test_1.isChecked()) {
			result[index] = 1;
		}
		if (rb_test_2.isChecked()) {
			result[index] = 2;
		}
		if (rb_test_3.isChecked()) {
			result[index] = 3;
		}
		if (rb_test_4.isChecked()) {
			result[index] = 4;
		}
		if (rb_test_5.isChecked()) {
			result[index] = 5;
		}
		return true;
	}

	/**
	 * index must be between 0 and 32, or questionContent[index] throws. For example, index 13
	 * shows questionTitle[0] + "/" + questionTitle[1] as the title and uses label set 2 for the
	 * options.
	 */
	private void pressData(int index) {
		tv_test_question_title.setText(questionContent[index]);
		// Pages 0 to 32 each appear in exactly one case, so default is only reached for an index
		// outside that range. The case order does not follow the array order: pages 4 to 7 show
		// questionTitle[7], and pages 18, 21, 23 and 32 show questionTitle[6].
		switch (index) {
		case 0:
			getTitleBar().getTitle().setText(questionTitle[0]);
			break;
		case 2:
			getTitleBar().getTitle().setText(questionTitle[1]);
			break;
		case 3:
		case 13:
		case 1:
			getTitleBar().getTitle().setText(questionTitle[0] + "/" + questionTitle[1]);
			break;
		case 28:
		case 11:
		case 10:
			getTitleBar().getTitle().setText(questionTitle[2]);
			break;
		case 12:
			getTitleBar().getTitle().setText(questionTitle[0] + "/" + questionTitle[2]);
			break;
		case 25:
		case 20:
		case 30:
		case 9:
			getTitleBar().getTitle().setText(questionTitle[3]);
			break;
		case 8:
		case 15:
		case 27:
		case 31:
			getTitleBar().getTitle().setText(questionTitle[4]);
			break;
		case 22:
		case 24:
		case 26:
		case 29:
			getTitleBar().getTitle().setText(questionTitle[5]);
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			getTitleBar().getTitle().setText(questionTitle[7]);
			break;
		case 18:
		case 21:
		case 23:
		case 32:
			getTitleBar().getTitle().setText(questionTitle[6]);
			break;
		case 14:
		case 16:
		case 17:
		case 19:
			getTitleBar().getTitle().setText(questionTitle[8]);
			break;
		default:
			break;
		}
		// Only four pages use their own label set, because their options describe measured or
		// counted values rather than how often something happens.
		switch (index) {
		case 16:
			rb_test_1.setText(answer1[3]);
			rb_test_2.setText(answer2[3]);
			rb_test_3.setText(answer3[3]);
			rb_test_4.setText(answer4[3]);
			rb_test_5.setText(answer5[3]);
			break;
		case 13:
			rb_test_1.setText(answer1[2]);
			rb_test_2.setText(answer2[2]);
			rb_test_3.setText(answer3[2]);
			rb_test_4.setText(answer4[2]);
			rb_test_5.setText(answer5[2]);
			break;
		case 8:
			rb_test_1.setText(answer1[1]);
			rb_test_2.setText(answer2[1]);
			rb_test_3.setText(answer3[1]);
			rb_test_4.setText(answer4[1]);
			rb_test_5.setText(answer5[1]);
			break;
		case 27:
			rb_test_1.setText(answer1[4]);
			rb_test_2.setText(answer2[4]);
			rb_test_3.setText(answer3[4]);
			rb_test_4.setText(answer4[4]);
			rb_test_5.setText(answer5[4]);
			break;
		default:
			rb_test_1.setText(answer1[0]);
			rb_test_2.setText(answer2[0]);
			rb_test_3.setText(answer3[0]);
			rb_test_4.setText(answer4[0]);
			rb_test_5.setText(answer5[0]);
			break;
		}
		// A stored 0 falls through to default, so an unanswered page stays with nothing checked
		// after the clearCheck call in onClick.
		switch (result[index]) {
		case 1:
			rb_test_1.setChecked(true);
			break;
		case 2:
			rb_test_2.setChecked(true);
			break;
		case 3:
			rb_test_3.setChecked(true);
			break;
		case 4:
			rb_test_4.setChecked(true);
			break;
		case 5:
			rb_test_5.setChecked(true);
			break;
		default:
			break;
		}
	}
}
