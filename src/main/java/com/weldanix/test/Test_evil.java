/*
 * Runs a ten-question quiz screen that moves from a start panel, through the question panel, to a
 * result panel. The static index points at the current question, and pressData fills the title and
 * four answer views from the parallel text arrays at that position. Each tap on an answer row
 * stores a score of 1 to 4 in result and moves to the next question. After the tenth answer,
 * resultData adds up the scores and picks one of six image and text pairs. The replay button
 * relaunches the activity with a "replay" extra so the quiz starts again at the first question,
 * skipping the start panel.
 */
package com.weldanix.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridanor.android.Activity;

import java.util.ArrayList;
import java.util.List;

import net.garneto.activity.R;

public class Test_evil extends Activity implements View.OnClickListener {

	private LinearLayout lay_start;
	private LinearLayout lay_main;
	private RelativeLayout lay_result;
	private TextView tv_start;
	private TextView tv_replay;

	private TextView tv_index;
	private TextView tv_title;
	private TextView tv_evil1;
	private TextView tv_evil2;
	private TextView tv_evil3;
	private TextView tv_evil4;

	private LinearLayout layout_evil1;
	private LinearLayout layout_evil2;
	private LinearLayout layout_evil3;
	private LinearLayout layout_evil4;

	private ImageView result_1;
	private TextView result_2;
	private TextView result_3;

	/**
	 * Static, so its value is shared by every instance of this activity and outlives any one of
	 * them. onDestroy and the replay path set it back to 0; without that, a new launch would
	 * resume at a stale question.
	 */
	private  static int index = 0;
	/**
	 * Filled in resultData with one Picture per entry of result1, in the same order, so
	 * pictures.get(n) matches result2[n] and result3[n].
	 */
	private List<Picture> pictures;

	protected String relayouIntent;
	protected int relay = 0;

	/**
	 * Attached to the start button; it hides the intro panel and shows the first question, which
	 * onCreate has already filled in.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			lay_start.setVisibility(View.GONE);
			lay_main.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Starts a fresh instance of this activity with the "replay" extra and closes this one. The
	 * new instance gets a zeroed result array, and onCreate there resets index.
	 */
	View.OnClickListener reclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			relay = 1;
			Intent intent = new Intent(Test_evil.this,Test_evil.class);
			intent.putExtra("replay", "1");
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_evil);

		setRightTouchFinish(false);
		this.initTitleBar(R.id.title_bar, "腹黑指数测试");
		this.lay_start = (LinearLayout)this.findViewById(R.id.evil_start);
		this.lay_main = (LinearLayout)this.findViewById(R.id.layout_question);
		this.lay_result = (RelativeLayout)this.findViewById(R.id.layout_result);
		this.tv_start = (TextView)this.findViewById(R.id.tv_start);
		this.tv_replay = (TextView)this.findViewById(R.id.tv_replay);
		this.tv_index = (TextView)this.findViewById(R.id.evil_index);
		this.tv_title = (TextView)this.findViewById(R.id.evil_title);
		this.tv_evil1 = (TextView)this.findViewById(R.id.evil_1);
		this.tv_evil2 = (TextView)this.findViewById(R.id.evil_2);
		this.tv_evil3 = (TextView)this.findViewById(R.id.evil_3);
		this.tv_evil4 = (TextView)this.findViewById(R.id.evil_4);
		this.layout_evil1 = (LinearLayout)this.findViewById(R.id.layout_evil1);
		this.layout_evil2 = (LinearLayout)this.findViewById(R.id.layout_evil2);
		this.layout_evil3 = (LinearLayout)this.findViewById(R.id.layout_evil3);
		this.layout_evil4 = (LinearLayout)this.findViewById(R.id.layout_evil4);


		this.result_1 = (ImageView)this.findViewById(R.id.evil_result1);
		this.result_2 = (TextView)this.findViewById(R.id.evil_result2);
		this.result_3 = (TextView)this.findViewById(R.id.evil_result3);

		tv_start.setOnClickListener(click);
		tv_replay.setOnClickListener(reclick);
		layout_evil1.setOnClickListener(this);
		layout_evil2.setOnClickListener(this);
		layout_evil3.setOnClickListener(this);
		layout_evil4.setOnClickListener(this);


		// Only a replay launch carries this extra. It skips the start panel and forces index to 0
		// before the first pressData call.
		relayouIntent = getIntent().getStringExtra("replay");
		if(relayouIntent != null){
			lay_start.setVisibility(View.GONE);
			lay_main.setVisibility(View.VISIBLE);
			index = 0 ;
		}

		pressData(index);

	}

	/**
	 * Putting index back to 0 here means the next normal launch begins at question 1 instead of
	 * where this instance stopped.
	 */
	@Override
	protected void onDestroy() {
		index = 0 ;
		lay_start.setVisibility(View.VISIBLE);
		lay_result.setVisibility(View.GONE);
		super.onDestroy();
	}

	/**
	 * pressId must be 0 to 9, since every text array has ten entries. The on-screen number is
	 * one-based, so pressId 0 shows "1".
	 */
	public void pressData(int pressId){
		this.tv_index.setText(String.valueOf(pressId+1));
		this.tv_title.setText(titles[pressId]);
		this.tv_evil1.setText(answer1[pressId]);
		this.tv_evil2.setText(answer2[pressId]);
		this.tv_evil3.setText(answer3[pressId]);
		this.tv_evil4.setText(answer4[pressId]);
	}

	/**
	 * Receives taps from the four answer rows. Choosing row n stores the score n at result[index],
	 * so every answered question holds a value from 1 to 4.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_evil1:
			result[index] = 1;
			break;
		case R.id.layout_evil2:
			result[index] = 2;
			break;
		case R.id.layout_evil3:
			result[index] = 3;
			break;
		case R.id.layout_evil4:
			result[index] = 4;
			break;
		}

		// For questions 0 to 8 this advances and redraws. At index 9 the last answer is recorded
		// and the result panel is shown. Index stays at 9 there, so another tap would overwrite
		// result[9] and compute the result again.
		if(index<9){
			index = index + 1;
			pressData(index);
		}else if (index==9){
			resultData();
		}

	}

	@Override
	public boolean onMenuClick(View v) {
		return super.onMenuClick(v);
	}

	/**
	 * Swaps the question panel for the result panel, then fills the image and both text views for
	 * the band that the total falls into.
	 */
	private void resultData() {
		lay_main.setVisibility(View.GONE);
		lay_result.setVisibility(View.VISIBLE);
		pictures = new ArrayList<Picture>();
		for(int i=0;i<result1.length;i++){
			Picture picture = new Picture(result1[i]);
			pictures.add(picture);
		}

		// each answer scores 1 to 4; the total over all questions picks the result
		int sum = 0;
		for(int i = 0;i<result.length;i++){
				sum = sum+result[i];
		}

		// The bands do not overlap and together cover 10 to 40, so exactly one block runs. For
		// example, ten answers of 2 give 20, which selects band 2: the third image and text. Ten
		// answers of 4 give 40, which selects band 5.
		if(sum<=14){
			result_1.setImageResource(pictures.get(0).getImageId());
			result_2.setText(result2[0]);
			result_3.setText(result3[0]);
		}
		if(sum>=15&&sum<=19){
			result_1.setImageResource(pictures.get(1).getImageId());
			result_2.setText(result2[1]);
			result_3.setText(result3[1]);
		}
		if(sum>=20&&sum<=24){
			result_1.setImageResource(pictures.get(2).getImageId());
			result_2.setText(result2[2]);
			result_3.setText(result3[2]);
		}
		if(sum>=25&&sum<=29){
			result_1.setImageResource(pictures.get(3).getImageId());
			result_2.setText(result2[3]);
			result_3.setText(result3[3]);
		}
		if(sum>=30&&sum<=34){
			result_1.setImageResource(pictures.get(4).getImageId());
			result_2.setText(result2[4]);
			result_3.setText(result3[4]);
		}
		if(sum>=35&&sum<=40){
			result_1.setImageResource(pictures.get(5).getImageId());
			result_2.setText(result2[5]);
			result_3.setText(result3[5]);
		}
	}

	/**
	 * Holds one drawable resource id for the result image. The no-argument constructor leaves the
	 * id at 0.
	 */
	class Picture {
		private int imageid;

		public int getImageId() {
			return imageid;
		}

		public Picture(int imageId) {
			this.imageid = imageId;
		}

		public Picture() {

		}
	}

	/**
	 * titles and answer1 to answer4 are parallel arrays of ten entries each, indexed by question
	 * number. answerN holds the text of the option that scores N.
	 */
	private String[] titles = {"清晨起床的闹钟坏了，你会： ","跟朋友一起去吃甜食，如果她帮你点了你不喜欢的食物，你会： ",
			"如果在路上捡到一个钱包，你会：","因为考试没考好，妈妈不给你零用钱，你会： ",
			"遇到自己喜欢的人，而他（她）另有喜欢的人，你会： ","本想跟同伴去旅行，却刚好错过上飞机的时间，你会：",
			"听到某人在背后讲自己的坏话，你会： ", "悬崖边上，母亲、好友、宠物，只能救一个的话，你会：",
			"如果上帝答应赐予你一样宝贝，你希望是：","如果被别人认为自己是个腹黑的人，你会："};
	private String[] answer1 =	{"赶紧爬起来去上学","直接告诉她自己不喜欢吃 ","立刻交给警察","用功读书，争取下次取得好成绩","还是直接向他（她）表白","祈祷同伴们平安回来",
			"立刻发脾气","救母亲","用不完的黄金","打死都不愿意承认"  };
	private String[] answer2 = {"索性继续睡","退掉，重新再点一份自己喜欢的 ","看看里面是否有失主的联系方式","修改考试成绩","算了，不表白了","搭另外一班飞机去",
			"就当没听到，路过","救好友","享受不完的山珍海味","假装不明白腹黑的意思"};
	private String[] answer3 = {"一边想迟到的理由，一边慢慢起床","假装自己喜欢，并努力地吃掉","占为己有","偷拿零用钱"  ,"找个朋友向他（她）转达自己的表白","诅咒飞机失事","聚集另一群人，讲那人的坏话",
			"救宠物", "永远的生命","笑着承认" };
	private String[] answer4 ={"暗杀记迟到的老师","一边微笑一边把食物扔掉 ","打开看看里面有多少钱","抓住老师把柄，威胁他把自己的成绩改高","直接杀掉他（她）的意中人，然后去表白","在机场制造骚乱，让飞机不能起飞","回去钉小人","难以选择，干脆放弃，让他们自生自灭","与上帝相同的能力","以微笑掩饰，蒙混过去"};
	/**
	 * Six result images, one per score band, in the same order as result2 and result3.
	 */
	private int[] result1 = {R.drawable.star1,R.drawable.star2,R.drawable.star3,R.drawable.star4,R.drawable.star5,R.drawable.star6};
	/**
	 * One score per question, indexed like titles. Entries stay 0 until that question is answered.
	 */
	private int[] result  =new int[10];
	/**
	 * Result headings and descriptions, indexed by score band 0 to 5, which matches pictures.
	 */
	private String[] result2 = {"小樱（《翼—TSUBASA》/《翼·年代记》） ","冲田总悟（《银魂》） ","KURURU（《Keroro军曹》） ","壹原侑子（《***HOLIC》） ","鲁鲁修（《反叛的鲁鲁修》）","蓝染恝右介（《BLEACH死神》）"};
	private String[] result3 = {"如大家所见，小樱是个非常单纯善良的好孩子，如小樱般天真纯洁的你，也许连腹黑是什么意思都不明白，就在别人的教唆下做了这个测试。这里也不多解释腹黑的意思了，总之，这是个测验邪恶体质的测试，不适合您这样的人参与","总是面无表情扛着一个火箭炮的“小葱头”，其腹黑程度还算正常，至少他的腹黑只是针对土方。所以拥有冲田总悟腹黑程度的你，在大部分人看起来也是个正常人，只是有些时候喜欢捉弄一下自己的死党，大家一起开心一下，危险系数并不算高。","对KURURU而言，看着同伴掉下坑是它最的乐趣，如果那个坑是它本人亲自所挖，乐趣则会翻上一倍。但此人最大的弱点就是——同伴们都知道它腹黑所以就算被整到，也会自认倒霉，谁让自己遇到KURURU呢。有着与他相同特点的你，在同伴眼中的腹黑暴露无疑，如果想要的到整人的乐趣，还得让自己看起来更纯良一些哦。","侑子浑身上下都是个谜，她爱看漫画、好吃，却也抽烟、喝酒。库洛死了，而她还活着。有时像孩子一样活泼，有时又像老人一样阴沉，还经常喜欢说出一些意义不明的话，让人冥思苦想。有着和侑子一样腹黑指数的你，在同伴之中也是非常具有神秘气质的人，就算偶然发生的整人事件，也归于世界发展的必然，城府相当深呐。","因为意外而拥有了可以改变世界能力的鲁路修，从一个单纯的少年转型为腹黑领袖，从此踏上革命之路。与鲁路修类似的你，曾也有过天真的少年时光，只因遇到过某腹黑型的朋友而被拖下水，便义无返顾地走上了这条“我不腹黑谁腹黑”的天涯不归路。其梦想是改变现在的生活，也因此而努力，也算是走上一条阳光型的腹黑路","此人乃腹黑型人中最为典型的代表。尸魂界中，一脸纯良鸟兽无害的蓝大叔，竟是暗地策划了如此惊天动地的反动计划。整个尸魂界的人都被他欺骗了，就连最崇拜和信任他的小桃也没有幸免。用蓝大叔的话来说崇拜是距理解最远的距离，所以小桃被骗也在情理之中。而具有蓝染这样腹黑程度的你非常聪明，无论走到哪里都会被认为是大好人一个，而其实是内心极为扭曲，经常用温柔来掩饰你的腹黑，被你暗算过的人，都不知道自己是怎么死的，危险系数极高。"};

}
