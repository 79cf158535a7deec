// Stand-in for a chart data point (value at an x index) of an old Android charting library,
// written from this app's callers only.
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
