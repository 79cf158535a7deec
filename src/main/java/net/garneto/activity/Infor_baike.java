/*
 * Shows a paged list of encyclopedia entries for the category id passed in the intent, loading
 * pages from the portal through the shared network client. The first load runs when the
 * empty-state view is clicked programmatically in onCreate; pull-to-refresh and manual taps repeat
 * it. Request code 1 replaces the adapter and resets pageNum, while code 2, sent when scrolling
 * stops at the last row, appends the next page into strNode's data array. The footer keeps its
 * spinner while a page returns 20 or more rows and switches to end-of-list text otherwise. Every
 * request is skipped while the client reports it is already executing.
 */
package net.garneto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.adapter.BaikeAdapter;
import com.weldanix.utils.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//资讯百科列表
public class Infor_baike extends Activity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private MyListView list_baike;// listView
	/**
	 * Latest first-page response; its data array backs the adapter, and later pages are appended
	 * into it in place.
	 */
	private JsonNode strNode;// 解析包
	private JsonNode strAdd;// 添加解析包
	private BaikeAdapter adapter;// 适配器
	private String titleText;// 标题
	private String infor_id;// 百科id
	private String infor_category;
	/**
	 * Number of the last page merged into strNode; reset to 1 by every first-page load.
	 */
	private int pageNum = 1;// 页数
	public ProgressBar grassbar_footer;// 加载进度条
	public TextView tv_footer;// 文字
	/**
	 * Set after the footer is added, so a repeated initFooterView call does not add another one.
	 */
	private int headviewId_1 = 0;// 是否已添加尾部视图

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor_baike);
		setRightTouchFinish(false);
		titleText = getIntent().getStringExtra("infor_title");
		infor_id = getIntent().getStringExtra("infor_id");
		infor_category = getIntent().getStringExtra("infor_category");
		this.initTitleBar(R.id.title_bar, titleText);// 设置标题
		list_baike = (MyListView) findViewById(R.id.list_baike);
		list_baike.setOnItemClickListener(this);
		list_baike.setOnScrollListener(this);
		// Must run after list_baike is found, because it adds the footer there, and before any
		// result arrives, because the result handlers use tv_footer and grassbar_footer.
		initFooterView();
		this.initView();
		// 下拉刷新
		list_baike.setonRefreshListener(new MyListView.OnRefreshListener() {

			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					protected Void doInBackground(Void... params) {
						try {
							// Waits one second on the worker thread before requesting page 1;
							// onPostExecute then refreshes the adapter and ends the refresh state.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						getListData();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (adapter != null)
							adapter.notifyDataSetChanged();
						list_baike.onRefreshComplete();
					}

				}.execute();
			}
		});
		this.findViewById(R.id.text_notlog).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						getListData();
					}
				});
		// Fires the retry listener once, so the first load takes the same path as a manual tap.
		this.findViewById(R.id.text_notlog).callOnClick();
	}

	public void initView() {
		this.getActivity().getTitleBar().addMenuButton(
				(ViewGroup) LayoutInflater.from(this.getActivity()).inflate(
						R.layout.layout_menu_img, null));// 设置右边按钮;

	}

	@Override
	public boolean onMenuClick(View v) {
		switch (v.getId()) {
		// Opens search for this category, passing id, title and category under the seartch_ keys.
		case R.id.menu_image:// 搜索
			Intent intent = new Intent(this, Infor_search.class);
			intent.putExtra("seartch_id", infor_id);
			intent.putExtra("infor_title", titleText);
			intent.putExtra("seartch_category", infor_category);
			startActivity(intent);
			break;

		default:
			break;
		}
		return super.onMenuClick(v);
	}

	// 获得列表信息
	public void getListData() {
		// While the client is busy the call is simply not made, so a tap or refresh during another
		// request is dropped, not queued.
		if (!this.getClient().isExecute()) {
			// Always asks for page 1 under request code 1, which the result handler treats as a
			// full reload.
			getClient()
					.getJson_T(
							"http://www.portal.example/index2.php?s=/interfaces/Zixun/lists/p/1",
							Client.TYPE.POST, Client
									.MapToNameValuePair(new HashMap<String, String>() {
										{
											put("category_id", infor_id);
										}
									}), 1);
		}
	}

	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		// Code 1 result: a fresh adapter is built on the new data and pageNum goes back to 1.
		if (msg.what == 1) {
			super.onNetWorkResult(msg, url, result, handler);
			JsonNode reply = handler.getData(msg.what);
			// Status 0 is treated as success; no data or any other value keeps the old adapter.
			if (reply != null && reply.path("status").asInt() == 0) {
				strNode = reply;
				pageNum = 1;
				adapter = new BaikeAdapter(this.getActivity(),
						strNode.path("data"));
				list_baike.setAdapter(adapter);
				if (strNode.path("data").size() > 0) {
					this.findViewById(R.id.text_notlog).setVisibility(
							View.INVISIBLE);
					// A full page of 20 or more rows means more may follow, so the spinner stays;
					// with 12 rows the end-of-list text shows at once.
					if (strNode.path("data").size() >= 20) {
						grassbar_footer.setVisibility(View.VISIBLE);
					} else {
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
				Toast("数据异常!");
			}
		}
		// Code 2 result: next-page rows are appended to the current list.
		if (msg.what == 2) {// 添加
			strAdd = handler.getData(msg.what);
			if (strAdd == null) {
				Toast("加载失败！");
				this.getProgressDialog().cancel();
				this.getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
				return;
			}
			System.out.println(strAdd.path("data").size());
			if (strAdd.path("status").asInt() == 0) {
				if (strAdd.path("data").size() > 0) {
					// pageNum advances only when rows arrive, so after an empty or failed page the
					// next scroll asks for the same page number again.
					pageNum++;
					((ArrayNode) strNode.path("data")).addAll((ArrayNode) strAdd
							.path("data"));
					// The adapter is not rebuilt; it sees the appended rows because it reads
					// strNode's data array.
					adapter.notifyDataSetChanged();
					if (strAdd.path("data").size() < 20) {
						grassbar_footer.setVisibility(View.INVISIBLE);
						tv_footer.setVisibility(View.VISIBLE);
						tv_footer.setText("已至尾页...");
					}
				} else if (strAdd.path("data").size() == 0) {
					grassbar_footer.setVisibility(View.INVISIBLE);
					tv_footer.setVisibility(View.VISIBLE);
					tv_footer.setText("已至尾页...");
				}
			} else {
				Toast("加载失败！");
			}
		}
		// Runs for every request code, hiding the progress dialog and title-bar loader.
		this.getProgressDialog().cancel();
		this.getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		super.onNetWorkError(msg, errorCode, error, result);

		this.getProgressDialog().cancel();
		this.getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is lowered by one before indexing the adapter, so row 1 opens item
		// 0.
		position--;
		if (!this.getClient().isExecute()) {
			JsonNode json = adapter.getItem(position);
			Intent intent = new Intent(this.getActivity(), Infor_infor.class);
			// The entry's id plus this screen's title and category go to the detail screen.
			intent.putExtra("infomations", json.path("id").asText());// ID
			intent.putExtra("infomations0", titleText);// 标题
			intent.putExtra("infomations00", infor_category);// 类型
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1 && strNode != null) {// 判断滚动到底部
			System.out.println(strNode.path("data").size());
			// 获取添加信息
			if (!this.getClient().isExecute()) {
				List<NameValuePair> mParams = new ArrayList<NameValuePair>();// 请求参数
				mParams.add(new BasicNameValuePair("category_id", infor_id));
				// With pageNum 3, this requests page 4 under code 2.
				getClient().getJson_T(
						"http://www.portal.example/index2.php?s=/interfaces/Zixun/lists/p/"
								+ String.valueOf(pageNum + 1), Client.TYPE.POST,
						mParams, 2);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.i("listview", "onScroll");
	}

	// 加载进度
	public void initFooterView() {
		LinearLayout headview = (LinearLayout) this.getActivity()
				.getLayoutInflater().inflate(R.layout.listview_footer, null);
		tv_footer = (TextView) headview
				.findViewById(R.id.footer_hint_textview);
		grassbar_footer = (ProgressBar) headview
				.findViewById(R.id.footer_progressbar);
		tv_footer.setVisibility(View.INVISIBLE);
		grassbar_footer.setVisibility(View.VISIBLE);
		if (headviewId_1 == 0) {
			list_baike.addFooterView(headview);
			headviewId_1 = 1;
		}
	}

	@Override
	public boolean onBackClick(View v) {
		// While a request runs, back returns false without calling super; otherwise an open
		// progress dialog is dismissed first, and only a press with no dialog showing reaches the
		// default handling.
		if (!this.getClient().isExecute()) {
			if (this.getProgressDialog().isShowing()) {
				this.getProgressDialog().cancel();

				return false;
			} else {
				return super.onBackClick(v);
			}
		}
		return false;
	}
}
