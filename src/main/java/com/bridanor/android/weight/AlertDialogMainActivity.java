/*
 * A platform Activity that implements click handling with an empty onClick.
 */
package com.bridanor.android.weight;

import android.app.Activity;
import android.view.View;

public class AlertDialogMainActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
	}

}
