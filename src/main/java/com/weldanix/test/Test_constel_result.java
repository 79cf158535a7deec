/*
 * Shows the crush-index result for one sign. The intent's position picks the same entry from NAMES
 * and from the index, text and advice tables, each of which holds twelve entries in sign order.
 */
package com.weldanix.test;

import android.os.Bundle;
import android.widget.TextView;

import com.bridanor.android.Activity;

import net.garneto.activity.R;

/**
 * 暗恋指数结果：所选星座（intent 的 "constel"，0 白羊座 … 11 双鱼座）的指数、说明与建议
 */
public class Test_constel_result extends Activity {
	/**
	 * Percent per sign, e.g. position 4 is 狮子座 and shows 90%.
	 */
	private int[] index = { 85, 60, 75, 70, 90, 55, 80, 65, 95, 50, 72, 68 };
	private String[] texts = { "白羊座直来直去，你的心意只要说出口，对方多半会认真考虑。",
			"金牛座慢热又念旧，长久的陪伴比一时的热情更能打动他（她）。",
			"双子座喜欢有趣的人，和他（她）聊得来，暗恋就成功了一半。",
			"巨蟹座重感情，细心的关怀会让他（她）慢慢靠近你。",
			"狮子座喜欢被欣赏，真诚的赞美最容易让他（她）注意到你。",
			"处女座心思细腻又挑剔，太过热情反而会让他（她）退缩。",
			"天秤座讲究气氛，一次得体的约会就能拉近你们的距离。",
			"天蝎座爱恨分明，他（她）需要确认你的真心才会回应。",
			"射手座热爱自由，和他（她）一起出去走走，感情升温很快。",
			"摩羯座务实谨慎，需要很长时间才会打开心扉。",
			"水瓶座看重精神交流，做他（她）的知己比做追求者更有效。",
			"双鱼座浪漫多情，一点小惊喜就能让他（她）心动。" };
	private String[] advices = { "建议：勇敢表白，不要拖太久。", "建议：耐心一点，细水长流。", "建议：多找共同话题。",
			"建议：在他（她）需要时出现。", "建议：大方地表达欣赏。", "建议：保持分寸，慢慢来。", "建议：用心安排一次约会。",
			"建议：用行动证明真心。", "建议：约他（她）一起旅行。", "建议：先做朋友，再谈感情。", "建议：和他（她）聊聊理想。",
			"建议：准备一份小礼物。" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_constel_result);
		setRightTouchFinish(false);
		initTitleBar(R.id.title_bar, "暗恋指数");
		// Without the extra the first sign is shown; the value must lie in 0 to 11, since it
		// indexes every array directly.
		int i = getIntent().getIntExtra("constel", 0);
		((TextView) findViewById(R.id.constel_title)).setText(Test_constel.NAMES[i]);
		((TextView) findViewById(R.id.constel_result)).setText("暗恋成功指数：" + index[i] + "%");
		((TextView) findViewById(R.id.constel_result1)).setText(texts[i]);
		((TextView) findViewById(R.id.constel_result2)).setText(advices[i]);
	}
}
