/*
 * Stores favourites for a new user directly through the favor interface, then reaches the
 * favourites screen the way a user does: main screen, personal centre tab, me_collect row. The
 * news list is paged. Twenty-one news favourites fill page 1 with 20 rows plus a footer row, and
 * scrolling to the end brings the 21st and the last-page footer text. The second title switches to
 * the encyclopaedia list, whose one row opens Infor_infor with the article id and type as extras.
 */
package com.weldanix.me;

import static com.weldanix.fragment.Fragment1Test.footer;
import static com.weldanix.fragment.Fragment1Test.scrollToEnd;
import static com.weldanix.fragment.Fragment1Test.tapRow;
import static com.weldanix.fragment.Fragment1Test.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.garneto.activity.IndexActivity;
import net.garneto.activity.Infor_infor;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.AppTest;

/** My favourites, opened from the personal centre tab. */
public class MeCollectTest extends AppTest {

	@Test
	public void favouritesOfThisUserInTwoPagesWithNextPages() {
		loginNewUser();
		// 21 news and one encyclopaedia article as this user's favourites
		for (int id = 101; id <= 121; id++) {
			call("http://www.portal.example/index2.php?s=/interfaces/Document/favor/", "id", "" + id, "type", "ZIXUN");
		}
		call("http://www.portal.example/index2.php?s=/interfaces/Document/favor/", "id", "130", "type", "BAIKE");

		// The main screen is built only after the favourites exist, so the favourites screen sees
		// them on its first load.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		advance(1000);
		index.findViewById(R.id.text5).performClick();
		settle();
		index.findViewById(R.id.me_collect).performClick();
		Intent start = shadowOf(index).getNextStartedActivity();
		assertEquals(Me_collect.class.getName(), start.getComponent().getClassName());

		Me_collect a = Robolectric.buildActivity(Me_collect.class, start).setup().get();
		settle();
		// 20 data rows plus 1 footer row; ListView counts the footer as a row.
		assertEquals(20 + 1, a.list_news.getCount());
		assertEquals("健康快讯 第1期", text(a.list_news, 0, R.id.infor_title));
		scrollToEnd(a.list_news);
		// The scroll loads page 2, which holds the one remaining favourite: 21 rows plus the
		// footer.
		assertEquals(21 + 1, a.list_news.getCount());
		assertEquals("已至尾页...", footer(a.list_news));

		a.findViewById(R.id.collect_title2).performClick();
		settle();
		// One BAIKE favourite plus the footer row.
		assertEquals(1 + 1, a.list_baike.getCount());
		assertEquals("常见病百科 第4期", text(a.list_baike, 0, R.id.infor_title));
		Intent article = tapRow(a, a.list_baike, 0);
		assertEquals(Infor_infor.class.getName(), article.getComponent().getClassName());
		// The article id and type arrive under the extras "infomations" and "infomations00", as
		// the names stand.
		assertEquals("130", article.getStringExtra("infomations"));
		assertEquals("BAIKE", article.getStringExtra("infomations00"));
	}
}
