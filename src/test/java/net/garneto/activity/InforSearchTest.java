package net.garneto.activity;

import static com.weldanix.fragment.Fragment1Test.footer;
import static com.weldanix.fragment.Fragment1Test.scroll;
import static com.weldanix.fragment.Fragment1Test.scrollToEnd;
import static com.weldanix.fragment.Fragment1Test.tapRow;
import static com.weldanix.fragment.Fragment1Test.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

/** Search, opened as the home tab and the list screens open it. */
public class InforSearchTest extends AppTest {

	static Infor_search open(String id, String category) {
		Intent intent = new Intent().putExtra("seartch_id", id).putExtra("infor_title", "搜索")
				.putExtra("seartch_category", category);
		return Robolectric.buildActivity(Infor_search.class, intent).setup().get();
	}

	static ListView search(Infor_search a, String text) {
		((EditText) a.findViewById(R.id.edit_search)).setText(text);
		a.getTitleBar().findViewById(R.id.menu_image).performClick();
		settle();
		return a.findViewById(R.id.list_search);
	}

	@Test
	public void emptyTextIsRefusedAndArticlesAreFoundAndPaged() throws Exception {
		Infor_search a = open("", "ZIXUN");
		// a scroll to the end before any search has answered asks for no next page
		scrollToEnd(a.findViewById(R.id.list_search));
		search(a, "");
		assertEquals("请不要输入空信息!", ShadowToast.getTextOfLatestToast());

		// 25 news hold 养生: 20, then 5 on page 2, shown as article rows
		ListView list = search(a, "养生");
		assertEquals(20 + 1, list.getCount());
		assertEquals("春季养生 第1期", text(list, 0, R.id.infor_title));
		scrollToEnd(list);
		assertEquals(25 + 1, list.getCount());
		assertEquals("数据已全部加载。", footer(list));
		Intent article = tapRow(a, list, 24);
		assertEquals(Infor_infor.class.getName(), article.getComponent().getClassName());
		assertEquals("175", article.getStringExtra("infomations"));
		// a next page that answers after a new search has begun is dropped; the text goes as it
		// was typed, spaces too
		list = search(a, "养生");
		scroll(list, 1);
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		while (busyWorkers()) {
			Thread.sleep(20);
		}
		list = search(a, "快讯 第2期");
		assertEquals(1 + 1, list.getCount());
		assertEquals("健康快讯 第2期", text(list, 0, R.id.infor_title));
	}

	@Test
	public void encyclopaediaSearchKeepsItsFilterOnPage2AndANewSearchPagesAgain() {
		// 百科 is in 22 articles of category 13 and 2 of category 14; page 2 keeps page 1's category
		Infor_search a = open("13", "BAIKE");
		ListView list = search(a, "百科");
		assertEquals(20 + 1, list.getCount());
		assertEquals("症状、病因与预防（1）", text(list, 0, R.id.infor_content));
		// a search of another category in between does not change this one's pages
		assertEquals(2 + 1, search(open("14", "BAIKE"), "百科").getCount());
		scrollToEnd(list);
		assertEquals(22 + 1, list.getCount());
		// a new search pages from its own page 2
		search(a, "百科");
		scrollToEnd(list);
		assertEquals(22 + 1, list.getCount());
	}
}
