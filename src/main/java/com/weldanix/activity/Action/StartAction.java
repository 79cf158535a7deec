/*
 * On start, enables UserConfig's database for this activity, then runs dbAppend on a background
 * thread.
 */
package com.weldanix.activity.Action;

import com.bridanor.action.Action;
import com.bridanor.android.UserConfig;

public class StartAction extends Action{
	
	@Override
	public void main(Object data) {
		super.main(data);
		UserConfig.enabledDb(getActivity());
		new Thread(){
			@Override
			public void run() {
				UserConfig.dbAppend();
			}
		}.start();
	}
}
