/*
 * Runs a timed slideshow of splash images, then opens Splash_Weather. Image paths come from the
 * "SPLASH" node in UserConfig.SplashData, and each one becomes a full-screen pager page with a dot
 * below it. A background thread and the page listener share atomicInteger as the next page index.
 * The thread posts the index to handler0, which moves the pager on the UI thread, and a swipe
 * resets the index. When the index reaches the image count, or 1 if there are none, the weather
 * screen is started 100 ms later and this activity finishes.
 */
package net.garneto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.UserConfig;
import com.bridanor.android.weight.ImageViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class Splash_adver extends Activity{
	private ViewPager viewPager;
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	private ArrayList<View> pagerViews;
	private ImageView[] imageViews;
	private ImageView imageView;
	private MainPagerAdapter adapter;
	private LinearLayout pagerLayout;
	private boolean isContinue = true;
	protected static final int STOP_DELAY = 0x6f;
	private JsonNode strNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_adver);	
		initViewPager();
	}

	private void initViewPager() {
		pagerLayout = (LinearLayout)findViewById(R.id.view_pager_splash);
		viewPager = new ViewPager(this);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		pagerLayout.addView(viewPager);
		// Must run before initCirclePoint, which sizes the dots from pagerViews.
		initPagerAdapter();
		initCirclePoint();

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new AdPageChangeListener());

		// Each pass shows the current index, increments it and sleeps a second. With three images,
		// pages 0, 1 and 2 each show for about a second; the counter then reaches 3 and the
		// weather screen opens.
		new Thread(new Runnable() {			
			public void run() {
				while (!isFinishing()) {
					if (isContinue){
						handler0.sendEmptyMessage(atomicInteger.get());	
						atomicOption();				
					}
				}
			}
		}).start();

	}

	private void atomicOption() {
		atomicInteger.incrementAndGet();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		//图片显示完后进入天气页面
		if(atomicInteger.get() == Math.max(imageViews.length, 1)){
			handler0.sendEmptyMessage(STOP_DELAY);
			final Intent intent = new Intent(this, Splash_Weather.class);		 
			Timer timer = new Timer();	 
			TimerTask task = new TimerTask(){
				public void run(){
				startActivity(intent);
				finish();
				}
			};
			// The activity switch runs on the Timer's thread after 100 ms.
			timer.schedule(task, 100);
			}
		}
	 
	/**
	 * Created during construction on the UI thread, so it binds to the main looper and lets the
	 * worker thread move the pager safely.
	 */
	@SuppressLint("HandlerLeak") private final Handler handler0 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	private void initPagerAdapter(){	
		strNode = (JsonNode)UserConfig.SplashData.get("SPLASH");
		pagerViews = new ArrayList<View>();
		// Each data entry's icon path is appended to the server address and loaded into a
		// stretched full-screen image.
		for(int i =0;i<strNode.path("data").size();i++){
			ImageViewEx iv = new ImageViewEx(this);
			System.out.println(strNode.path("data").path(i).path("icon").asText());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);	
		    iv.setNetworkBitmap("http://www.app-server.example"+strNode.path("data").path(i).path("icon").asText());
			pagerViews.add(iv);
		}	
		adapter = new MainPagerAdapter(pagerViews);
	}
	
	private void initCirclePoint(){
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup_splash);
		// One dot per page, with the first marked selected.
		imageViews = new ImageView[pagerViews.size()];
		for (int i = 0; i < pagerViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(0, 0, 5, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.radio_sel);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.radio);
			}
			group.addView(imageViews[i]);
		}
		// With a single page the indicator row is hidden but keeps its space.
		if(pagerViews.size()==1){
			group.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Skips super for every key, as on the weather screen, so default key handling does not run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	//适配器
	private class MainPagerAdapter extends PagerAdapter{		
		private List<View> views;		
		public MainPagerAdapter(List<View> view) {			
			this.views = view;
		}
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(views.get(position));
		}
		public int getCount() {
			return views.size();
		}
		/**
		 * Pages are built up front; the view itself serves as the page key, which isViewFromObject
		 * checks by identity.
		 */
		public Object instantiateItem(ViewGroup container, int position) {	
			((ViewPager)container).addView(views.get(position));	
			return views.get(position);
		}
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}	
	}

	//监听ViewPager
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int schedule) {
			// Resets the shared counter so automatic paging continues from the page the user
			// swiped to.
			atomicInteger.getAndSet(schedule);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setBackgroundResource(R.drawable.radio_sel);
				if (schedule != i) {
					imageViews[i].setBackgroundResource(R.drawable.radio);
				}
			}
		}
	}	
}
