/*
 * GridView that reports the height of all its rows instead of scrolling.
 */
package com.weldanix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在可滚动页面中展开全部高度的表格
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size within the spec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
