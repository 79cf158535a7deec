/*
 * Click callbacks for a title bar's back, menu and title controls and three extra controls; back
 * and menu return a boolean.
 */
package com.bridanor.android.event;

import android.view.View;

public interface OnTitleBarClickListener {

    public boolean onBackClick(View backButton);

    public boolean onMenuClick(View menuButton);

    public void onTitleClick(View titleButton);

    public void onAdditTitleClick(View view);

    public void onAdditGoClick(View view);

    public void onAdditBgClick(View view);

}
