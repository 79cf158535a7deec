/*
 * Main screen that first shows a startup layout and launches StartAction, then after a one-second
 * delay swaps in a layout with a bottom menu and a content frame. Each child of the menu is a tab:
 * clicking it marks that child selected and shows the fragment at the same index, hiding the
 * others in one transaction. mPrevFragment holds the current index and is shared by onClick and
 * setChioceItem. The back key sends the app to the home screen instead of closing it.
 */
package net.garneto.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bridanor.action.IntentAction;
import com.bridanor.android.AbsFragment;
import com.bridanor.android.Activity;
import com.weldanix.activity.Action.StartAction;
import com.weldanix.fragment.Fragment1;
import com.weldanix.fragment.Fragment3;
import com.weldanix.fragment.Fragment4;
import com.weldanix.fragment.Fragment5;

/**
 * 主页面
 *  
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IndexActivity extends Activity implements View.OnClickListener {

	/**
	 * Index of the selected tab; it starts at 0, which matches the tab initView shows by default.
	 */
	protected int mPrevFragment = 0;

	// 显示的Fragment
	protected AbsFragment[] fragment;

	// 底部菜单
	protected ViewGroup mBottomTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		// 退出功能
		setRightTouchFinish(false);
		// Order must match the children of bottom_tools: child i opens fragment[i], so four
		// children are expected.
		fragment = new AbsFragment[] { new Fragment1(), new Fragment4(), new Fragment5(), new Fragment3() };
		// StartAction is launched at once, while this activity waits a second before it builds its
		// tabs.
		startAction(new IntentAction(this, StartAction.class));
		postDelayed(new Runnable() {
			@Override
			public void run() {
				initView();
			}
		}, 1000);

		// Registers with the application so that ECApplication.exit finishes this screen too.
		ECApplication.getInstance().addActivity(this);
	}

	/**
	 * 加载并显示Fragment
	 */
	private void initView() {
		// Replaces the layout set in onCreate, so bottom_tools and frame_content must come from
		// activity_index_info; setChioceItem needs mBottomTools and so can only run after this.
		setContentView(R.layout.activity_index_info);
		mBottomTools = (ViewGroup) findViewById(R.id.bottom_tools);
		// 绑定底部各个数量的事件
		for (int i = 0; i < mBottomTools.getChildCount(); i++) {
			mBottomTools.getChildAt(i).setOnClickListener(this);
		}
		// 设置默认要显示的Fragment
		setChioceItem(0);
	}

	/**
	 * 界面跳转
	 * 
	 * @param index
	 */
	public void setChioceItem(int index) {
		// The old tab is cleared before the new one is marked; on the first call both indices are
		// 0, so child 0 ends up selected.
		mBottomTools.getChildAt(mPrevFragment).setSelected(false);
		mBottomTools.getChildAt(index).setSelected(true);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Runs queued transactions first so that isAdded reflects earlier commits and the same
		// fragment is not added twice.
		fragmentManager.executePendingTransactions();
		// Every added fragment is hidden; the first visit adds the chosen one, later visits show it.
		for (int i = 0; i < fragment.length; i++) {
			if (fragment[i].isAdded()) {
				fragmentTransaction.hide(fragment[i]);
			}
		}
		if (fragment[index].isAdded()) {
			fragmentTransaction.show(fragment[index]);
		} else {
			fragmentTransaction.add(R.id.frame_content, fragment[index]);
		}
		// Lets the switch go through even after the activity state has been saved.
		fragmentTransaction.commitAllowingStateLoss();
		mPrevFragment = index;
	}

	// 底部点击事件处理
	@Override
	public void onClick(final View v) {
		// Finds the index of the clicked child; a click on the current tab does nothing, and a
		// view that is not a child is ignored.
		for (int i = 0; i < mBottomTools.getChildCount(); i++) {
			if (v != mBottomTools.getChildAt(i)) {
				continue;
			}
			if (mPrevFragment != i) {
				setChioceItem(i);
			}
			break;
		}
	}

	@Override
	public boolean onBackClick(View v) {
		return false;
	}

	/**
	 * The back key sends the task to the home screen without finishing this activity; other keys
	 * keep their normal action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// FLAG_ACTIVITY_NEW_TASK starts the home screen in its own task.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
		return true;
	}

}
