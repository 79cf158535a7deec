/*
 * Static helpers that build state-dependent background drawables and text colours from resource
 * ids and colour values.
 */
package com.bridanor.android;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;

public class Selector {
	public static final int focused = android.R.attr.state_focused;

	public static final int selected = android.R.attr.state_selected;

	public static final int window_focused = android.R.attr.state_window_focused;

	public static final int enabled = android.R.attr.state_enabled;

	public static final int pressed = android.R.attr.state_pressed;

	/*
	 * 生成背景StateDrawable
	 */
	public static StateListDrawable addStateDrawable(Resources res,
			int idNormal,
			int idPressed, int idFocused) {
		// StateListDrawable picks the first added set the view's state matches, so specific sets
		// come first and the empty set last catches every other state; an id of -1 stores no
		// drawable. A pressed, focused, enabled view gets the focused drawable because that set is
		// tested first.
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] { enabled, focused }, idFocused == -1 ? null : res.getDrawable(idFocused));
		sd.addState(new int[] { pressed, enabled }, idPressed == -1 ? null : res.getDrawable(idPressed));
		sd.addState(new int[] { focused }, idFocused == -1 ? null : res.getDrawable(idFocused));
		sd.addState(new int[] { pressed }, idPressed == -1 ? null : res.getDrawable(idPressed));
		sd.addState(new int[] { enabled }, idNormal == -1 ? null : res.getDrawable(idNormal));
		sd.addState(new int[] {}, idNormal == -1 ? null : res.getDrawable(idNormal));
		sd.setBounds(0, 0, sd.getMinimumWidth(), sd.getMinimumHeight());
		return sd;
	}

	/*
	 * 生成字体色ColorStateList
	 */
	public static ColorStateList createColorStateList(int normal, int pressed,
			int focused, int unable) {
		// Colours pair by index with the states below, first match wins: pressed and enabled gives
		// pressed, focused and enabled gives focused, any other enabled state gives normal, a
		// disabled focused view gives focused, and a disabled unfocused view gives unable only
		// while its window has focus. The states use android.R.attr directly because the
		// parameters pressed and focused shadow the class constants.
		int[] colors = new int[] { pressed, focused, normal, focused,
				unable, normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}
}
