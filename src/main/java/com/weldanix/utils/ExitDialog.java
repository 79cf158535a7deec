/*
 * Dialog in the AlertDialogStyle theme whose content is the my_dialog layout, set when the dialog
 * is first created; it adds no behaviour of its own.
 */
package com.weldanix.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import net.garneto.activity.R;

/**
 * 退出对话框（my_dialog）：注销用户 exit_user，退出程序 exit_close
 */
public class ExitDialog extends Dialog {

	public ExitDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dialog);
	}
}
