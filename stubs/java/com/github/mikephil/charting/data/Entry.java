// Stand-in for a chart data point (value at an x index) of an old Android charting library,
// written from this app's callers only.
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;

	public Entry(float val, int xIndex) {
		this.val = val;
	}

	public float getVal() {
		return val;
	}
}
