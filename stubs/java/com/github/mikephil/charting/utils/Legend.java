// Stand-in for the chart legend settings of an old Android charting library, written from this
// app's callers only.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class Legend {

	public enum LegendForm {
		CIRCLE
	}

	private LegendForm form;
	private float formSize;
	private int textColor;
	private Typeface typeface;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTypeface(Typeface tf) {
		typeface = tf;
	}
}
