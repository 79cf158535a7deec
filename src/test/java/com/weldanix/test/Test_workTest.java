/*
 * Follows one branching path through the work quiz reached from tile(5). Each answer jumps to the
 * question that option leads to, ending at question 18, which shows a third answer. Choosing that
 * answer shows result C, and the menu button starts the same screen afresh and finishes this one.
 */
package com.weldanix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import net.garneto.activity.R;

import org.junit.Test;

public class Test_workTest extends HealthScreens {

	@Test
	public void branchesToAResultAndRestarts() throws Exception {
		loginNewUser();
		Test_work a = open(tile(5));
		click(a, R.id.tv_work_start);
		// 1 →(2nd) 3 →(1st) 5 →(2nd) 7 →(2nd) 9 →(2nd) 11 →(2nd) 13 →(3rd) 16 →(1st) 18
		int[] path = { R.id.answer2, R.id.answer1, R.id.answer2, R.id.answer2, R.id.answer2, R.id.answer2, R.id.answer3,
				R.id.answer1 };
		for (int id : path) {
			click(a, id);
		}
		// Question 18 is reached only if every jump on the traced path was taken as listed.
		assertTrue(text(a, R.id.tv_title).startsWith("第18题"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.answer3).getVisibility());
		assertEquals("鼻子上", text(a, R.id.answer1));
		assertEquals("额头上", text(a, R.id.answer3));

		click(a, R.id.answer3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_result).getVisibility());
		assertEquals("C、不会是穷光蛋", text(a, R.id.tv_result_title));

		a.getTitleBar().getMenuButton().performClick();
		assertEquals(Test_work.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
