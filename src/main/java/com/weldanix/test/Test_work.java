/*
 * Runs a twenty-question quiz screen whose answers lead to one of five results. onCreate binds the
 * views and fills in question 0 through pressData, and tapping the start text swaps the start
 * panel for the question panel. Each answer tap goes to onClick, which treats the shared index
 * field as the current question number and moves it forward by a step set per question, so the
 * answer chosen decides which question comes next. On questions 16 to 19 some answers set flag and
 * call resultData, which swaps in the result panel. The menu button then restarts the activity to
 * begin again.
 */
package com.weldanix.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridanor.android.Activity;

import net.garneto.activity.R;

/**
 * Acts as the click listener for the three answer buttons, while the start text uses the separate
 * startclick listener.
 */
public class Test_work extends Activity implements OnClickListener {
	private TextView tv_work_start, tv_title, tv_result_title,
			tv_result_content;
	/**
	 * The start, question and result panels that startclick, resultData and onMenuClick switch
	 * between.
	 */
	private LinearLayout lay_start, lay_main, lay_result;
	private RadioGroup radioGroup;
	private RadioButton rb_1, rb_2, rb_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_work);

		initTitleBar(R.id.title_bar, "事业测试");
		tv_work_start = (TextView) findViewById(R.id.tv_work_start);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_result_title = (TextView) findViewById(R.id.tv_result_title);
		tv_result_content = (TextView) findViewById(R.id.tv_result_content);

		lay_start = (LinearLayout) findViewById(R.id.work_main);
		lay_main = (LinearLayout) findViewById(R.id.layout_question);
		lay_result = (LinearLayout) findViewById(R.id.layout_result);

		radioGroup = (RadioGroup) findViewById(R.id.group_work);
		rb_1 = (RadioButton) findViewById(R.id.answer1);
		rb_2 = (RadioButton) findViewById(R.id.answer2);
		rb_3 = (RadioButton) findViewById(R.id.answer3);

		// startclick is a field set during construction, so it already exists when onCreate runs.
		tv_work_start.setOnClickListener(startclick);
		rb_1.setOnClickListener(this);
		rb_2.setOnClickListener(this);
		rb_3.setOnClickListener(this);

		// index is still 0 here, so this shows the first question with its two answers.
		pressData(index);
	}

	OnClickListener startclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			lay_start.setVisibility(View.GONE);
			lay_main.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Current question number, from 0 to 19. onClick only ever moves it forward, and every path
	 * keeps it within the 20 titles. For example, the third answer on question 12 moves to 15, and
	 * the second answer on question 15 moves to 19.
	 */
	private int index = 0;
	/**
	 * Result number from 1 to 5, chosen on the last questions; resultData subtracts one from it to
	 * index the result arrays.
	 */
	private int flag;

	@Override
	public void onClick(View v) {
		// Each case is the current question, and the tapped button's id picks how far to jump. A
		// button with no case of its own falls to default and leaves index unchanged, so pressData
		// just redraws the same question.
		switch (index) {
		case 0:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (v.getId()) {
			case R.id.answer1:
				index += 2;
				break;
			case R.id.answer2:
				index += 1;
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (v.getId()) {
			case R.id.answer1:
				index += 2;
				break;
			case R.id.answer2:
				index += 1;
				break;
			default:
				break;
			}
			break;
		case 4:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 5:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 6:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 7:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 8:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 9:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 10:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 11:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		// From question 12 on, third answers appear and steps of 3 or 4 can skip questions. For
		// example, from 12 the first answer goes to 14 and the third goes to 15.
		case 12:
			switch (v.getId()) {
			case R.id.answer1:
				index += 2;
				break;
			case R.id.answer2:
				index += 1;
				break;
			case R.id.answer3:
				index += 3;
				break;
			default:
				break;
			}
			break;
		case 13:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			case R.id.answer3:
				index += 3;
				break;
			default:
				break;
			}
			break;
		case 14:
			switch (v.getId()) {
			case R.id.answer1:
				index += 1;
				break;
			case R.id.answer2:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 15:
			switch (v.getId()) {
			case R.id.answer1:
				index += 2;
				break;
			case R.id.answer2:
				index += 4;
				break;
			case R.id.answer3:
				index += 3;
				break;
			default:
				break;
			}
			break;
		// From question 16 on, some answers end the quiz: they set flag and show the result
		// instead of moving on. Here the first answer still moves to question 18.
		case 16:
			switch (v.getId()) {
			case R.id.answer2:
				flag = 4;
				resultData(flag);
				break;
			case R.id.answer3:
				flag = 5;
				resultData(flag);
				break;
			case R.id.answer1:
				index += 2;
				break;
			default:
				break;
			}
			break;
		case 17:
			switch (v.getId()) {
			case R.id.answer1:
				flag = 5;
				resultData(flag);
				// the index still moves on after showing the result
				index += 2;
				break;
			case R.id.answer2:
				index += 2;
				break;
			case R.id.answer3:
				flag = 3;
				resultData(flag);
				break;
			default:
				break;
			}
			break;
		// On questions 18 and 19 every listed answer ends the quiz and index stays put, so the
		// pressData call below only refreshes the hidden question panel.
		case 18:
			switch (v.getId()) {
			case R.id.answer1:
				flag = 1;
				resultData(flag);
				break;
			case R.id.answer2:
				flag = 3;
				resultData(flag);
				break;
			case R.id.answer3:
				flag = 2;
				resultData(flag);
				break;
			default:
				break;
			}
			break;
		case 19:
			switch (v.getId()) {
			case R.id.answer1:
				flag = 2;
				resultData(flag);
				break;
			case R.id.answer2:
				flag = 4;
				resultData(flag);
				break;
			case R.id.answer3:
				flag = 1;
				resultData(flag);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Runs after every tap, including taps that showed a result, so the question panel always
		// matches index and has its check mark cleared.
		pressData(index);
	}

	/**
	 * Fills in the question for the given number. The answer arrays are not indexed by question
	 * number: each case picks its own slots, and any question without a case reuses the second
	 * entries of answer1 and answer2 as its two answers.
	 */
	private void pressData(int index) {
		tv_title.setText(titles[index]);
		// Hidden first and shown again only by the cases that have a third answer. INVISIBLE keeps
		// the button's space in the layout, unlike GONE.
		rb_3.setVisibility(View.INVISIBLE);
		switch (index) {
		case 0:
			rb_1.setText(answer1[0]);
			rb_2.setText(answer2[0]);
			break;
		case 8:
			rb_1.setText(answer1[1]);
			rb_2.setText(answer2[2]);
			break;
		case 11:
			rb_1.setText(answer1[2]);
			rb_2.setText(answer2[3]);
			break;
		case 12:
			rb_3.setVisibility(View.VISIBLE);
			rb_1.setText(answer1[3]);
			rb_2.setText(answer2[4]);
			rb_3.setText(answer3[0]);
			break;
		case 13:
			rb_3.setVisibility(View.VISIBLE);
			rb_1.setText(answer1[4]);
			rb_2.setText(answer2[5]);
			rb_3.setText(answer3[1]);
			break;
		case 15:
			rb_3.setVisibility(View.VISIBLE);
			rb_1.setText(answer1[5]);
			rb_2.setText(answer2[6]);
			rb_3.setText(answer3[2]);
			break;
		case 16:
			rb_3.setVisibility(View.VISIBLE);
			rb_1.setText(answer1[6]);
			rb_2.setText(answer2[7]);
			rb_3.setText(answer3[3]);
			break;
		case 17:
			rb_3.setVisibility(View.VISIBLE);
			rb_1.setText(answer1[7]);
			rb_2.setText(answer2[8]);
			rb_3.setText(answer3[6]);
			break;
		case 18:
			rb_3.setVisibility(View.VISIBLE);
			rb_1.setText(answer1[8]);
			rb_2.setText(answer2[9]);
			rb_3.setText(answer3[4]);
			break;
		case 19:
			rb_3.setVisibility(View.VISIBLE);
			rb_1.setText(answer1[9]);
			rb_2.setText(answer2[10]);
			rb_3.setText(answer3[5]);
			break;
		default:
			rb_1.setText(answer1[1]);
			rb_2.setText(answer2[1]);
			break;
		}
		// Unchecks the button just tapped, so the next question starts with nothing selected.
		radioGroup.clearCheck();
	}

	/**
	 * Swaps the question panel for the result panel and shows the menu button used to retake the
	 * quiz. flag must be 1 to 5 to match the five result entries; flag 3, for example, shows the
	 * third title and text.
	 */
	private void resultData(int flag) {
		lay_main.setVisibility(View.GONE);
		lay_result.setVisibility(View.VISIBLE);
		getTitleBar().getMenuButton().setVisibility(View.VISIBLE);
		tv_result_title.setText(result_titles[flag - 1]);
		tv_result_content.setText(result_contents[flag - 1]);
	}

	@Override
	public boolean onMenuClick(View v) {
		tv_title.setText("");
		rb_1.setText("");
		rb_2.setText("");
		rb_3.setText("");
		startActivity(new Intent(this, Test_work.class));
		finish();
		lay_result.setVisibility(View.GONE);
		lay_main.setVisibility(View.VISIBLE);
		getTitleBar().getMenuButton().setVisibility(View.INVISIBLE);
		return super.onMenuClick(v);
	}

	/**
	 * Twenty question texts, one for each index value from 0 to 19.
	 */
	private String titles[] = {
			"第01题：你会在众人面前承认自己是一个拜金者吗",
			"第02题：喜欢看科幻电影吗?",
			"第03题：对流行的青春偶像剧嗤之以鼻?",
			"第04题：你平均一个月花在淘宝上的钱，比自己的一个月现实的生活费还要多?",
			"第05题：越来越讨厌拍照?",
			"第06题：你觉得自己有点儿逆生长现象?",
			"第07题：你会不自觉地就打一个冷颤吗?",
			"第08题：你经常做梦，醒来时发现自己泪流满面?",
			"第09题：发了工资后，你会去吃顿好的犒劳自己吗?",
			"第10题：平时也会关注一下农村致富经之类的节目吗?",
			"第11题：总是莫名感觉到很烦躁吗?",
			"第12题：在超市购买私人东西时遇见了前任情人，你会?",
			"第13题：你觉得一条又黑又长的隧道后会有什么景象?",
			"第14题：你认为佩戴哪个水晶，会给自己招来财富?",
			"第15题：差不多每年都会换换发型?",
			"第16题：你觉得下面哪种妖精最善良?",
			"第17题：口渴难耐时，你比较想吃哪种水果?",
			"第18题：跟喜欢的人约会，脸上却长了颗痘痘，你害怕长在哪?",
			"第19题：凭直觉，你觉得下面哪个颜色的钱包装了最多钱?",
			"第20题：假如你是个著名的女作家，会选择嫁给谁?" };
	/**
	 * answer1 and answer2 hold the first and second answer texts, and answer3 holds third ones.
	 * pressData picks the slot for each question by hand, so the order here must match its cases.
	 */
	private String answer1[] = { "会的", "是的", "静悄悄的溜开", "一个悬崖", "紫水晶",
			"蜘蛛精", "多汁的西瓜", "鼻子上", "黑色白色", "知名艺术家" };
	private String answer2[] = { "不会", "不是", "一般不会", "坦然地打招呼", "一个草原",
			"蓝水晶", "狐狸精", "鲜嫩的雪梨", "脸蛋上", "金色银色", "有钱商人" };
	private String answer3[] = { "一个湖泊", "黄水晶", "兔子精", "甜蜜的甘蔗", "粉色紫色",
			"政界要领", "额头上" };
	/**
	 * Five result titles and, below them, five matching texts; resultData reads both at flag minus
	 * one.
	 */
	private String result_titles[] = { "A、有钱人", "B、还是穷光蛋", "C、不会是穷光蛋",
			"D、维持现状", "E、会有一定存款" };
	private String result_contents[] = {
			"你是一个意志力坚强的人，现在没有钱不要紧，你觉得努力打拼就好了，你执着一样事情的时候会非常用心，所以赚起钱来，也会相当地用心。你打拼猛削钱的个性，让你有机会在五年后迈入有钱人的行列。不过，这个有钱，并不是亿万富翁，登上福布斯榜的那种。而是相对于你身边的一些熟人朋友，相比一下你的同期的同学，以前的同事，你会是居于他们之上的了。五年的时间是很重要的，如果抓紧了这五年，以后会有更大的飞跃。",
			"你是一个比较重视当下的人，乐观的人生观念，还有太爱享受的个性，就算给你十年的时间，恐怕也没有办法成为一名真正的有钱人。你的理财观念很弱，因为你认为自己很开心很好，而且心肠很好耳根子很软，基本上存上一点钱又会花掉，即使不是花在自己身上，也会花在亲人朋友身上。不过你又觉得，太有钱了也不是什么好事，不如拿来帮助应该帮助的人。这样你至少会觉得更加值得，所以你也无所谓到时候自己是不是一个穷光蛋了。",
			"本来嘛，你还算是一个懂得享受的人，觉得赚的钱，就是要用来花的嘛。可是慢慢长大，慢慢接受这个社会的现实，原本单纯，只想过一个小日子的你会突然意识到，钱是多么地重要，没有钱，将是多么地可怕，一切现实都无从谈起。好在，你运气不差，实力也不差。你是个潜力无穷的理财高手，你学习能力很强，开始可以判断分析，五年之内努力奋斗的你，就算到时候虽不会大富，却也是个绩优股。所以五年后，你一定不是穷光蛋。",
			"你还算是一个比较老实而厚道的人，在赚钱方面也有自己的一些想法。个人并不倾向于一辈子给人家打工，努力跻身有钱人阶层，是你努力的目标。给你五年的时间来赚钱，你并不是缺乏打拼的动力，但是五年后的你，还是只有这么多的钱。当然，要分析你为什么富不起来，原因可以找出一大堆。比如赚的多了，开销也多，比如运气之神总是没有站在你这一边，比如你把钱投到其他地方了，而还没有收到回报。",
			"　你会默默的努力，可能会去充电，也可能磨练自己的工作技能与相关能力，五年后的你会衣食无忧。你性格比较老实比较单纯，因此会默默的努力把自己份内的事情做好。虽然不会大富大贵，但是还是会因为你的节约与理性理财，而节约下来很多的钱。虽然不是真正的有钱人，但是你也绝对会有其他的收获。只要你努力一下，好好审视一番自我，未来的你，还是可以做到有一定的小钱的。" };
}
