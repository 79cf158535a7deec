/*
 * Tests the article page Infor_infor against the server's data. open builds the page with an
 * article id and two category extras, send types a comment and taps send, and favouriteIcon reads
 * the favourite image's resource. The tests cover the title, the HTML body with its fetched
 * picture, and a view count that grows on each open. They also cover the comment list and count,
 * refusal of an empty comment, login before a logged-out comment, and a favourite that stays
 * across opens.
 */
package net.garneto.activity;

import static com.weldanix.fragment.Fragment1Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanix.utils.MyGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

/** The article page: body, counts, comments, favourite. */
public class InforInforTest extends AppTest {

	static Infor_infor open(String id) {
		Intent intent = new Intent().putExtra("infomations", id).putExtra("infomations0", "热点资讯")
				.putExtra("infomations00", "ZIXUN");
		Infor_infor a = Robolectric.buildActivity(Infor_infor.class, intent).setup().get();
		// settle lets the page's loading finish before callers read it.
		settle();
		return a;
	}

	static String shown(Infor_infor a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void send(Infor_infor a, String comment) {
		((EditText) a.findViewById(R.id.edit_pinglun)).setText(comment);
		a.findViewById(R.id.send_pinglun).performClick();
		settle();
	}

	static int favouriteIcon(Infor_infor a) {
		return shadowOf(((ImageView) a.findViewById(R.id.item_right)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void articleShowsBodyCountsAndCommentsAndTakesAComment() {
		String name = loginNewUser();
		Infor_infor a = open("101");
		assertEquals("健康快讯 第1期", shown(a, R.id.infor_title));
		// the body's HTML with its picture fetched from the server
		waitUntil(() -> shown(a, R.id.infor_text).contains("健康快讯，第1期。"));
		// Image spans are collected from the first 1000 characters. The first must point at the
		// article's picture and carry a drawable 64 pixels wide once fetched.
		ImageSpan[] images = ((Spanned) ((TextView) a.findViewById(R.id.infor_text)).getText()).getSpans(0, 1000, ImageSpan.class);
		assertEquals("http://www.portal.example/uploads/article/body101.png", images[0].getSource());
		assertEquals(64, images[0].getDrawable().getIntrinsicWidth());
		assertEquals(R.drawable.icon_collect1, favouriteIcon(a));
		// Non-digits are stripped from the view label to get n, and opening the article again must
		// show n+1, so each open counts one view.
		int views = Integer.parseInt(shown(a, R.id.infor_view).replaceAll("\\D", ""));
		assertEquals("阅读 (" + (views + 1) + ")", shown(open("101"), R.id.infor_view));

		MyGridView comments = a.findViewById(R.id.list_pinglun);
		int count = comments.getCount();
		assertEquals("评论 (" + count + ")", shown(a, R.id.infor_pinglun));
		// The oldest comment is last in the list; a new comment goes to position 0, as checked
		// after sending.
		assertEquals("演示用户", text(comments, count - 1, R.id.pinglun_title));
		assertEquals("很实用，收藏了", text(comments, count - 1, R.id.pinglun_content));
		assertTrue(text(comments, count - 1, R.id.pinglun_date).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

		// An empty comment is refused with a toast and the count stays at count.
		send(a, "");
		assertEquals("评论不能为空啊亲！", ShadowToast.getTextOfLatestToast());
		send(a, "写得很清楚");
		assertEquals("添加评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("评论 (" + (count + 1) + ")", shown(a, R.id.infor_pinglun));
		assertEquals("写得很清楚", text(comments, 0, R.id.pinglun_content));
		assertEquals(name, text(comments, 0, R.id.pinglun_title));
	}

	@Test
	public void commentFromALoggedOutUserGoesThroughLoginFirst() {
		Infor_infor a = open("102");
		send(a, "登录后发表");
		// Sending while logged out starts LoginActivity instead of posting.
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		String name = loginNewUser();
		// Returning LOGIN_SUCCESS to the page posts the held comment under the user who has just
		// logged in.
		shadowOf(a).receiveResult(login, LoginActivity.LOGIN_SUCCESS, new Intent());
		settle();
		assertEquals("添加评论成功", ShadowToast.getTextOfLatestToast());
		MyGridView comments = a.findViewById(R.id.list_pinglun);
		assertEquals("登录后发表", text(comments, 0, R.id.pinglun_content));
		assertEquals(name, text(comments, 0, R.id.pinglun_title));
	}

	/**
	 * Taps the favourite icon, then checks the toast and the icon it switched to.
	 */
	static void tapFavourite(Infor_infor a, String toast, int icon) {
		a.findViewById(R.id.item_right).performClick();
		settle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(icon, favouriteIcon(a));
	}

	@Test
	public void favouriteTogglesAndStaysForThisUser() {
		loginNewUser();
		Infor_infor a = open("103");
		assertEquals(R.drawable.icon_collect1, favouriteIcon(a));
		tapFavourite(a, "收藏成功！", R.drawable.icon_collect2);
		// A new page for the same article must show the saved state, so the favourite is stored
		// and not only drawn on screen.
		Infor_infor again = open("103");
		assertEquals(R.drawable.icon_collect2, favouriteIcon(again));
		tapFavourite(again, "取消成功！", R.drawable.icon_collect1);
		assertEquals(R.drawable.icon_collect1, favouriteIcon(open("103")));
	}
}
