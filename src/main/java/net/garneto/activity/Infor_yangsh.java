/*
 * Shows a news section as four tabs in a ViewPager, each page holding a list of articles fetched
 * from a server as JSON. onCreate builds the tabs and pages and calls getCategory (request 1),
 * whose reply labels the tabs and loads the first category through getInfoData (request 2).
 * Switching tabs loads that tab's first page, and scrolling a list to its end requests the next
 * page (request 3), which is appended in place to the data already shown. All replies arrive in
 * onNetWorkResult, keyed by request code, and share state through flag (selected category),
 * loadId, clickId (single-load guard), pageNum and strNode.
 */
package net.garneto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.utils.MyColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registered as item-click and scroll listener on each page's list in instantiateItem, so all four
 * lists share onItemClick and onScrollStateChanged.
 */
@SuppressLint({ "ParserError", "HandlerLeak", "DefaultLocale" })
public class Infor_yangsh extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	// Tab labels, recoloured when a page is selected and filled from the category reply.
	private TextView state1, state2, state3, state4;
	// Coloured bars under each label that mark the selected tab.
	private TextView bg_tiao1, bg_tiao2, bg_tiao3, bg_tiao4;
	private ViewPager mPager;
	private ArrayList<View> listViews;
	protected ListView listView;
	public ListView list_zixun1, list_zixun2, list_zixun3, list_zixun4;
	// strTitle is the category reply whose data[0..3] give each tab's id and title; strNode is the
	// current tab's list reply; strAdd is the last appended page.
	private JsonNode strTitle, strNode, strAdd;
	// Category id of the selected tab; checked against loadId to spot stale replies and against
	// the strTitle ids to pick which list gets the data.
	protected String flag = "";
	private String titleText;
	private String infor_id;
	// Adapter of the most recently loaded tab; onItemClick reads items from it.
	private InfoAdapter zixunListAdapter;
	// Last page fetched for the current tab: reset to 1 on tab change, raised only when an
	// appended page has data.
	private int pageNum = 1;

	// One-shot guards so each page's list gets a single footer even if the pager builds that page
	// again.
	private int headviewId_1 = 0;
	private int headviewId_2 = 0;
	private int headviewId_3 = 0;
	private int headviewId_4 = 0;
	// Index of the selected page; picks the footer to update and the tab title passed on item
	// click.
	protected int titleId;

	// Footer widgets of the fourth page, kept here instead of in foots/footbars.
	public ProgressBar grassbar_footer;
	public TextView tv_footer;
	// 1 while a category load (request 2) is pending, 0 otherwise; getInfoData refuses to start
	// while it is 1.
	private int clickId = 0;
	// the category that the running code-2 load asked for
	private String loadId;

	// Lists in the order their pages were built; initFooterView looks a list up by position.
	List<ListView> titles = new ArrayList<ListView>();
	// Hint texts and progress bars of the footers of the first three pages; lookups by titleId
	// assume they were added in page order 0, 1, 2.
	List<TextView> foots = new ArrayList<TextView>();
	List<View> footbars = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor_yangs);

		/** 禁用滑动返回 **/
		setRightTouchFinish(false);

		/** 接收传值 **/
		titleText = getIntent().getStringExtra("infor_title");
		// Parent id, sent as pid when fetching the tab categories.
		infor_id = getIntent().getStringExtra("infor_id");

		/** 设置头部 **/
		initTitleBar(R.id.title_bar, titleText);

		/** 顶部四条切换导航栏目文字 **/
		state1 = (TextView) findViewById(R.id.info_state1);
		state2 = (TextView) findViewById(R.id.info_state2);
		state3 = (TextView) findViewById(R.id.info_state3);
		state4 = (TextView) findViewById(R.id.info_state4);

		/** 切换栏目后的文字底部色条 **/
		bg_tiao1 = (TextView) findViewById(R.id.info_tiao1);
		bg_tiao2 = (TextView) findViewById(R.id.info_tiao2);
		bg_tiao3 = (TextView) findViewById(R.id.info_tiao3);
		bg_tiao4 = (TextView) findViewById(R.id.info_tiao4);

		/** 设置跳转监听点击 **/
		state1.setOnClickListener(new MyOnClickListener(0));
		state2.setOnClickListener(new MyOnClickListener(1));
		state3.setOnClickListener(new MyOnClickListener(2));
		state4.setOnClickListener(new MyOnClickListener(3));

		/** 适配不同手机的自适应 **/
		DisplayMetrics display = new DisplayMetrics();
		// Each label gets a quarter of the screen width and a tenth of it as height; bars a
		// hundredth. On a 1080 px screen: labels 270x108, bars 270x10.
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(display);
		state1.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels * 1 / 4,
				display.widthPixels * 1 / 10));
		state2.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels * 1 / 4,
				display.widthPixels * 1 / 10));
		state3.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels * 1 / 4,
				display.widthPixels * 1 / 10));
		state4.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels * 1 / 4,
				display.widthPixels * 1 / 10));
		bg_tiao1.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels * 1 / 4,
				display.widthPixels * 1 / 100));
		bg_tiao2.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels * 1 / 4,
				display.widthPixels * 1 / 100));
		bg_tiao3.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels * 1 / 4,
				display.widthPixels * 1 / 100));
		bg_tiao4.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels * 1 / 4,
				display.widthPixels * 1 / 100));

		mPager = (ViewPager) findViewById(R.id.info_viewpager);

		listViews = new ArrayList<View>();

		// init() fills listViews before setAdapter, so the pager sees four pages from the start.
		mPager.setAdapter(new MyPagerApater(listViews).init());
		mPager.setPageMargin(0);
		mPager.setCurrentItem(0);// 显示的第几个页面
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				// Stored first so footer updates and item clicks in replies use the new page.
				titleId = page;
				switch (page) {
				case 0:
					// Category id for this tab; with fewer than four categories the missing entry
					// yields an empty id.
					flag = strTitle.path("data").path(page).path("id").asText();
					pageNum = 1;

					bg_tiao1.setBackgroundColor(MyColor.COLOR15);
					state1.setTextColor(MyColor.COLOR15);

					// currIndex still holds the previous page here, so only the old tab is reset
					// to the normal colours.
					if (currIndex == 1) {
						state2.setTextColor(MyColor.COLOR2);
						bg_tiao2.setBackgroundColor(MyColor.COLOR3);
					}
					if (currIndex == 2) {
						state3.setTextColor(MyColor.COLOR2);
						bg_tiao3.setBackgroundColor(MyColor.COLOR3);

					}
					if (currIndex == 3) {
						state4.setTextColor(MyColor.COLOR2);
						bg_tiao4.setBackgroundColor(MyColor.COLOR3);

					}
					// flag is set before this call, so if the load is refused because one is
					// pending, the code-2 reply handler sees the mismatch and loads this tab
					// afterwards.
					getInfoData(flag);
					break;
				case 1:
					flag = strTitle.path("data").path(page).path("id").asText();
					pageNum = 1;
					state2.setTextColor(MyColor.COLOR15);
					bg_tiao2.setBackgroundColor(MyColor.COLOR15);
					if (currIndex == 0) {
						state1.setTextColor(MyColor.COLOR2);
						bg_tiao1.setBackgroundColor(MyColor.COLOR3);
					}
					if (currIndex == 2) {
						state3.setTextColor(MyColor.COLOR2);
						bg_tiao3.setBackgroundColor(MyColor.COLOR3);

					}
					if (currIndex == 3) {
						state4.setTextColor(MyColor.COLOR2);
						bg_tiao4.setBackgroundColor(MyColor.COLOR3);

					}
					getInfoData(flag);
					break;
				case 2:
					flag = strTitle.path("data").path(page).path("id").asText();
					pageNum = 1;
					state3.setTextColor(MyColor.COLOR15);
					bg_tiao3.setBackgroundColor(MyColor.COLOR15);
					if (currIndex == 0) {
						state1.setTextColor(MyColor.COLOR2);
						bg_tiao1.setBackgroundColor(MyColor.COLOR3);
					}
					if (currIndex == 1) {
						state2.setTextColor(MyColor.COLOR2);
						bg_tiao2.setBackgroundColor(MyColor.COLOR3);

					}
					if (currIndex == 3) {
						state4.setTextColor(MyColor.COLOR2);
						bg_tiao4.setBackgroundColor(MyColor.COLOR3);

					}
					getInfoData(flag);
					break;
				case 3:
					flag = strTitle.path("data").path(page).path("id").asText();
					pageNum = 1;
					state4.setTextColor(MyColor.COLOR15);
					bg_tiao4.setBackgroundColor(MyColor.COLOR15);
					if (currIndex == 0) {
						state1.setTextColor(MyColor.COLOR2);
						bg_tiao1.setBackgroundColor(MyColor.COLOR3);
					}
					if (currIndex == 1) {
						state2.setTextColor(MyColor.COLOR2);
						bg_tiao2.setBackgroundColor(MyColor.COLOR3);

					}
					if (currIndex == 2) {
						state3.setTextColor(MyColor.COLOR2);
						bg_tiao3.setBackgroundColor(MyColor.COLOR3);
					}

					getInfoData(flag);
					break;
				}
				// Updated after the switch, which needs the old page to clear its highlight.
				currIndex = page;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		/** 获取网络接口顶部栏目name **/
		getCategory();
	}

	/****** 网络接口获取四条栏目 headName *****/
	public void getCategory() {
		// Request code 1 routes the reply to the category branch of onNetWorkResult.
		getClient()
				.getJson_T(
						"http://www.news-portal.example/index2.php?s=/interfaces/Zixun/category_list/",
						Client.TYPE.POST,
						Client.MapToNameValuePair(new HashMap<String, String>() {
							{
								put("pid", infor_id);
							}
						}), 1);

	}

	/****** 网络接口获取4条栏目对应id获取数据 *****/
	public void getInfoData(String ID) {
		// Example: tab 1 is loading (clickId 1, loadId id1) and the user moves to tab 2; this call
		// returns at once, and the pending reply later triggers the id2 load.
		if (getClient().isExecute() || clickId != 0)
			return;
		clickId = 1;
		loadId = ID;
		// Always asks for page 1; further pages come from onScrollStateChanged as request 3.
		getClient().getJson_T(
				"http://www.news-portal.example/index2.php?s=/interfaces/Zixun/lists/p/1",
				Client.TYPE.POST,
				Client.MapToNameValuePair(new HashMap<String, String>() {
					{
						put("category_id", ID);
					}
				}), 2);

	}

	// Dispatches on msg.what: 1 categories, 2 a tab's first page, 3 an appended page.
	@Override
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		if (msg.what == 1) {
			super.onNetWorkResult(msg, url, result, handler);
			strTitle = handler.getData(msg.what);
			// A reply without status reads as 1 and closes the screen, unlike request 2, where a
			// missing status reads as 0 and counts as success.
			if (strTitle == null) {
				Toast("数据异常");
				finish();
			} else if (strTitle.path("status").asInt(1) != 0) {
				Toast(strTitle.path("msg").asText("出错了"));
				finish();
			} else if (strTitle.path("data").size() > 0) {
				// Missing entries beyond the returned categories leave a label empty.
				state1.setText(strTitle.path("data").path(0).path("title")
						.asText());
				state2.setText(strTitle.path("data").path(1).path("title")
						.asText());
				state3.setText(strTitle.path("data").path(2).path("title")
						.asText());
				state4.setText(strTitle.path("data").path(3).path("title")
						.asText());
				// The pager starts on page 0 without a page-selected event, so the first category
				// is loaded directly here.
				flag = strTitle.path("data").path(0).path("id").asText();
				this.getInfoData(flag);
			} else {
				Toast("数据异常");
				finish();
			}

		}
		// Example: reply for id1 arrives while flag is id2; clickId is cleared and id2 requested.
		// This return skips hiding the progress indicators.
		if (msg.what == 2 && !flag.equals(loadId)) {
			// The reply is for a tab that is no longer shown: the shown tab loads instead.
			clickId = 0;
			getInfoData(flag);
			return;
		}
		if (msg.what == 2) {
			strNode = handler.getData(msg.what);
			if (strNode == null) {
				Toast("网络异常！");
			} else {
				if (strNode.path("status").asInt() != 0) {

					Toast("数据异常！");
				} else if (strNode.path("data").size() > 0) {
					// Fewer than 20 items means the server has no further page, so the footer
					// switches from the spinner to the all-loaded hint.
					if (strNode.path("data").size() < 20) {
						// 第四页的底部视图单独保存在 tv_footer / grassbar_footer 中
						if (titleId == 3) {
							grassbar_footer.setVisibility(View.INVISIBLE);
							tv_footer.setVisibility(View.VISIBLE);
							tv_footer.setText("数据已全部加载。");
						} else {
							footbars.get(titleId).setVisibility(View.INVISIBLE);
							foots.get(titleId).setVisibility(View.VISIBLE);
							foots.get(titleId).setText("数据已全部加载。");
						}
					}
					// A fresh adapter per load; its data is the same array node held in strNode,
					// so rows appended to strNode later reach this adapter.
					zixunListAdapter = new InfoAdapter();
					zixunListAdapter.setData(strNode.path("data"));
					// Each tab id is compared with flag; the matching list gets the adapter, and
					// only the first list is also made visible.
					if (flag.equals(strTitle.path("data").path(0).path("id")
							.asText())) {
						list_zixun1.setVisibility(View.VISIBLE);
						list_zixun1.setAdapter(zixunListAdapter);
					}

					if (flag.equals(strTitle.path("data").path(1).path("id")
							.asText())) {
						list_zixun2.setAdapter(zixunListAdapter);
					}
					if (flag.equals(strTitle.path("data").path(2).path("id")
							.asText().trim())) {
						list_zixun3.setAdapter(zixunListAdapter);

					}
					if (flag.equals(strTitle.path("data").path(3).path("id")
							.asText())) {
						list_zixun4.setAdapter(zixunListAdapter);

					}
					zixunListAdapter.notifyDataSetChanged();
				} else {
					Toast("没有找到您要的信息");
				}
			}
			// Reached on every reply, allowing the next category load.
			clickId = 0;
		}
		if (msg.what == 3) {
			// Load-more reply; null or error status returns early and leaves the progress
			// indicators showing.
			strAdd = handler.getData(msg.what);
			if (strAdd == null) {
				Toast("加载失败！");
				return;
			} else {
				System.out.println(strAdd.path("data").size());
				if (strAdd.path("status").asInt() != 0) {
					Toast("加载失败！");
					return;
				}

				if (strAdd.path("data").size() > 0) {
					// pageNum advances only when rows arrive; the rows are appended in place to
					// strNode's array, which the current adapter reads. Example: pageNum 1, page 2
					// returns 20 rows, pageNum becomes 2 and the next scroll asks for page 3.
					pageNum++;
					((ArrayNode) strNode.path("data")).addAll((ArrayNode) strAdd
							.path("data"));
					zixunListAdapter.notifyDataSetChanged();
					// A short page is the last one, so the end hint is shown.
					if (strAdd.path("data").size() < 20) {
						this.initFoot();
					}
				} else if (strAdd.path("data").size() == 0) {
					// An empty page also marks the end.
					this.initFoot();
				}
			}
		}
		// Reached after request 1, a current request 2 and a successful request 3.
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	// Replaces the current tab's spinner with the end-of-list hint; the fourth tab's footer lives
	// in separate fields.
	public void initFoot() {
		if (titleId == 3) {
			grassbar_footer.setVisibility(View.INVISIBLE);
			tv_footer.setVisibility(View.VISIBLE);
			tv_footer.setText("已至尾页...");
		} else {
			footbars.get(titleId).setVisibility(View.INVISIBLE);
			foots.get(titleId).setVisibility(View.VISIBLE);
			foots.get(titleId).setText("已至尾页...");
		}

	}

	// Clears clickId so a failed category load does not block later ones.
	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		clickId = 0;
		// Only when an adapter exists but holds no data.
		if (zixunListAdapter != null && zixunListAdapter.getData() == null) {
			listView.setVisibility(View.INVISIBLE);
		}
		if (msg.what == 3) {
			Toast("加载失败！");
		}
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	// Wraps a JSON array; each element supplies icon, title, comment count and view count for one
	// row.
	public class InfoAdapter extends BaseAdapter {
		private JsonNode mData;

		@Override
		public int getCount() {
			// No data gives an empty list.
			return mData != null ? mData.size() : 0;
		}

		public JsonNode getData() {
			return mData;
		}

		public void setData(JsonNode nData) {
			mData = nData;
		}

		@Override
		public JsonNode getItem(int position) {
			// Past the end, path returns a missing node rather than null, and its text fields read
			// as empty.
			return mData != null ? mData.path(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			public ImageView infor_image;
			public TextView infor_title;
			public TextView infor_num;
			public TextView infor_view;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JsonNode json = getItem(position);

			ViewHolder holder;
			// Rows are inflated once and reused; the holder saves the view lookups on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_zixun, null);
				holder = new ViewHolder();
				holder.infor_image = (ImageView) convertView
						.findViewById(R.id.infor_image);
				holder.infor_title = (TextView) convertView
						.findViewById(R.id.infor_title);
				holder.infor_num = (TextView) convertView
						.findViewById(R.id.infor_num);
				holder.infor_view = (TextView) convertView
						.findViewById(R.id.infor_view);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (json != null) {
				// The icon is a server-relative path, so the host is prefixed.
				getImageLoader().displayImage(
						"http://www.news-portal.example" + json.path("icon").asText(),
						holder.infor_image);
				holder.infor_title.setText(json.path("title").asText());
				holder.infor_num.setText("评论("
						+ json.path("comment").asText() + ")");
				holder.infor_view.setText("阅读("
						+ json.path("view").asText() + ")");
			}

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {

	}

	// Opens the article detail with its id and the selected tab's title, reading the item from the
	// most recently loaded adapter.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JsonNode json = zixunListAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), Infor_infor.class);
		intent.putExtra("infomations", json.path("id").asText());
		intent.putExtra("infomations0",
				strTitle.path("data").path(titleId).path("title").asText());
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Fires when scrolling stops with the last row, the footer included, in view and a list
		// reply is present.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)
				&& strNode != null && strNode.path("data").isArray()) {

			System.out.println(strNode.path("data").size());
			// Only the client's busy state is checked here, not clickId.
			if (getClient().isExecute())
				return;
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("category_id", flag));
			// The page is pageNum + 1, and the category goes in both the URL and the body.
			getClient()
					.getJson_T(
							"http://www.news-portal.example/index2.php?s=/interfaces/Zixun/lists/p/"
									+ String.valueOf(pageNum + 1)
									+ "/category_id/" + flag, Client.TYPE.POST,
							mParams, 3);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		Log.i("devlog", "onScroll");

	}

	// Adds the spinner footer to the list of page 0, 1 or 2 once, recording its widgets in
	// footbars and foots.
	public void initFooterView(View v, int position) {

		if (position == 0 && headviewId_1 == 0) {
			LinearLayout headview = (LinearLayout) getActivity()
					.getLayoutInflater().inflate(R.layout.listview_footer, null);
			TextView tv_footer = (TextView) headview
					.findViewById(R.id.footer_hint_textview);

			ProgressBar grassbar_footer = (ProgressBar) headview
					.findViewById(R.id.footer_progressbar);
			tv_footer.setVisibility(View.INVISIBLE);
			grassbar_footer.setVisibility(View.VISIBLE);

			footbars.add(grassbar_footer);
			foots.add(tv_footer);

			// Relies on titles holding this page's list at the same position.
			titles.get(position).addFooterView(headview);
			headviewId_1 = 1;
		}
		if (position == 1 && headviewId_2 == 0) {
			LinearLayout headview = (LinearLayout) getActivity()
					.getLayoutInflater().inflate(R.layout.listview_footer, null);
			TextView tv_footer = (TextView) headview
					.findViewById(R.id.footer_hint_textview);

			ProgressBar grassbar_footer = (ProgressBar) headview
					.findViewById(R.id.footer_progressbar);
			tv_footer.setVisibility(View.INVISIBLE);
			grassbar_footer.setVisibility(View.VISIBLE);

			footbars.add(grassbar_footer);
			foots.add(tv_footer);

			titles.get(position).addFooterView(headview);
			headviewId_2 = 1;
		}
		if (position == 2 && headviewId_3 == 0) {
			LinearLayout headview = (LinearLayout) getActivity()
					.getLayoutInflater().inflate(R.layout.listview_footer, null);
			TextView tv_footer = (TextView) headview
					.findViewById(R.id.footer_hint_textview);

			ProgressBar grassbar_footer = (ProgressBar) headview
					.findViewById(R.id.footer_progressbar);
			tv_footer.setVisibility(View.INVISIBLE);
			grassbar_footer.setVisibility(View.VISIBLE);

			footbars.add(grassbar_footer);
			foots.add(tv_footer);

			titles.get(position).addFooterView(headview);
			headviewId_3 = 1;
		}

	}

	// Back is ignored while a request is running.
	@Override
	public boolean onBackClick(View v) {

		return getClient().isExecute() ? false : super.onBackClick(v);

	}

	// A tab click only moves the pager; onPageSelected then recolours and loads.
	class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);

		}
	}

	// Serves a fixed list of four inflated pages; the same view objects are reused when a page is
	// rebuilt.
	public class MyPagerApater extends PagerAdapter {

		public List<View> views;

		public MyPagerApater(List<View> mlistView) {
			this.views = mlistView;
		}

		/**
		 * Must run once before the adapter is attached; it appends four pages to the shared list.
		 */
		public PagerAdapter init() {
			LayoutInflater mLi = LayoutInflater.from(getActivity());
			for (int i = 0; i < 4; i++)
				views.add(mLi.inflate(R.layout.activity_info1, null));
			return this;
		}

		@Override
		public int getCount() {

			return views.size();
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are returned as their own keys from instantiateItem.
			return arg0 == arg1;
		}

		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			if (position == 0) {
				// The page was added at child index 0, so the container's search reaches this
				// page's list before those of older pages.
				list_zixun1 = (ListView) container
						.findViewById(R.id.list_zixun);
				list_zixun1.setOnItemClickListener(Infor_yangsh.this);
				list_zixun1.setOnScrollListener(Infor_yangsh.this);
				titles.add(list_zixun1);

				initFooterView(container, position);

			}

			if (position == 1) {
				list_zixun2 = (ListView) container
						.findViewById(R.id.list_zixun);
				list_zixun2.setOnItemClickListener(Infor_yangsh.this);
				list_zixun2.setOnScrollListener(Infor_yangsh.this);
				titles.add(list_zixun2);
				initFooterView(container, position);
			}

			if (position == 2) {
				list_zixun3 = (ListView) container
						.findViewById(R.id.list_zixun);
				list_zixun3.setOnItemClickListener(Infor_yangsh.this);
				list_zixun3.setOnScrollListener(Infor_yangsh.this);
				titles.add(list_zixun3);
				initFooterView(container, position);
			}

			if (position == 3) {
				list_zixun4 = (ListView) container
						.findViewById(R.id.list_zixun);
				list_zixun4.setOnItemClickListener(Infor_yangsh.this);
				list_zixun4.setOnScrollListener(Infor_yangsh.this);
				// The fourth page's footer is built here and kept in the activity fields.
				if (headviewId_4 == 0) {
					LinearLayout headview = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.listview_footer, null);
					tv_footer = (TextView) headview
							.findViewById(R.id.footer_hint_textview);

					grassbar_footer = (ProgressBar) headview
							.findViewById(R.id.footer_progressbar);
					tv_footer.setVisibility(View.INVISIBLE);
					grassbar_footer.setVisibility(View.VISIBLE);
					list_zixun4.addFooterView(headview);
					headviewId_4 = 1;
				}
			}
			return views.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null means nothing is saved or restored across state changes.
		 */
		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	// Previously selected page, starting at 0; onPageSelected resets its colours and then
	// overwrites it.
	protected int currIndex;

}
