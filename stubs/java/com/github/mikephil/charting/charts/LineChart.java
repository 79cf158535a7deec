// Stand-in for the line chart view of an old Android charting library, written from this app's
// callers only. It keeps the data and settings it is given and draws nothing beyond a plain View.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

/**
 * Unlike the charting library's LineChart, which draws lines, grid, labels and legend from these
 * settings, this stub never overrides onDraw, so none of the stored values show on screen.
 */
public class LineChart extends View {

	private final Legend legend = new Legend();
	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private LineData data;
	private boolean startAtZero;
	private boolean drawYValues;
	private boolean drawBorder;
	private String description;
	private String noDataTextDescription;
	private boolean drawVerticalGrid;
	private boolean drawGridBackground;
	private int gridColor;
	private float gridWidth;
	private boolean touchEnabled;
	private boolean dragEnabled;
	private boolean scaleEnabled;
	private boolean pinchZoom;
	private Typeface valueTypeface;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	public void setStartAtZero(boolean enabled) {
		startAtZero = enabled;
	}

	public void setDrawYValues(boolean enabled) {
		drawYValues = enabled;
	}

	public void setDrawBorder(boolean enabled) {
		drawBorder = enabled;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
	}

	public void setDrawVerticalGrid(boolean enabled) {
		drawVerticalGrid = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setGridWidth(float width) {
		gridWidth = width;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setValueTypeface(Typeface tf) {
		valueTypeface = tf;
	}

	/** No animation here: the chart is shown as it is. */
	public void animateX(int durationMillis) {
		// durationMillis is ignored; in the library this call animates the chart's drawing along
		// the x axis over that many milliseconds.
		invalidate();
	}
}
