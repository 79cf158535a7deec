/*
 * ListView that turns off its vertical scroll bar when inflated from XML.
 */
package com.weldanix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不带滚动条、不带头部的列表
 */
public class ListViewNobar extends ListView {

	public ListViewNobar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
	}
}
