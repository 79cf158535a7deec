/*
 * Covers the 33-question constitution test, its result page and the saved copy that Me_test opens.
 * The first test answers through the screen and saves. It then installs an unsaved later MyTest
 * through ECApplication.setMytest and checks that Me_test still opens the saved result. The second
 * test writes score arrays into a MyTest set on ECApplication and reads the verdict and top-score
 * lines.
 */
package com.weldanix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import com.weldanix.me.Me_test;

import net.garneto.activity.ECApplication;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Test_tzbsTest extends HealthScreens {
	/**
	 * Index k is the radio button for answer value k+1.
	 */
	static final int[] BUTTONS = { R.id.rb_test_1, R.id.rb_test_2, R.id.rb_test_3, R.id.rb_test_4, R.id.rb_test_5 };

	/** 33 answers, the last one needed for 血瘀质 (questions 19, 22, 24, 33) to reach 11; save; Me_test shows it. */
	@Test
	public void answersToConstitutionSavedForMeTest() throws Exception {
		loginNewUser();
		Test_tzbs a = open(tile(1));
		// going back to an answered question shows its answer
		click(a, BUTTONS[0]);
		click(a, R.id.iv_test_top_right);
		click(a, R.id.iv_test_top_left);
		assertTrue(((RadioButton) a.findViewById(BUTTONS[0])).isChecked());
		for (int q = 0; q < 33; q++) {
			assertTrue(text(a, R.id.tv_test_question_title).startsWith(String.format("第%02d题", q + 1)));
			// Indices 18, 21 and 23 score 3 and index 32 scores 2, so 血瘀质 totals 3+3+3+2=11; every
			// other answer is 1.
			int answer = q == 18 || q == 21 || q == 23 ? 3 : q == 32 ? 2 : 1;
			click(a, BUTTONS[answer - 1]);
			// Next is tapped on every question but the last, where OK starts the result page.
			click(a, q < 32 ? R.id.iv_test_top_right : R.id.buttonOk);
		}
		Test_tzbs_result r = open(shadowOf(a).getNextStartedActivity());
		assertEquals("血瘀质【是】", text(r, R.id.resulttext));
		assertEquals("您得分最高的是：血瘀质：11", text(r, R.id.tv_result_0));
		// The guide for 血瘀质 is entry 5 of MyTest's guide table.
		assertEquals(new MyTest().getGuide()[5], text(r, R.id.tv_guide));

		r.findViewById(R.id.btn_save).performClick();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, r.findViewById(R.id.btn_quit).getVisibility());

		// a later test left unsaved does not replace what Me_test shows
		MyTest later = new MyTest();
		// An all-zero later test is put in place without saving, and Me_test must still open the
		// saved 血瘀质 result.
		later.setResult(new int[33]);
		ECApplication.setMytest(later);
		Me_test me = Robolectric.buildActivity(Me_test.class).setup().get();
		assertEquals(View.VISIBLE, me.findViewById(R.id.test_tizhi).getVisibility());
		click(me, R.id.test_tizhi);
		Test_tzbs_result saved = open(shadowOf(me).getNextStartedActivity());
		assertEquals("血瘀质【是】", text(saved, R.id.resulttext));
		assertEquals(new MyTest().getGuide()[5], text(saved, R.id.tv_guide));
	}

	/**
	 * Fills all 33 answers with 1 and sets index 0 to 5, then writes each score into the index at
	 * the same position in groups before building the result page from that MyTest.
	 */
	static Test_tzbs_result result(int[] groups, int... scores) {
		int[] all = new int[33];
		java.util.Arrays.fill(all, 1);
		all[0] = 5;
		for (int i = 0; i < groups.length; i++) {
			all[groups[i]] = scores[i];
		}
		MyTest t = new MyTest();
		t.setResult(all);
		ECApplication.setMytest(t);
		return Robolectric.buildActivity(Test_tzbs_result.class).setup().get();
	}

	/** A constitution "is" from 11; 平和 only while every other score is below 8. */
	@Test
	public void constitutionRules() {
		loginNewUser();
		int[] qxz = { 1, 2, 3, 13 }, qyz = { 4, 5, 6, 7 };
		// Indices 1, 2, 3 and 13 total 2+3+3+3=11 for 气虚质, which counts as "is". At 10 it only
		// tends to be, and 平和质 then heads the top-score line.
		Test_tzbs_result r = result(qxz, 2, 3, 3, 3);
		assertEquals("气虚质【是】", text(r, R.id.resulttext));
		assertEquals("您得分最高的是：气虚质11", text(r, R.id.tv_result_0));
		r = result(qxz, 2, 3, 3, 2);
		assertEquals("气虚质【倾向是】", text(r, R.id.resulttext));
		assertTrue(text(r, R.id.tv_result_0).startsWith("您得分最高的是：平和质"));

		// 气郁质 totals 7 here, below 8, so 平和质 counts as "is" and its guide is entry 8. At 8 it
		// drops to "tends to".
		r = result(qyz, 2, 2, 2, 1);
		assertEquals("平和质【是】", text(r, R.id.resulttext));
		assertEquals("您得分最高的是：平和质25", text(r, R.id.tv_result_0));
		assertEquals(new MyTest().getGuide()[8], text(r, R.id.tv_guide));
		r = result(qyz, 2, 2, 2, 2);
		assertEquals("平和质【倾向是】", text(r, R.id.resulttext));
	}
}
