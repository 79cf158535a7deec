/*
 * Application subclass that keeps a static reference to itself, collects activities so that exit
 * can finish them and end the process, and receives network callbacks. Only request code
 * WHAT_WEATHER is handled. A result stores the JSON reply in mWeatherJson and prints it, and a
 * non-zero error field or a network error prints a message. onCreate sets the static instance
 * before it calls getWeather, whose body is empty here.
 */
package net.garneto.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Message;
import android.os.Vibrator;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.network.ClientResult;
import com.bridanor.network.NetWorkHandler;
import com.bridanor.network.OnNetWorkCallListener;
import com.weldanix.test.MyTest;

import java.util.LinkedList;
import java.util.List;

/**
 * 自定义Application继承类
 * 
 */
public class ECApplication extends Application implements OnNetWorkCallListener {

	// 天气请求
	public static final int WHAT_WEATHER = 0;

	// 实例化ECApplication对象
	private static ECApplication instance;

	// 天气数据
	public JsonNode mWeatherJson;
	// 震动对象
	public Vibrator mVibrator;
	// 总代理
	public String PROPRIETER;

	// 设备ID
	public String androidId;
	private String tempcoor = "gcj02";

	private List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Returns the object stored by onCreate; if it is still null, a plain new object is created
	 * with new and kept instead.
	 */
	public static ECApplication getInstance() {
		if (instance == null) {
			instance = new ECApplication();
		}
		return instance;
	}

	private static MyTest mytest;

	public static MyTest getMytest() {
		return mytest;
	}

	public static void setMytest(MyTest mytest) {
		ECApplication.mytest = mytest;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 将对象实例化
		instance = this;
		// 获取天气数据
		getWeather();
	}

	/**
	 * 获取天气数据
	 */
	private void getWeather() {
	}

	/**
	 * Activities are kept in the order they were added and are not removed here, so exit finishes
	 * every one that was ever added.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Ends the process right after finish has been called on each stored activity.
		System.exit(0);
	}

	@Override
	public void onNetWorkRequest(Message msg) {

	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		if (msg.what == WHAT_WEATHER) {
			// 获取天气数据
			mWeatherJson = handler.getData(msg.what);
			System.out.println(mWeatherJson);
			// path gives a missing node rather than null, and asInt reads that as 0, so a reply
			// with no error field counts as success.
			if (mWeatherJson.path("error").asInt() != 0) {
				System.out.println("获取天气数据异常！");
			}
		} else {
			switch (msg.what) {

			}
		}
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		if (msg.what == WHAT_WEATHER) {
			System.out.println("获取天气数据异常！");
		} else {

		}
	}

	/**
	 * Both hooks return false for every request code.
	 */
	@Override
	public boolean onNetWorkBefore(int what, NetWorkHandler handler) {
		return false;
	}

	@Override
	public boolean onNetWorkAfter(int what, ClientResult result, NetWorkHandler handler) {
		return false;
	}

	public String getPropreiter() {
		return PROPRIETER;
	}

	public void setPropreiter(String propreiter) {
		this.PROPRIETER = propreiter;
	}

}
