/*
 * Tests WebPageActivity launched by Intent with an action class name, an open type (URL or HTML)
 * and a target, plus an extra N that is read back through the bridge. Page is a WebAction subclass
 * whose static fields capture what the activity's own instance saw, and the tests reset them
 * first. open builds and sets up the activity and settles. HTML loads end later, so those tests
 * poll with waitUntil. The cases cover the JavaScript bridge and link routing, asset rendering
 * with template errors, a missing asset, the back result and an unloadable action class.
 */
package com.bridanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridanor.action.WebAction;

import org.beetl.core.Template;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import support.AppTest;

/** The web page screen, opened as a caller opens it: OPEN_TYPE, OPEN_URL and the action named by ACTION_NAME. */
public class WebPageActivityTest extends AppTest {

	/**
	 * A caller's action: its result goes back on back, and its bindData renders a line of its own
	 * with the functions of the page's template group. (Robolectric reads assets only from the app's
	 * apk, packed from src/main/assets, so the page itself is an app asset without template tags.)
	 */
	public static class Page extends WebAction {
		/**
		 * Static so the test can read them after the activity has created and used its own Page
		 * instance, which the test never holds.
		 */
		static String line;
		static String error;

		@Override
		public String getResult() {
			return "picked";
		}

		@Override
		protected void bindData(Template t) {
			// The base binding runs first; the lines below render through t.gt, the group of the
			// page's template.
			super.bindData(t);
			// str2Json parses the JSON, so j.a[1] is 6. strSplitMap splits on & and then on the
			// first = only, so q.y is "2=3". The expected line is "6,2=3".
			line = t.gt.getTemplate("<!--? var j = str2Json('{\"a\":[5,6]}'); var q = strSplitMap('x=1&y=2=3'); -->"
					+ "${j.a[1]},${q.y}").render();
			t.gt.getTemplate("${1 +}").render();
		}

		@Override
		public void exception(String ex) {
			error = ex;
		}
	}

	static WebPageActivity open(String action, String type, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class);
		intent.putExtra(WebPageActivity.ACTION_NAME, action);
		intent.putExtra(WebAction.OPEN_TYPE, type);
		intent.putExtra(WebAction.OPEN_URL, url);
		// Read back through getIntentAsInt in the bridge test.
		intent.putExtra("N", 5);
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
		settle();
		return page;
	}

	@Test
	public void loadsTheUrlAndTheBridgeAnswers() {
		// A null action name still gets the bridge registered under the name WebAction.
		WebPageActivity page = open(null, "URL", "http://www.app-host.example/page.html");
		ShadowWebView web = shadowOf(page.getWebview());
		assertEquals("http://www.app-host.example/page.html", web.getLastLoadedUrl());
		WebAction bridge = (WebAction) web.getJavascriptInterface("WebAction");
		assertEquals("http://www.app-host.example/page.html", bridge.getIntentAsString(WebAction.OPEN_URL));
		// Missing keys give an empty string, or the supplied default for integers.
		assertEquals("", bridge.getIntentAsString("NONE"));
		assertEquals(5, bridge.getIntentAsInt("N", 0));
		assertEquals(7, bridge.getIntentAsInt("NONE", 7));
		assertEquals("http://www.server.example", bridge.getServerAddress());

		// a link on the page's host loads here, where the bridge is; another host's opens in the browser
		web.getWebViewClient().shouldOverrideUrlLoading(page.getWebview(), "http://www.app-host.example/next.html");
		assertEquals("http://www.app-host.example/next.html", web.getLastLoadedUrl());
		web.getWebViewClient().shouldOverrideUrlLoading(page.getWebview(), "http://elsewhere.example/x.html");
		// A link to another host leaves the WebView on its previous URL and starts a VIEW intent
		// instead.
		assertEquals("http://www.app-host.example/next.html", web.getLastLoadedUrl());
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/x.html", browser.getDataString());
	}

	@Test
	public void rendersTheAssetAsATemplateAndReportsTemplateErrors() throws Exception {
		Page.line = null;
		Page.error = null;
		WebPageActivity page = open(Page.class.getName(), "HTML", "set_about.html");
		ShadowWebView web = shadowOf(page.getWebview());
		// The HTML load ends after open returns, so the test polls until loadDataWithBaseURL has
		// been called.
		waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
		String asset = FileOperate.getFileString(page.getAssets().open("set_about.html"));
		// Rendering leaves the tag-free asset unchanged.
		assertEquals(asset, web.getLastLoadDataWithBaseURL().data);
		assertEquals("6,2=3", Page.line);
		assertTrue(Page.error, Page.error != null && Page.error.contains("1行"));
		assertFalse(page.getProgressDialog().isShowing());
	}

	@Test
	public void aMissingAssetStillClosesTheLoadingDialog() {
		WebPageActivity page = open(null, "HTML", "no_such_page.html");
		// The wait ends only once the dialog is dismissed, even though the asset could not be
		// read.
		waitUntil(() -> !page.getProgressDialog().isShowing());
	}

	@Test
	public void backReturnsTheResult() {
		WebPageActivity page = open(Page.class.getName(), "URL", "http://www.app-host.example/page.html");
		page.getBackButton().performClick();
		assertTrue(page.isFinishing());
		// getResult's value comes back under the RESULT extra, with RESULT_OK.
		assertEquals(WebPageActivity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("picked", shadowOf(page).getResultIntent().getStringExtra("RESULT"));
	}

	@Test
	public void anActionClassThatCannotBeLoadedIsReportedOnce() {
		WebPageActivity page = open("com.example.NoSuchAction", "URL", "http://www.app-host.example/page.html");
		// Exactly one dialog is shown, so later lifecycle steps do not report the failure again.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("系统无法加载相应的操作,已停止运行!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No URL is loaded when the action cannot be created.
		assertNull(shadowOf(page.getWebview()).getLastLoadedUrl());
	}
}
