/*
 * An empty Activity subclass that adds nothing to Activity.
 */
package com.bridanor.android.weight;

import android.app.Activity;

public class ToggleButtonMainActivity extends Activity {
}
