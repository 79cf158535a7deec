/*
 * Base business action that keeps its IActivity and the last object passed to main; getActivity
 * goes through that IActivity, so setIActivity must come first.
 */
package com.bridanor.action;

import com.bridanor.android.IActivity;

/**
 * 业务动作基类：由 IntentAction 反射创建，startAction 先 setIActivity 再调用 main
 */
public class Action {
	protected IActivity mActivity;
	private Object mObj;

	public Action() {
	}

	public void setIActivity(IActivity activity) {
		mActivity = activity;
	}

	public IActivity getIActivity() {
		return mActivity;
	}

	public void main(Object obj) {
		mObj = obj;
	}

	public Object getObj() {
		return mObj;
	}

	public android.app.Activity getActivity() {
		return mActivity.getActivity();
	}
}
