/*
 * Tests the user-centre screens, each reached by tapping its row on the personal centre tab. They
 * are the dealer list, the invited team, the QR invite card, the venture bank form, and the
 * earnings screen with its two tabs. The helpers share one path: open the row's screen, then
 * settle so its first load has landed. Lists are read through the adapter wrapped by
 * HeaderViewListAdapter, so header and footer rows are not counted. Users come from register,
 * login and loginNewUser calls; spending is set locally with spent.
 */
package com.weldanix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.weldanix.fragment.Fragment5;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

/** The user centre screens, each opened from its row of the personal centre tab (Fragment5). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest extends AppTest {
	/**
	 * Base URL of the shop interfaces, used to post bank details directly.
	 */
	static final String SHOP = "https://www.shop.example/index2.php?s=/interfaces/";

	/**
	 * Shows the personal centre (Fragment5, the main screen's third tab), taps the row and starts
	 * the screen it opens.
	 */
	static <T extends Activity> T openFromCentre(int row, Class<T> screen) {
		// Row visibility is asserted before the tap, since rows such as me_code are hidden for
		// some users.
		com.bridanor.android.Activity index = mainScreen(2).get();
		View rowView = index.findViewById(row);
		assertEquals(View.VISIBLE, rowView.getVisibility());
		rowView.performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, started).setup().get();
		settle();
		return activity;
	}

	/** Pulls the list down past its header and lets go, as a finger does. */
	static void pull(ListView list) {
		// Down at y 10, move to y 2000, up at y 2000, at 0, 10 and 20 ms; the 1990-pixel drag
		// carries the list well past its header.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 2000, 0));
		settle();
	}

	static Adapter rows(ListView list) {
		// The cast requires the list to have a header or footer; the wrapped adapter holds only
		// the data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * The stand-in's new users have spent nothing and no route of the app's adds spending, so a test
	 * that needs a user past the 200 threshold gives the logged-in user's local info the amount.
	 */
	static void spent(int amount) {
		((ObjectNode) UserConfig.get("UserInfo")).put("expendamount", amount);
	}

	static Intent tab(Me_integral integral, String tag) {
		// Looks up the tab spec by tag and returns the Intent set as its content.
		return shadowOf(shadowOf(integral.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	@Test
	public void dealersListAndPullToRefresh() {
		loginNewUser();
		Me_blood blood = openFromCentre(R.id.me_blood, Me_blood.class);
		ListView list = (ListView) blood.findViewById(R.id.list_blood);
		// The first adapter is kept so that, after the pull, a different adapter instance shows
		// the list was reloaded.
		Adapter first = rows(list);
		assertEquals(3, first.getCount());
		View row = first.getView(0, null, list);
		assertEquals("东城健康器械店", text(row, R.id.blood_name));
		assertEquals("王建国", text(row, R.id.blood_doctor));
		assertEquals("电话：13800000001", text(row, R.id.blood_phone));
		assertEquals("地址：示例市东城区健康路12号", text(row, R.id.blood_address));
		// text_notlog stays INVISIBLE while the list has rows.
		assertEquals(View.INVISIBLE, blood.findViewById(R.id.text_notlog).getVisibility());

		pull(list);
		assertTrue("the refresh loads the list again", rows(list) != first);
		assertEquals(3, rows(list).getCount());
	}

	@Test
	public void teamListsInvitedUsersWithNextPagesAndRefresh() {
		String me = freshName("lead");
		call("http://www.portal.example/index2.php?s=/interfaces/User/register/", "username", me, "password", "123456",
				"repassword", "123456", "inviter", "demo");
		String online = null;
		// Twenty-one invited users: one more than page 1's 20 rows; the first one registered is
		// the one logged in below.
		for (int i = 0; i < 21; i++) {
			String name = freshName("mate");
			call("http://www.portal.example/index2.php?s=/interfaces/User/register/", "username", name, "password",
					"123456", "repassword", "123456", "inviter", me);
			online = online == null ? name : online;
		}
		login(online, "123456");
		// Clearing the cookies lets the next login start a new session as the inviter instead of
		// carrying the invited user's session.
		Client.getAllCookies().clear();
		login(me, "123456");

		Me_team team = openFromCentre(R.id.me_team, Me_team.class);
		ListView list = (ListView) team.findViewById(R.id.list_team);
		assertEquals(20, rows(list).getCount());
		assertEquals(View.INVISIBLE, team.findViewById(R.id.text_notlog).getVisibility());
		View row = rows(list).getView(0, null, list);
		// The one invited user who logged in is listed first and marked online; the next row's
		// state is empty.
		assertEquals(online, text(row, R.id.man_username));
		assertEquals("在线", text(row, R.id.man_state));
		assertEquals("", text(rows(list).getView(1, null, list), R.id.man_state));

		// Moves to the last row, then moves the clock 100 ms and reports the scroll as idle, which
		// triggers loading page 2.
		list.setSelection(list.getCount() - 1);
		advance(100);
		team.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		// Page 2 adds the 21st user, and the footer shows the last-page text.
		assertEquals(21, rows(list).getCount());
		assertEquals("已至尾页...", team.tv_footer.getText().toString());

		list.setSelection(0);
		advance(100);
		pull(list);
		assertEquals("the refresh shows page 1 again", 20, rows(list).getCount());
		assertEquals("more pages may follow page 1", View.INVISIBLE, team.tv_footer.getVisibility());

		list.setSelection(list.getCount() - 1);
		advance(100);
		team.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		// A second 21 shows that the refresh reset the paging, so page 2 was asked for again.
		assertEquals("after the refresh page 2 is asked again", 21, rows(list).getCount());
	}

	@Test
	public void emptyTeamShowsNoDataText() {
		loginNewUser();
		Me_team team = openFromCentre(R.id.me_team, Me_team.class);
		assertEquals(0, rows((ListView) team.findViewById(R.id.list_team)).getCount());
		// A team with no members shows the no-data text.
		assertEquals(View.VISIBLE, team.findViewById(R.id.text_notlog).getVisibility());
	}

	@Test
	public void qrCardShowsInviteCodeAndLongPressSavesAndShares() throws Exception {
		JsonNode info = login("demo", "123456").path("data").path("user_info");
		Me_code code = openFromCentre(R.id.me_code, Me_code.class);
		assertEquals(info.path("nickname").asText(), text(code, R.id.man_nickname));
		assertEquals(info.path("sign").asText(), text(code, R.id.man_sgin));
		ImageView qr = (ImageView) code.findViewById(R.id.icon_code);
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// The QR bitmap's ARGB pixels go to ZXing's QRCodeReader; NATIVE graphics mode makes the
		// bitmap hold real pixels.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		// The decoded link ends with the demo account's uid as the inviter.
		assertEquals("http://www.app-host.example/index2.php/Interfaces/App/download/inviter/" + info.path("uid").asText(), link);

		qr.performLongClick();
		assertEquals("图片收藏成功，请在手机文件夹ssjk目录中查看。", ShadowToast.getTextOfLatestToast());
		Intent share = shadowOf(code).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the share intent, whose EXTRA_STREAM URI points to the saved image
		// file.
		Uri saved = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(saved.getPath()).length() > 0);
	}

	@Test
	public void ventureIsRefusedBelow200Spent() {
		loginNewUser();
		Me_resume resume = openFromCentre(R.id.me_resume, Me_resume.class);
		// A new user has spent nothing, so the venture screen toasts and closes at once.
		assertEquals("消费满200元即可参与创业,请前去商城购买吧。", ShadowToast.getTextOfLatestToast());
		assertTrue(resume.isFinishing());
	}

	@Test
	public void ventureSendsBankDetailsThenReloadsInfoOnceAndCloses() throws Exception {
		String name = loginNewUser();
		// Exactly 200 is enough: the screen opens instead of refusing.
		spent(200);
		Me_resume resume = openFromCentre(R.id.me_resume, Me_resume.class);
		assertEquals(name, text(resume, R.id.username));
		resume.getMenuButton().performClick();
		assertEquals("填写不完全！", ShadowToast.getTextOfLatestToast());

		// nanoTime gives a digits-only number unique to this run, so log lines naming it belong to
		// this test.
		String number = String.valueOf(System.nanoTime());
		((EditText) resume.findViewById(R.id.me_truename)).setText("李四");
		((EditText) resume.findViewById(R.id.ban_name)).setText("示例银行");
		// a card number is digits only
		((EditText) resume.findViewById(R.id.ban_id)).setText("6222ab01");
		resume.getMenuButton().performClick();
		assertEquals("输入的格式不对", ShadowToast.getTextOfLatestToast());
		((EditText) resume.findViewById(R.id.ban_id)).setText(number);
		resume.getMenuButton().performClick();
		// Confirming the dialog sends the bank details.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		assertTrue(resume.isFinishing());
		JsonNode info = UserConfig.get("UserInfo");
		assertEquals(number, info.path("user_bank").path(0).path("number").asText());
		assertEquals("李四", info.path("user_bank").path(0).path("true_name").asText());
		// Counts the log lines that name User/getInfo and this number; exactly one must exist.
		long getInfoCalls = Files.readAllLines(Paths.get("target/server.log")).stream()
				.filter(l -> l.contains("User/getInfo") && l.contains(number)).count();
		assertEquals("getInfo follows the venture reply only", 1, getInfoCalls);
	}

	@Test
	public void bankDetailsOnFileAreShownLocked() {
		String name = loginNewUser();
		// Posts bank details directly, then logs in again so UserInfo carries them.
		call(SHOP + "User/venture/", "true_name", "王五", "name", "示例银行", "number", "6222000033334444");
		login(name, "123456");
		spent(560);
		Me_resume resume = openFromCentre(R.id.me_resume, Me_resume.class);
		EditText number = (EditText) resume.findViewById(R.id.ban_id);
		assertEquals("6222000033334444", number.getText().toString());
		assertEquals("王五", ((EditText) resume.findViewById(R.id.me_truename)).getText().toString());
		// Bank details already on file are shown read-only: the number field is not focusable and
		// the menu button is GONE.
		assertFalse(number.isFocusable());
		assertEquals(View.GONE, resume.getMenuButton().getVisibility());
	}

	@Test
	public void earningsHeaderPersonalReturnsAndMonthTotal() {
		JsonNode info = login("demo", "123456").path("data").path("user_info");
		Me_integral integral = openFromCentre(R.id.me_earning, Me_integral.class);
		assertEquals(info.path("nickname").asText(), text(integral, R.id.me_username));
		// The earnings text is followed by two spaces and a unit label.
		assertEquals(info.path("earnings").asText() + "  小石头", text(integral, R.id.me_shouyi));
		assertEquals(info.path("score").asText(), text(integral, R.id.me_jifen));

		// Robolectric's TabHost keeps the tabs' specs and starts no tab content: each tab's screen is
		// started here from the intent Me_integral gave its tab.
		Me_earning_personal personal = Robolectric.buildActivity(Me_earning_personal.class, tab(integral, "score")).setup().get();
		settle();
		assertEquals("返还总额：  ¥ 28.0", text(personal, R.id.all_earning));
		ListView returns = (ListView) personal.findViewById(R.id.list_earning);
		assertEquals(2, returns.getAdapter().getCount());
		View returned = returns.getAdapter().getView(0, null, returns);
		ViewGroup amounts = (ViewGroup) returned.findViewById(R.id.earning3).getParent();
		assertEquals("no label stands before a value the screen binds", 3, amounts.getChildCount());
		assertEquals("280.00", text(returned, R.id.earning2));
		// Worked check: 280.00 × 0.05 = 14.00, the value shown in the third field.
		assertEquals("0.05", text(returned, R.id.earning3));
		assertEquals("14.00", text(returned, R.id.earning4));

		// The tab tag "earnig" is used as it stands.
		Me_earning earning = Robolectric.buildActivity(Me_earning.class, tab(integral, "earnig")).setup().get();
		earning.findViewById(R.id.earning_search).performClick();
		settle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView months = (ListView) popup.getContentView().findViewById(R.id.earning_list);
		assertEquals(2, months.getAdapter().getCount());
		// The two month rows come in no order the test fixes, so the row holding the wanted month
		// is found first.
		int december = text(months.getAdapter().getView(0, null, months), R.id.item_earning_date).equals("2024-12") ? 0 : 1;
		months.performItemClick(null, december, december);
		settle();
		assertEquals("您2024年12月总收益为：", text(earning, R.id.earning_date));
		assertEquals("29.95  小石头", text(earning, R.id.earning_month));
		AdapterView<?> grid = (AdapterView<?>) earning.findViewById(R.id.earning_grid);
		assertEquals(3, grid.getAdapter().getCount());
		// The grid's first entry shows its rate with one decimal and a percent sign.
		assertEquals("10.0%", text(grid.getAdapter().getView(0, null, grid), R.id.earning3));
	}
}
