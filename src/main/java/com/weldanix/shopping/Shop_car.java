package com.weldanix.shopping;

import com.bridanor.android.Activity;

/**
 * 购物车
 */
public class Shop_car extends Activity {
	public static Shop_car instance;
}
