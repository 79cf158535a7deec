package com.weldanix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.weldanix.utils.MyListView;

import net.garneto.activity.IndexActivity;
import net.garneto.activity.Infor_List;
import net.garneto.activity.Infor_baike;
import net.garneto.activity.Infor_infor;
import net.garneto.activity.Infor_search;
import net.garneto.activity.Infor_yangsh;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import support.AppTest;

/** The news home (first tab) and the helpers the article tests share: scrolling, pulling, row texts. */
public class Fragment1Test extends AppTest {

	/** Scrolls the list to its end and lets it come to rest: the list's own scroll listener hears it. */
	public static void scrollToEnd(AbsListView list) {
		scroll(list, 1);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	public static void scroll(AbsListView list, int direction) {
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		for (int i = 0; i < 100; i++) {
			list.scrollListBy(direction * list.getHeight());
		}
	}

	/** Scrolls to the top, pulls the list down and lets go. */
	public static void pullToRefresh(MyListView list) {
		scroll(list, -1);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 600, 0));
	}

	/** The text of view id in row position of the list (headers and footers count). */
	public static String text(AbsListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The footer's text (the last row). */
	public static String footer(AbsListView list) {
		return text(list, list.getCount() - 1, R.id.footer_hint_textview);
	}

	/** Taps row position and returns the screen it started. */
	public static Intent tapRow(android.app.Activity a, AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The home tab with its first page shown. */
	static IndexActivity home() {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		advance(1000);
		MyListView list = a.findViewById(R.id.list_fg1);
		waitUntil(() -> list.getAdapter() != null && list.getCount() > 2);
		return a;
	}

	/** Opens the side menu and taps category i: the intent of the screen it starts. */
	public static Intent openCategory(int i) {
		IndexActivity a = home();
		a.findViewById(R.id.menu_button).performClick();
		settle();
		return tapRow(a, (ListView) a.findViewById(R.id.list_category), i);
	}

	@Test
	public void homeListShowsArticlesAndOpensThemSearchAndMenu() {
		IndexActivity a = home();
		MyListView list = a.findViewById(R.id.list_fg1);
		assertEquals(1 + 20 + 1, list.getCount());
		assertEquals("健康快讯 第1期", text(list, 1, R.id.infor_title));
		assertTrue(text(list, 1, R.id.infor_num).matches("评论\\(\\d+\\)"));
		assertTrue(text(list, 1, R.id.infor_view).matches("阅读\\(\\d+\\)"));
		// a row with a picture gets it from the server; one without shows the placeholder
		ImageView image = list.getAdapter().getView(1, null, list).findViewById(R.id.infor_image);
		waitUntil(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);
		ImageView none = list.getAdapter().getView(5, null, list).findViewById(R.id.infor_image);
		assertEquals(R.drawable.bg_image, shadowOf(none.getDrawable()).getCreatedFromResId());

		Intent article = tapRow(a, list, 1);
		assertEquals(Infor_infor.class.getName(), article.getComponent().getClassName());
		assertEquals("101", article.getStringExtra("infomations"));
		assertEquals("ZIXUN", article.getStringExtra("infomations00"));

		a.findViewById(R.id.menu_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(Infor_search.class.getName(), search.getComponent().getClassName());
		assertEquals("ZIXUN", search.getStringExtra("seartch_category"));
		assertEquals("", search.getStringExtra("seartch_id"));

		// the menu button slides the category menu in
		a.findViewById(R.id.menu_button).performClick();
		settle();
		assertEquals(0, ((LinearLayout.LayoutParams) a.findViewById(R.id.menu).getLayoutParams()).leftMargin);
		ListView categories = a.findViewById(R.id.list_category);
		assertEquals(5, categories.getCount());
		assertEquals("健康快讯", text(categories, 0, R.id.item_category));
		assertEquals("四季养生", text(categories, 4, R.id.item_category));
	}

	@Test
	public void homePagingStopsOnAShortPageAndRefreshStartsOver() {
		MyListView list = home().findViewById(R.id.list_fg1);
		scrollToEnd(list);
		assertEquals(1 + 40 + 1, list.getCount());
		scrollToEnd(list);
		// 51 news in all: page 3 holds 11, the last
		assertEquals(1 + 51 + 1, list.getCount());
		assertEquals("数据已全部加载。", footer(list));
		scrollToEnd(list);
		assertEquals(1 + 51 + 1, list.getCount());

		pullToRefresh(list);
		waitUntil(() -> list.getCount() == 1 + 20 + 1);
		// the next page after a refresh is page 2 again
		scrollToEnd(list);
		assertEquals(1 + 40 + 1, list.getCount());
		assertEquals(121, ((JsonNode) list.getAdapter().getItem(21)).path("id").asInt());
	}

	@Test
	public void categoryPrefixPicksTheScreen() {
		Intent news = openCategory(0);
		assertEquals(Infor_List.class.getName(), news.getComponent().getClassName());
		assertEquals("11", news.getStringExtra("infor_id"));
		assertEquals("ZIXUN", news.getStringExtra("infor_category"));
		assertEquals("健康快讯", news.getStringExtra("infor_title"));
		assertEquals(Infor_baike.class.getName(), openCategory(2).getComponent().getClassName());
		Intent section = openCategory(4);
		assertEquals(Infor_yangsh.class.getName(), section.getComponent().getClassName());
		assertEquals("15", section.getStringExtra("infor_id"));
	}
}
