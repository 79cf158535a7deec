/*
 * Walks the picture-puzzle pager. page finds the pager child whose title matches. check verifies
 * that page's picture resource, taps one answer and checks the start of the interpretation text.
 * Tapping numbered title links brings other pages into the pager. The menu button is hidden on the
 * first page and shown on page 11, where its dialog's positive button ends the screen with a
 * thank-you toast.
 */
package com.weldanix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Test_mentalTest extends HealthScreens {

	/** The page of the pager that shows this title. */
	static View page(Test_mental a, String title) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.mental_Pager);
		// Only pages the pager has created as children are searched, so the tests tap a title link
		// first to bring a distant page in.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			if (((TextView) p.findViewById(R.id.mental_title)).getText().toString().equals(title)) {
				return p;
			}
		}
		// A missing title fails with its name instead of returning null.
		throw new AssertionError("no page " + title);
	}

	static void check(View page, int image, int button, String text) {
		assertEquals(image, shadowOf(((ImageView) page.findViewById(R.id.mental_image)).getDrawable()).getCreatedFromResId());
		// The answer is tapped before the text is read, because the expected text is the
		// interpretation for that answer.
		page.findViewById(button).performClick();
		assertTrue(((TextView) page.findViewById(R.id.mentaltext)).getText().toString().startsWith(text));
	}

	@Test
	public void pagesWithPicturesAndInterpretationsThenDone() throws Exception {
		loginNewUser();
		Test_mental a = open(tile(4));
		check(page(a, "1. 是兔子还是鸭子？"), R.drawable.mantel01, R.id.mental_1, "凡是第一眼看上图是鸭子的");
		assertEquals(View.INVISIBLE, a.getTitleBar().getMenuButton().getVisibility());

		click(a, R.id.textview_03);
		check(page(a, "3. 直线还是曲线"), R.drawable.mantel03, R.id.mental_2, "图里的横线都是平行的");
		click(a, R.id.textview_09);
		check(page(a, "9. 迷宫---职业测试题"), R.drawable.mantel09, R.id.mental_1, "终点A的人");

		click(a, R.id.textview_11);
		page(a, "11. 感情波动测试题");
		assertEquals(View.VISIBLE, a.getTitleBar().getMenuButton().getVisibility());
		a.getTitleBar().getMenuButton().performClick();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle runs the pending work from the dialog button, so the toast and the finish can be
		// seen.
		settle();
		assertEquals("谢谢您的使用！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
