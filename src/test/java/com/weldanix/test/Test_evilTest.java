/*
 * Plays the ten-question test reached from tile(7). Each answer tap moves the question counter on,
 * and after ten answers the result layout shows a star picture chosen by the sum of the answers.
 * The first test reaches a result and checks that replay opens a fresh screen. The second builds
 * the activity directly and feeds sums at each band edge. picture reads which drawable resource
 * the result image was created from.
 */
package com.weldanix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class Test_evilTest extends HealthScreens {
	/**
	 * Index k is the answer counted as k+1 toward the sum, which the greedy spreading in bands
	 * relies on.
	 */
	static final int[] ANSWERS = { R.id.layout_evil1, R.id.layout_evil2, R.id.layout_evil3, R.id.layout_evil4 };

	static int picture(Test_evil a) {
		return shadowOf(((ImageView) a.findViewById(R.id.evil_result1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tenQuestionsToTheBandThenReplay() throws Exception {
		loginNewUser();
		Test_evil a = open(tile(7));
		click(a, R.id.tv_start);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_question).getVisibility());
		for (int q = 1; q <= 10; q++) {
			assertEquals(String.valueOf(q), text(a, R.id.evil_index));
			// Choosing the second option ten times gives a sum of 20, the lower edge of the star3
			// band.
			click(a, R.id.layout_evil2);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_result).getVisibility());
		assertEquals(R.drawable.star3, picture(a));
		assertTrue(text(a, R.id.evil_result2).startsWith("KURURU"));

		// Replay finishes this screen and starts a new one, which opens straight at question 1.
		click(a, R.id.tv_replay);
		Intent replay = shadowOf(a).getNextStartedActivity();
		assertTrue(a.isFinishing());
		Test_evil again = open(replay);
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_question).getVisibility());
		assertEquals("1", text(again, R.id.evil_index));
	}

	/** The six bands of the sum of ten answers (1..4 each), at their edges. */
	@Test
	public void bands() {
		int[][] edges = { { 14, R.drawable.star1 }, { 15, R.drawable.star2 }, { 19, R.drawable.star2 },
				{ 20, R.drawable.star3 }, { 25, R.drawable.star4 }, { 29, R.drawable.star4 }, { 30, R.drawable.star5 },
				{ 34, R.drawable.star5 }, { 35, R.drawable.star6 }, { 40, R.drawable.star6 } };
		for (int[] e : edges) {
			// With the replay extra the questions show at once, so answers are tapped without a
			// start tap.
			ActivityController<Test_evil> c = Robolectric.buildActivity(Test_evil.class, new Intent().putExtra("replay", "1"));
			Test_evil a = c.setup().get();
			// Every answer counts at least 1, so extra is what must be spread above the base of
			// 10, up to 3 per question; sum 25 gives extra 15, which makes five answers of 4 and
			// five of 1.
			int extra = e[0] - 10;
			for (int q = 0; q < 10; q++) {
				int add = Math.min(3, extra);
				extra -= add;
				click(a, ANSWERS[add]);
			}
			assertEquals("sum " + e[0], e[1], picture(a));
			c.destroy();
		}
	}
}
