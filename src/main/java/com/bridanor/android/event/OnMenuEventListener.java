/*
 * Menu item-click callback; MenuEx dismisses its popup when it returns true.
 */
package com.bridanor.android.event;

import android.view.View;
import android.widget.AdapterView;

public interface OnMenuEventListener {

    boolean optionClick(AdapterView<?> parent, View view, int position, long id);

}
