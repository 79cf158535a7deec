/*
 * Wraps a single Action created by reflection from its class and exposes it along with a carried
 * object.
 */
package com.bridanor.action;

import android.content.Context;

/**
 * 动作意图：创建一次 Action，startAction 把 getObj() 交给它的 main
 */
public class IntentAction {
	private Action mAction;
	private Object mObj;

	public IntentAction(Context context, Class<? extends Action> cls) {
		try {
			// The class needs an accessible no-argument constructor; any failure is rethrown as
			// IllegalArgumentException carrying the class name.
			mAction = cls.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(cls.getName(), e);
		}
	}

	public Action getAction() {
		return mAction;
	}

	public Object getObj() {
		return mObj;
	}
}
