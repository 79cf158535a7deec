/*
 * Covers the 29-question lifestyle test and its result page. The first test logs in as the demo
 * user and checks navigation. It answers the third option everywhere, reads seven group lines on
 * the result page, and checks that the page's menu button finishes both screens. The second test
 * feeds raw score arrays through MyTest.setResultLife and reads each group's label, score and
 * colour at its band edges.
 */
package com.weldanix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Test_lifeTest extends HealthScreens {

	@Test
	public void everyQuestionOnceThenTheGroupResults() throws Exception {
		login("demo", "123456");
		Test_life a = open(tile(2));
		click(a, R.id.life_test_3);
		click(a, R.id.iv_test_top_right);
		// Question 2 has no answer yet, so this next tap is refused with a toast and the title
		// stays at 02.
		click(a, R.id.iv_test_top_right);
		assertEquals("还没选题呢 亲...", ShadowToast.getTextOfLatestToast());
		assertTrue(text(a, R.id.life_test_question_title).startsWith("第02题"));
		click(a, R.id.iv_test_top_left);
		assertTrue(text(a, R.id.life_test_question_title).startsWith("第01题"));
		// "经常" everywhere
		for (int q = 1; q <= 29; q++) {
			assertTrue(text(a, R.id.life_test_question_title).startsWith(String.format("第%02d题", q)));
			click(a, R.id.life_test_3);
			// The OK button stays invisible until question 29 is answered; no next tap is made on
			// the last question.
			if (q < 29) {
				assertEquals(View.INVISIBLE, a.findViewById(R.id.buttonOk).getVisibility());
				click(a, R.id.iv_test_top_right);
			}
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonOk).getVisibility());
		click(a, R.id.buttonOk);
		Intent started = shadowOf(a).getNextStartedActivity();
		Test_life_result r = open(started);
		assertEquals("演示用户", text(r, R.id.username));
		assertEquals("营养：非常好  10", text(r, R.id.life_result_1));
		assertEquals("运动：非常好  10", text(r, R.id.life_result_2));
		assertEquals("烟草使用情况：好  14", text(r, R.id.life_result_3));
		assertEquals("酒精和药物：非常好  8", text(r, R.id.life_result_4));
		assertEquals("压力的处理：非常好  8", text(r, R.id.life_result_5));
		assertEquals("安全：非常好  10", text(r, R.id.life_result_6));
		assertEquals("疾病的预防：非常好  10", text(r, R.id.life_result_7));

		// The result page's menu button ends with a thank-you toast and must finish the question
		// screen as well as itself.
		r.getTitleBar().getMenuButton().performClick();
		assertEquals("谢谢您的使用。", ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing() && a.isFinishing());
	}

	/**
	 * Pads the given scores with zeros to 29 values and hands them to a fresh MyTest through
	 * setResultLife, then builds the result page after a new login. The MyTest instance is dropped
	 * at once, so the page sees the scores only through state that setResultLife keeps outside it.
	 */
	static Test_life_result result(int... scores) {
		int[] all = new int[29];
		System.arraycopy(scores, 0, all, 0, scores.length);
		new MyTest().setResultLife(all);
		loginNewUser();
		return Robolectric.buildActivity(Test_life_result.class).setup().get();
	}

	/** Each group's band edges: nutrition 9/8, 6/5, 3/2; tobacco 10, above 10, 3-4; stress 8/7. */
	@Test
	public void groupBands() {
		// Nutrition is 3+3+2+1=9 here, its top band in green, and exercise is all zero, the worst
		// band in red. Index 8 alone gives tobacco 10, and indices 15 to 18 give stress 2+2+2+2=8.
		Test_life_result r = result(3, 3, 2, 1, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2);
		assertEquals("营养：非常好  9", text(r, R.id.life_result_1));
		assertEquals(Color.parseColor("#00ff00"), ((TextView) r.findViewById(R.id.life_result_1)).getCurrentTextColor());
		assertEquals("运动：非常不好。  0", text(r, R.id.life_result_2));
		assertEquals(Color.parseColor("#ff0000"), ((TextView) r.findViewById(R.id.life_result_2)).getCurrentTextColor());
		assertEquals("烟草使用情况：非常好  10", text(r, R.id.life_result_3));
		assertEquals("压力的处理：非常好  8", text(r, R.id.life_result_5));

		// Each group sits one step past its edge here: nutrition 8, tobacco 10+1=11 and stress 7,
		// each one band lower.
		r = result(3, 3, 2, 0, 0, 0, 0, 0, 10, 1, 0, 0, 0, 0, 0, 2, 2, 2, 1);
		assertEquals("营养：好  8", text(r, R.id.life_result_1));
		assertEquals("烟草使用情况：好  11", text(r, R.id.life_result_3));
		assertEquals("压力的处理：好  7", text(r, R.id.life_result_5));

		// Nutrition 3+1+1=5 is the bad band, shown in amber. Tobacco 2+2=4 is also bad, and stress
		// 2 is the worst band.
		r = result(3, 1, 1, 0, 0, 0, 0, 0, 0, 2, 2, 0, 0, 0, 0, 2, 0, 0, 0);
		assertEquals("营养：不好。  5", text(r, R.id.life_result_1));
		assertEquals(Color.parseColor("#ffcc33"), ((TextView) r.findViewById(R.id.life_result_1)).getCurrentTextColor());
		assertEquals("烟草使用情况：不好。  4", text(r, R.id.life_result_3));
		assertEquals("压力的处理：非常不好。  2", text(r, R.id.life_result_5));

		// A single value of 2 leaves every other score at zero, so nutrition 2 falls in its worst
		// band.
		r = result(2);
		assertEquals("营养：非常不好。  2", text(r, R.id.life_result_1));
	}
}
