/*
 * Tests the BMI screen, which takes a height in centimetres and a weight. result shows the index,
 * and suggest shows advice whose colour bands depend on the sex radio. enter fills both fields and
 * taps bmi_ok.
 */
package com.weldanix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Test_bmiTest extends HealthScreens {

	static void enter(Test_bmi a, String height, String weight) {
		((EditText) a.findViewById(R.id.bmi_edit1)).setText(height);
		((EditText) a.findViewById(R.id.bmi_edit2)).setText(weight);
		click(a, R.id.bmi_ok);
	}

	@Test
	public void bmiFromTheGridPerSex() throws Exception {
		loginNewUser();
		Test_bmi a = open(tile(3));
		// A blank weight only gives a toast.
		enter(a, "170", "");
		assertEquals("亲，两个空都要填哦！", ShadowToast.getTextOfLatestToast());
		enter(a, "170", "65");
		// 65 / 1.70² = 65 / 2.89 = 22.491, shown with two decimals.
		assertEquals("您的体质指数BMI值为：22.49", text(a, R.id.result));
		assertTrue(text(a, R.id.suggest).contains("您的身材真是棒极了！"));
		click(a, R.id.bmi_radiobutton2);
		// After bmi_radiobutton2 is chosen, 75 / 2.89 = 25.95 is above the female limit of 24, so
		// suggest turns #ff33ff.
		enter(a, "170", "75");
		assertTrue(text(a, R.id.suggest).contains("亲爱的，少吃一点好吗？"));
		assertEquals(Color.parseColor("#ff33ff"), ((TextView) a.findViewById(R.id.suggest)).getCurrentTextColor());

		// bmi_zhidao starts the screen that explains the index.
		click(a, R.id.bmi_zhidao);
		Test_bmi_more more = open(shadowOf(a).getNextStartedActivity());
		assertTrue(text(more, R.id.bmi_text1).contains("BMI指数"));
	}

	/** With a height of 100 cm the BMI is the weight: each band's edges, per sex. */
	@Test
	public void bandEdgesPerSex() {
		Test_bmi a = Robolectric.buildActivity(Test_bmi.class).setup().get();
		// With a height of 100 cm, BMI equals the weight; 20 and 25 still count as the middle band
		// for the first sex, as 19 and 24 do for the second.
		String[][] male = { { "19.99", "#3333ff" }, { "20", "#00ff00" }, { "25", "#00ff00" }, { "25.01", "#ffcc00" },
				{ "30", "#ffcc00" }, { "30.01", "#ff0000" } };
		String[][] female = { { "18.99", "#9900ff" }, { "19", "#00ff00" }, { "24", "#00ff00" }, { "24.01", "#ff33ff" },
				{ "29", "#ff33ff" }, { "29.01", "#ff0000" } };
		for (String[][] bands : new String[][][] { male, female }) {
			for (String[] b : bands) {
				enter(a, "100", b[0]);
				// The weight is the message, so a failure names its case.
				assertEquals(b[0], Color.parseColor(b[1]), ((TextView) a.findViewById(R.id.suggest)).getCurrentTextColor());
			}
			// Switches sex after the first set of bands, so the female bands are checked next.
			click(a, R.id.bmi_radiobutton2);
		}
	}
}
