/*
 * Tests ListViewActivity by launching it with an Intent that carries a NetWorkAdapter subclass's
 * class name under ADAPTER_NAME, plus a TITLE extra. It then checks the list, title bar, toasts
 * and dialogs. Dealers and NoTable differ only in the table URL they set, which gives one load the
 * server answers and one it refuses. A third case passes a class name that does not exist. open is
 * the shared entry point and returns only after settle().
 */
package com.bridanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

/** The network list screen, opened as a caller opens it: ADAPTER_NAME names the caller's adapter. */
public class ListViewActivityTest extends AppTest {
	static final String LISTS = "http://www.app-host.example/index2.php?s=/interfaces/Public/lists/table/";

	/** A caller's adapter: the dealers list (SERVER.md §7.1), one row per dealer showing its title. */
	public static class Dealers extends NetWorkAdapter {
		public Dealers() {
			// The URL is set in the no-argument constructor, the only one these adapters have, so
			// it is in place as soon as the class is instantiated from its name.
			setUrl(LISTS + "seller/");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = new TextView(getActivity());
			// Jackson's path().asText() yields an empty string for a row without a title instead
			// of throwing.
			row.setText(getItem(position).path("title").asText());
			return row;
		}
	}

	/** The same adapter on a table the server refuses. */
	public static class NoTable extends Dealers {
		public NoTable() {
			setUrl(LISTS + "none/");
		}
	}

	/**
	 * Robolectric's setup() runs the activity through create, start and resume before settle(),
	 * and every test reads state only after this returns.
	 */
	static ListViewActivity open(String adapter) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListViewActivity.class);
		intent.putExtra(ListViewActivity.ADAPTER_NAME, adapter);
		intent.putExtra("TITLE", "经销商");
		ListViewActivity list = Robolectric.buildActivity(ListViewActivity.class, intent).setup().get();
		settle();
		return list;
	}

	@Test
	public void loadsTheUrlAndShowsTheRows() {
		ListViewActivity list = open(Dealers.class.getName());
		ListView rows = list.getListView();
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(3, rows.getAdapter().getCount());
		// ListView builds no child views without a layout pass; populateItems makes the shadow
		// create them so getChildAt(0) is a row.
		shadowOf(rows).populateItems();
		assertEquals("东城健康器械店", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals("经销商", list.getTitleBar().getTitle().getText().toString());
		assertFalse(list.isShowLoading());
	}

	@Test
	public void refusalToastsTheServerMessage() {
		ListViewActivity list = open(NoTable.class.getName());
		assertEquals("no such table", ShadowToast.getTextOfLatestToast());
		// A refused load leaves the list INVISIBLE rather than GONE, and still turns the loading
		// state off.
		assertEquals(View.INVISIBLE, list.getListView().getVisibility());
		assertFalse(list.isShowLoading());
	}

	@Test
	public void anAdapterClassThatCannotBeLoadedIsReportedAndCloses() {
		ListViewActivity list = open("com.example.NoSuchAdapter");
		assertNull(list.getListView().getAdapter());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统无法加载相应的适配器,已停止运行!", shadowOf(dialog).getMessage().toString());
		// The activity is finishing only once the click has been processed, hence settle() before
		// the check.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(list.isFinishing());
	}
}
