// Stand-in for the chart's x-axis label settings of an old Android charting library, written from
// this app's callers only.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class XLabels {

	private int textColor;
	private Typeface typeface;

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTypeface(Typeface tf) {
		typeface = tf;
	}
}
