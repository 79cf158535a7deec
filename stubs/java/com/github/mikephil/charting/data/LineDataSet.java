// Stand-in for one labelled line (its entries and look) of an old Android charting library,
// written from this app's callers only.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {

	private final List<Entry> yVals;
	private final String label;
	private int fillAlpha;
	private int fillColor;
	private float lineWidth;
	private float circleSize;
	private int color;
	private int circleColor;
	private int highLightColor;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setFillAlpha(int alpha) {
		fillAlpha = alpha;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}
}
