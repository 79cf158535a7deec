/*
 * Shows a paged list of articles for the category passed in the intent, with pull-to-refresh,
 * load-more on scroll, a menu button that opens search and item clicks that open an article. Page
 * 1 is requested with request code 1 and replaces the list; later pages use code 2 and are
 * appended to the JSON array the adapter was built from. Both codes come back to onNetWorkResult,
 * which updates the footer and hides the loading indicators. Requests, item clicks and back
 * presses only act while the client is not executing.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.adapter.MyInforAdapter;
import com.weldanix.utils.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 资讯列表Activity
 * 
 * 
 */
@SuppressLint({ "ParserError", "HandlerLeak", "DefaultLocale" })
public class Infor_List extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	protected String flag = "";

	protected int currIndex;

	protected int titleId;
	private String titleText;
	private String infor_id;

	private String infor_category;

	// Last page loaded. Refresh always asks for page 1 (and sets pageNum back to 1), while
	// scrolling asks for pageNum + 1.
	private int pageNum = 1;

	protected ListView listView;
	private MyListView list_news;
	private MyInforAdapter zixunListAdapter;
	public ProgressBar grassbar_footer;
	public TextView tv_footer;
	// Guard so the footer is added to the list only once, even if initFooterView runs again.
	private int headviewId_1 = 0;
	// Reply of the last page-1 load; its data array is what the adapter was built from, and later
	// pages are appended to it in place.
	private JsonNode strNode;
	private JsonNode strAdd;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor_list);
		// 退出功能
		setRightTouchFinish(false);
		// Any of these extras may be absent and then reads as null; infor_id is sent as
		// category_id in every list request.
		titleText = getIntent().getStringExtra("infor_title");
		infor_id = getIntent().getStringExtra("infor_id");
		infor_category = getIntent().getStringExtra("infor_category");

		initTitleBar(R.id.title_bar, titleText);
		list_news = (MyListView) findViewById(R.id.list_xinli);
		list_news.setOnItemClickListener(this);
		list_news.setOnScrollListener(this);
		// The footer is added here, before onNetWorkResult first calls setAdapter, and it starts
		// with its progress bar showing.
		initFooterView();
		initView();

		// 刷新
		list_news.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Calls getListData on a worker thread after a one-second pause; the reply still
				// arrives through onNetWorkResult, so onPostExecute only refreshes any existing
				// adapter and closes the refresh header.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						getListData();

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (zixunListAdapter != null)
							zixunListAdapter.notifyDataSetChanged();
						// 获取数据,重置界面
						list_news.onRefreshComplete();
					}

				}.execute();
			}
		});

		findViewById(R.id.text_notlog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getListData();
			}
		});
		// Fires the listener once so the first page loads as soon as the screen opens; the same
		// view stays tappable to retry until a load with rows hides it.
		findViewById(R.id.text_notlog).callOnClick();

	}

	public void initView() {

		// Adds an image menu button whose click reaches onMenuClick with the id menu_image.
		getActivity().getTitleBar().addMenuButton(
				(ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_menu_img, null));

	}

	@Override
	public boolean onMenuClick(View v) {
		switch (v.getId()) {
		case R.id.menu_image:
			Intent intent = new Intent(this, Infor_search.class);
			// The search screen receives the id and category under the keys seartch_id and
			// seartch_category, not the keys this screen reads.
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

	public void getListData() {

		// Does nothing while another request runs; the page is always 1 here, and code 1 marks the
		// reply as a full reload.
		if (!getClient().isExecute()) {
			getClient().getJson_T("http://www.app.example/index2.php?s=/interfaces/Zixun/lists/p/" + 1,
					Client.TYPE.POST, Client.MapToNameValuePair(new HashMap<String, String>() {
						{
							put("category_id", infor_id);
						}
					}), 1);

		}

	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {

		if (msg.what == 1) {
			JsonNode reply = handler.getData(msg.what);

			// A reply with no data or a non-zero status keeps the list as it was.
			if (reply == null || reply.path("status").asInt() != 0) {
				Toast("数据异常！");
			} else if (reply.path("data").size() > 0) {
				strNode = reply;
				// Fewer than 20 rows means there is no further page; for example, 12 rows swap the
				// spinner for the end-of-list text.
				if (strNode.path("data").size() < 20) {
					grassbar_footer.setVisibility(View.INVISIBLE);
					tv_footer.setVisibility(View.VISIBLE);
					tv_footer.setText("已至尾页...");
				}
				// Resets the page counter so the next scroll asks for page 2.
				pageNum = 1;
				// A new adapter is built for every reload, so pages appended earlier are dropped.
				zixunListAdapter = new MyInforAdapter(getActivity(), strNode.path("data"));
				list_news.setVisibility(View.VISIBLE);
				list_news.setAdapter(zixunListAdapter);
				findViewById(R.id.text_notlog).setVisibility(View.INVISIBLE);
				zixunListAdapter.notifyDataSetChanged();

			} else {
				Toast("没有找到您要的信息");
			}

		}

		if (msg.what == 2) {
			strAdd = handler.getData(msg.what);

			// A null reply hides the loaders and returns early, skipping the footer update at the
			// end.
			if (strAdd == null) {
				Toast("加载失败！");
				getProgressDialog().cancel();
				getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
				return;
			}
			System.out.println(strAdd.path("data").size());
			if (strAdd.path("status").asInt() != 0) {
				Toast("加载失败！");
			} else if (strAdd.path("data").size() > 0) {
				// The counter only grows when a page brought rows: after pages 1 and 2 it is 2,
				// and the next scroll asks for page 3.
				pageNum++;
				((ArrayNode) strNode.path("data")).addAll((ArrayNode) strAdd.path("data"));
				zixunListAdapter.notifyDataSetChanged();
				if (strAdd.path("data").size() < 20) {
					grassbar_footer.setVisibility(View.INVISIBLE);
					tv_footer.setVisibility(View.VISIBLE);
					tv_footer.setText("已至尾页...");

				}

			}
		}
		// Every handled reply hides the footer spinner, closes the progress dialog and hides the
		// title-bar loader.
		if (grassbar_footer.getVisibility() == View.VISIBLE)
			grassbar_footer.setVisibility(View.INVISIBLE);
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		// Only load-more failures show a toast here; page-1 failures are left to the base handler.
		if (msg.what == 2) {

			Toast("加载失败！");
		}
		if (grassbar_footer.getVisibility() == View.VISIBLE)
			grassbar_footer.setVisibility(View.INVISIBLE);
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The adapter index is position - 1, so list position 1 maps to the first row.
		if (!getClient().isExecute()) {
			JsonNode json = zixunListAdapter.getItem(position - 1);
			Intent intent = new Intent(getActivity(), Infor_infor.class);
			intent.putExtra("infomations", json.path("id").asText());// 文章ID
			intent.putExtra("infomations0", titleText);// title名称
			intent.putExtra("infomations00", infor_category);// 文章分类
			startActivity(intent);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// More rows are only requested when scrolling stops with the last entry, the footer,
			// in view and a first page already loaded.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && strNode != null) {
				System.out.println(strNode.path("data").size());
				if (!getClient().isExecute()) {
					List<NameValuePair> mParams = new ArrayList<NameValuePair>();
					mParams.add(new BasicNameValuePair("category_id", infor_id));
					// With pageNum at 1 this asks for page 2 under code 2.
					getClient().getJson_T(
							"http://www.app.example/index2.php?s=/interfaces/Zixun/lists/p/"
									+ String.valueOf((pageNum + 1)), Client.TYPE.POST, mParams, 2);

				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Log.i("carter", "onScroll");
	}

	public void initFooterView() {
		LinearLayout headview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
		tv_footer = (TextView) headview.findViewById(R.id.footer_hint_textview);
		grassbar_footer = (ProgressBar) headview.findViewById(R.id.footer_progressbar);
		tv_footer.setVisibility(View.INVISIBLE);
		grassbar_footer.setVisibility(View.VISIBLE);
		// The flag is set after the first add, so later calls only refresh the footer fields and
		// do not add it again.
		if (headviewId_1 == 0) {
			list_news.addFooterView(headview);
			headviewId_1 = 1;
		}
	}

	@Override
	public boolean onBackClick(View v) {
		// While a request runs, back does nothing; otherwise an open progress dialog is closed
		// first, and only a later press reaches the base handler.
		if (!getClient().isExecute()) {
			if (getProgressDialog().isShowing()) {
				getProgressDialog().cancel();
			} else {
				return super.onBackClick(v);
			}
		}
		return false;
	}

}
