// Stand-in for the chart's y-axis label settings of an old Android charting library, written from
// this app's callers only.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class YLabels {

	private int textColor;
	private Typeface typeface;
	private int labelCount;

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTypeface(Typeface tf) {
		typeface = tf;
	}

	public void setLabelCount(int count) {
		labelCount = count;
	}
}
