// Stand-in for the line chart data holder (x labels and data sets) of an old Android charting
// library, written from this app's callers only.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

	private final List<LineDataSet> dataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		this.dataSets = dataSets;
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}
}
