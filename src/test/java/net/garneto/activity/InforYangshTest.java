/*
 * Opens Infor_yangsh from home menu category 4 and checks its four season tabs, each with its own
 * list. The first list pages from 20 to 21 items, and its last row opens article 171. Tapping the
 * second tab loads that list, whose two items fit on one page.
 */
package net.garneto.activity;

import static com.weldanix.fragment.Fragment1Test.footer;
import static com.weldanix.fragment.Fragment1Test.openCategory;
import static com.weldanix.fragment.Fragment1Test.scrollToEnd;
import static com.weldanix.fragment.Fragment1Test.tapRow;
import static com.weldanix.fragment.Fragment1Test.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.AppTest;

/** The four-tab section, opened from the home menu's YANGSH_ category. */
public class InforYangshTest extends AppTest {

	@Test
	public void fourChildCategoriesAsTabsEachWithItsPagedList() {
		Infor_yangsh a = Robolectric.buildActivity(Infor_yangsh.class, openCategory(4)).setup().get();
		settle();
		int[] tabs = { R.id.info_state1, R.id.info_state2, R.id.info_state3, R.id.info_state4 };
		String[] titles = { "春季", "夏季", "秋季", "冬季" };
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((TextView) a.findViewById(tabs[i])).getText().toString());
		}
		// These counts include one footer row and no header.
		assertEquals(20 + 1, a.list_zixun1.getCount());
		assertEquals("春季养生 第1期", text(a.list_zixun1, 0, R.id.infor_title));
		scrollToEnd(a.list_zixun1);
		assertEquals(21 + 1, a.list_zixun1.getCount());
		assertEquals("已至尾页...", footer(a.list_zixun1));
		// Position 20 is the 21st item, the one that page 2 added.
		Intent article = tapRow(a, a.list_zixun1, 20);
		assertEquals(Infor_infor.class.getName(), article.getComponent().getClassName());
		assertEquals("171", article.getStringExtra("infomations"));

		a.findViewById(R.id.info_state2).performClick();
		// settle lets the second tab's list load before it is read.
		settle();
		assertEquals(2 + 1, a.list_zixun2.getCount());
		assertEquals("夏季养生 第2期", text(a.list_zixun2, 1, R.id.infor_title));
		assertEquals("数据已全部加载。", footer(a.list_zixun2));
	}
}
