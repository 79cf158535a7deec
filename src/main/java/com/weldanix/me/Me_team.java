/*
 * Shows the user's team list one page at a time. The first page is requested by a simulated click
 * on text_notlog in onCreate, and again on pull-to-refresh from a background task after a
 * one-second pause. A reply with what 1 rebuilds the adapter and resets pageNum. When scrolling
 * stops at the last row, page pageNum + 1 is requested with tag 2, and its items are appended to
 * strNode's data array in place. The footer spinner turns into an end-of-list label once a page
 * brings fewer than 20 items.
 */
package com.weldanix.me;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.adapter.TeamAdapter;
import com.weldanix.utils.MyColor;
import com.weldanix.utils.MyListView;

import net.garneto.activity.R;

/**
 * 我的团队界面
 *
 */
public class Me_team extends Activity implements AbsListView.OnScrollListener {
	private MyListView list_team;
	private TeamAdapter adapter;
	/**
	 * The first-page reply; its data array backs the adapter and grows as later pages are
	 * appended.
	 */
	private JsonNode strNode;
	private JsonNode strAdd;

	private int[] colors = { MyColor.COLOR5, MyColor.COLOR3 };

	/**
	 * The number of the last page loaded; the next scroll request asks for pageNum + 1.
	 */
	private int pageNum = 1;

	public TextView tv_footer;
	public ProgressBar grassbar_footer;
	/**
	 * Guards against adding the footer twice if initFooterView runs again.
	 */
	private int headviewId_1 = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_team);
		initTitleBar(R.id.title_bar, "我的团队");
		list_team = (MyListView) findViewById(R.id.list_team);
		initFooterView();
		list_team.setOnScrollListener(this);

		list_team.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// getInfoData runs on the worker thread after the sleep; onPostExecute, on the UI
				// thread, ends the refresh indicator.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						getInfoData();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (adapter != null)
							adapter.notifyDataSetChanged();
						list_team.onRefreshComplete();
					}
				}.execute();
			}
		});

		findViewById(R.id.text_notlog).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getInfoData();
					}
				});

		// callOnClick needs API 15, hence the NewApi suppression on onCreate; it starts the first
		// load through the same retry listener.
		findViewById(R.id.text_notlog).callOnClick();

	}

	public void initFooterView() {
		LinearLayout headview = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.listview_footer, null);
		tv_footer = (TextView) headview.findViewById(R.id.footer_hint_textview);
		grassbar_footer = (ProgressBar) headview
				.findViewById(R.id.footer_progressbar);
		tv_footer.setVisibility(View.INVISIBLE);
		grassbar_footer.setVisibility(View.VISIBLE);

		if (headviewId_1 == 0) {
			list_team.addFooterView(headview);
			headviewId_1 = 1;
		}
	}

	public void getInfoData() {
		getClient().getJson_T(
				"http://www.shop.example/index2.php?s=/interfaces//Recommend/recom_ok/p/1");
	}

	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		/**
		 * 接收我的团队接口
		 */
		if (msg.what == 1) {
			super.onNetWorkResult(msg, url, result, handler);
			JsonNode reply = handler.getData(msg.what);
			// asInt() with no default gives 0 for a missing status, so a reply without a status is
			// accepted here.
			if (reply != null && reply.path("status").asInt() == 0) {
				strNode = reply;
				int ShowStateView = View.INVISIBLE;

				// size() is 0 both for an empty and for a missing data field, and either case
				// shows the text_notlog view.
				if (strNode.path("data").size() == 0) {
					ShowStateView = View.VISIBLE;
				}
				pageNum = 1;
				// the reloaded first page may have more pages after it
				grassbar_footer.setVisibility(View.VISIBLE);
				tv_footer.setVisibility(View.INVISIBLE);
				// The adapter receives the data node itself, so appending to that array and
				// calling notifyDataSetChanged shows the new rows.
				adapter = new TeamAdapter(getActivity(), strNode.path("data"));
				list_team.setAdapter(adapter);

				findViewById(R.id.text_notlog).setVisibility(ShowStateView);

			} else
				Toast("数据异常!");
		}
		/**
		 * 滑动后加载更多
		 */
		if (msg.what == 2) {
			strAdd = handler.getData(msg.what);
			if (strAdd == null) {
				Toast("加载失败！");
				// Returning early skips cancelling the progress dialog and hiding the title bar
				// loading indicator below.
				return;
			} else {
				System.out.println(strAdd.path("data").size());
				if (strAdd.path("status").asInt() == 0) {
					if (strAdd.path("data").size() > 0) {
						// pageNum advances only when a page brings items. The cast below assumes
						// both data fields are JSON arrays.
						pageNum++;
						((ArrayNode) strNode.path("data"))
								.addAll(((ArrayNode) strAdd.path("data")));
						adapter.notifyDataSetChanged();
						// 20 is treated as the full page size. For example, a page of 20 keeps the
						// spinner, and the next idle scroll asks for the following page; a page of
						// 7 shows the end label.
						if (strAdd.path("data").size() < 20) {
							grassbar_footer.setVisibility(View.INVISIBLE);
							tv_footer.setVisibility(View.VISIBLE);
							tv_footer.setText("已至尾页...");
						}
					} else {
						grassbar_footer.setVisibility(View.INVISIBLE);
						tv_footer.setVisibility(View.VISIBLE);
						tv_footer.setText("已至尾页...");
					}
				} else {
					Toast("加载失败！");
					return;
				}
			}
		}
		// Runs after either tag unless an earlier branch returned.
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断当SCROLL_STATE_IDLE，即停止滑动
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1) && strNode != null) {
			System.out.println(strNode.path("data").size());
			// isExecute() prevents a second page request while one is still in flight.
			if (!getClient().isExecute()) {
				getClient()
						.getJson_T(
								"http://www.shop.example/index2.php?s=/interfaces//Recommend/recom_ok/p/"
										+ String.valueOf(pageNum + 1),
								Client.TYPE.POST, null, 2);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only logs; loading is driven by onScrollStateChanged.
		Log.i("Me_team", "onScroll");
	}

}
