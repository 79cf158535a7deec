/*
 * Tests the paged category lists opened from the home menu, using list helpers from Fragment1Test.
 * pageRefreshAndOpen builds whatever activity the menu intent names, then checks paging, refresh,
 * the search button's intent and one row's article intent. Two tests run it for a news category
 * and an encyclopaedia category. A third shows that an empty category toasts on load and again on
 * refresh.
 */
package net.garneto.activity;

import static com.weldanix.fragment.Fragment1Test.footer;
import static com.weldanix.fragment.Fragment1Test.openCategory;
import static com.weldanix.fragment.Fragment1Test.pullToRefresh;
import static com.weldanix.fragment.Fragment1Test.scrollToEnd;
import static com.weldanix.fragment.Fragment1Test.tapRow;
import static com.weldanix.fragment.Fragment1Test.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridanor.android.Activity;
import com.weldanix.utils.MyListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

/** A category's list (Infor_List) and an encyclopaedia category (Infor_baike), opened from the home menu. */
public class InforListTest extends AppTest {

	/**
	 * Opens menu category i: page 1 (20 of total rows), the next page, a refresh, the next page
	 * again (page 2, not 3), a row, the search button. Returns the row's intent.
	 */
	static Intent pageRefreshAndOpen(int i, int listId, int total, String category) throws Exception {
		Intent start = openCategory(i);
		// The class is taken from the menu intent, so one helper serves both list screens.
		Activity a = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start)
				.setup().get();
		settle();
		MyListView list = a.findViewById(listId);
		// The count is one header row, the 20 items of page 1 and one footer row.
		assertEquals(1 + 20 + 1, list.getCount());
		scrollToEnd(list);
		// Scrolling to the end loads the rest: with total 23, page 2 adds 3 for 25 rows, and the
		// footer reports the last page.
		assertEquals(1 + total + 1, list.getCount());
		assertEquals("已至尾页...", footer(list));

		pullToRefresh(list);
		// A refresh drops back to page 1's 20 items. The next scroll must load page 2 again and so
		// end at total.
		waitUntil(() -> list.getCount() == 1 + 20 + 1);
		scrollToEnd(list);
		assertEquals(1 + total + 1, list.getCount());

		a.getTitleBar().findViewById(R.id.menu_image).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(Infor_search.class.getName(), search.getComponent().getClassName());
		// The search intent carries this category's id and its category type.
		assertEquals(start.getStringExtra("infor_id"), search.getStringExtra("seartch_id"));
		assertEquals(category, search.getStringExtra("seartch_category"));

		// Position 1 is the first article after the header row.
		Intent article = tapRow(a, list, 1);
		assertEquals(Infor_infor.class.getName(), article.getComponent().getClassName());
		assertEquals(category, article.getStringExtra("infomations00"));
		return article;
	}

	@Test
	public void aCategoryWithNoArticlesRefreshes() {
		Intent start = new Intent().putExtra("infor_id", "999").putExtra("infor_title", "空").putExtra("infor_category", "ZIXUN");
		Infor_List a = Robolectric.buildActivity(Infor_List.class, start).setup().get();
		settle();
		// An empty category toasts on load, and the refresh must toast a second time.
		assertEquals("没有找到您要的信息", ShadowToast.getTextOfLatestToast());
		pullToRefresh(a.findViewById(R.id.list_xinli));
		settle();
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void newsCategoryPagesRefreshesAndOpensArticles() throws Exception {
		assertEquals("101", pageRefreshAndOpen(0, R.id.list_xinli, 23, "ZIXUN").getStringExtra("infomations"));
	}

	@Test
	public void encyclopaediaCategoryPagesRefreshesAndOpensArticles() throws Exception {
		Intent article = pageRefreshAndOpen(2, R.id.list_baike, 22, "BAIKE");
		assertEquals("127", article.getStringExtra("infomations"));
		assertEquals("疾病百科", article.getStringExtra("infomations0"));
	}
}
