/*
 * Hosts a list screen whose behaviour comes from a NetWorkAdapter subclass named in the launching
 * Intent and created by reflection. onCreate reads the layout, title and adapter class name from
 * extras and sets up the ListView and a progress dialog. loadClass then creates the adapter,
 * attaches it to the list and calls its init. Title-bar, key and activity-result events go to the
 * adapter first; the parent class handles them when the adapter returns false or failed to load.
 */
package com.bridanor.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import net.garneto.activity.R;

public class ListViewActivity extends Activity {

	public static final String ADAPTER_NAME = "ADAPTER_NAME";
	protected ListView listView;

	private ProgressDialog dialog;
	protected String ADAPTERNAME;
	protected int LAYOUT_ID;
	protected NetWorkAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ADAPTERNAME = getIntent().getStringExtra(ADAPTER_NAME);
		// A missing extra is replaced so Class.forName is never handed null, whose
		// NullPointerException loadClass does not catch.
		ADAPTERNAME = ADAPTERNAME == null ? "" : ADAPTERNAME;
		LAYOUT_ID = getIntent().getIntExtra("LAYOUT_ID", 0);
		// An absent or zero LAYOUT_ID falls back to the default list layout; a custom layout still
		// needs views with the ids listView and text_notlog, which are looked up below.
		LAYOUT_ID = LAYOUT_ID == 0 ? R.layout.layout_listview : LAYOUT_ID;
		setContentView(LAYOUT_ID);
		initTitleBar(R.id.title_bar, null);
		listView = (ListView) findViewById(R.id.listView);
		dialog = new ProgressDialog(this);

		findViewById(R.id.text_notlog).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// loadClass may have failed and left mAdapter null, so the reload is
						// skipped in that case.
						if (mAdapter != null)
							mAdapter.loadData();
					}
				});

		setTitle(getIntent().getStringExtra("TITLE"));
		// Runs last because the adapter's init calls getListView() and its first request may call
		// showLoading, so listView and dialog must already be assigned.
		loadClass();
	}

	/**
	 * 按类名反射创建适配器；失败时提示并关闭页面
	 */
	protected void loadClass() {
		try {
			mAdapter = (NetWorkAdapter) Class.forName(ADAPTERNAME)
					.newInstance();
			listView.setAdapter(mAdapter);
			mAdapter.init(this);
			// Success returns here; every caught failure falls through to the alert, whose confirm
			// button closes the activity.
			return;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(ListViewActivity.this)
				.setMessage("系统无法加载相应的适配器,已停止运行!")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("ScrollY", getListView().getScrollY());
		outState.putInt("ScrollX", getListView().getScrollX());
	}

	public ListView getListView() {
		return this.listView;
	}

	public void showLoading() {
		dialog.setMessage("请稍候……");
		// The dialog is shown only when hidden, so repeated calls while a request runs leave a
		// single dialog.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hideLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowLoading() {
		return dialog.isShowing();
	}

	/**
	 * 标题栏返回按钮事件；先交给适配器处理，未处理时交给父类
	 */
	@Override
	public boolean onBackClick(View v) {
		return mAdapter != null && mAdapter.onBackClick(v) ? true : super
				.onBackClick(v);
	}

	/**
	 * 标题栏菜单按钮事件；先交给适配器处理，未处理时交给父类
	 */
	@Override
	public boolean onMenuClick(View v) {
		return mAdapter != null && mAdapter.onMenuClick(v) ? true : super
				.onMenuClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result from the adapter consumes the key; otherwise the parent class's handling
		// runs.
		return mAdapter != null && mAdapter.onKeyDown(keyCode, event) ? true
				: super.onKeyDown(keyCode, event);
	}

	/**
	 * 先交给适配器处理，未处理时交给父类
	 */
	@Override
	public void onAdditGoClick(View v) {
		if (mAdapter == null || !mAdapter.onAdditGoClick(v))
			super.onAdditGoClick(v);
	}

	/**
	 * 先交给适配器处理，未处理时交给父类
	 */
	@Override
	public void onAdditTitleClick(View v) {
		if (mAdapter == null || !mAdapter.onAdditTitleClick(v))
			super.onAdditTitleClick(v);
	}

	/**
	 * 先交给适配器处理，未处理时交给父类
	 */
	@Override
	public void onAdditBgClick(View v) {
		if (mAdapter == null || !mAdapter.onAdditBgClick(v))
			super.onAdditBgClick(v);
	}

	/**
	 * 标题单击；先交给适配器处理，未处理时交给父类
	 */
	@Override
	public void onTitleClick(View v) {
		if (mAdapter == null || !mAdapter.onTitleClick(v))
			super.onTitleClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The adapter gets the result first; the parent class sees it only when the adapter is
		// absent or returns false.
		if (mAdapter == null
				|| !mAdapter.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

}
