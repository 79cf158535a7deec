/*
 * Tests the blood-pressure screen, opened as tile 0 of the self-test grid. It covers binding a
 * device code through the title bar's menu button, listing the readings per family member, and
 * drawing them as a line chart. bind types a code and submits it, and row reads one cell of the
 * readings list. The first test covers refused empty and repeated codes, the binding kept on
 * reopening, and a device with no readings; the second test binds with no stored user info.
 */
package com.weldanix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import com.bridanor.android.UserConfig;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Test_bloodTest extends HealthScreens {

	static void bind(Test_blood a, String code) {
		((EditText) a.findViewById(R.id.code_number)).setText(code);
		a.getTitleBar().getMenuButton().performClick();
		settle();
	}

	/**
	 * Builds row i of the list and returns the text of one cell, one cell per reading value.
	 */
	static String row(ListView list, int i, int id) {
		return text(list.getAdapter().getView(i, null, list), id);
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void bindThenFatherAndMotherAsListAndChart() throws Exception {
		loginNewUser();
		Test_blood a = open(tile(0));
		assertEquals(View.VISIBLE, a.getTitleBar().getMenuButton().getVisibility());
		// An empty code is refused with a toast and binds nothing.
		bind(a, "");
		assertEquals("请输入您的血压计设备码", ShadowToast.getTextOfLatestToast());
		bind(a, "BP10001");
		assertEquals("设置成功了 亲！", ShadowToast.getTextOfLatestToast());
		assertEquals("更改血压计", text(a, R.id.Ie_change));
		ListView list = (ListView) a.findViewById(R.id.list_chart);
		// Device BP10001 has four readings for the default member, and row 2 holds 141, 90 and 76.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("141", row(list, 2, R.id.item_chart2));
		assertEquals("90", row(list, 2, R.id.item_chart3));
		assertEquals("76", row(list, 2, R.id.item_chart4));

		// Ie_change reopens code entry, and binding the same code again is refused.
		click(a, R.id.Ie_change);
		bind(a, "BP10001");
		assertEquals("您已经绑定了该血压计，无需重新绑定！", ShadowToast.getTextOfLatestToast());

		// The mother radio switches the list to that member's two readings.
		click(a, R.id.radio_mother);
		assertEquals(2, list.getAdapter().getCount());
		click(a, R.id.chart_title2);
		LineChart chart = (LineChart) a.findViewById(R.id.chart);
		assertEquals(View.VISIBLE, chart.getVisibility());
		assertEquals(3, chart.getData().getDataSets().size());
		// The chart has three data sets: index 0 is systolic pressure and index 2 is heart rate,
		// and their entries are read by index.
		LineDataSet sys = chart.getData().getDataSets().get(0), pul = chart.getData().getDataSets().get(2);
		assertEquals("收缩压", sys.getLabel());
		assertEquals(121f, sys.getYVals().get(1).getVal(), 0);
		assertEquals("心率", pul.getLabel());
		assertEquals(68f, pul.getYVals().get(0).getVal(), 0);

		// the binding is kept: the screen opened again shows the code and its readings
		Test_blood again = open(tile(0));
		// Reopening from the grid shows the bound code already filled in and its readings loaded.
		assertEquals("BP10001", text(again, R.id.code_number));
		assertEquals(View.VISIBLE, again.findViewById(R.id.Ie_change).getVisibility());
		assertEquals(4, ((ListView) again.findViewById(R.id.list_chart)).getAdapter().getCount());

		// another device with no readings
		click(again, R.id.Ie_change);
		bind(again, "BP77777");
		// A code with no readings shows the chart_bg view with its no-data message.
		assertEquals("您还没有上传过数据啊亲！", text(again, R.id.chart_bg));
		assertTrue(again.findViewById(R.id.chart_bg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aBindWithNoStoredUserShowsItsAnswer() {
		// Started directly, not from the grid, and before any login.
		Test_blood a = Robolectric.buildActivity(Test_blood.class).setup().get();
		settle();
		// a blank code is refused by the server and the field is emptied
		bind(a, "   ");
		// A code of blank spaces is refused by the server, and the field is cleared.
		assertEquals("", text(a, R.id.code_number));
		// the server still knows the user that the app has forgotten (logged out elsewhere)
		loginNewUser();
		// Dropping UserInfo from UserConfig forgets the stored user while the server session
		// remains, yet the bind still succeeds and loads four readings.
		UserConfig.remove("UserInfo");
		bind(a, "BP10001");
		assertEquals("设置成功了 亲！", ShadowToast.getTextOfLatestToast());
		assertEquals(4, ((ListView) a.findViewById(R.id.list_chart)).getAdapter().getCount());
	}
}
