package com.weldanix.test;

import com.bridanor.android.Activity;

/**
 * 暗恋指数测试
 */
public class Test_constel extends Activity {
}
