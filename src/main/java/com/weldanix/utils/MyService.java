/*
 * Service with no binding: onBind returns null, so it can only be started.
 */
package com.weldanix.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录成功后启动的后台服务
 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
