/*
 * Shows the logged-in user's saved items on two swipeable pages, each holding its own ListView,
 * and loads them from the server in pages. A first-page load (request id 1) runs on login, on
 * start and on each page selection, and replaces strNode and the adapter. Scrolling a list to its
 * bottom requests the next page (request id 3), which is appended into strNode's data array. Both
 * results arrive in onNetWorkResult, which uses the shared state flag, currIndex and pageNum to
 * choose the list, footer and page number. The pager must have created both pages, with their
 * lists and footers, before results for them arrive.
 */
package com.weldanix.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.weldanix.adapter.BaikeAdapter;
import com.weldanix.utils.MyColor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.garneto.activity.Infor_infor;
import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Me_collect extends Activity implements
		AbsListView.OnScrollListener {
	/**
	 * Selected page, 0 or 1. It is updated only at the end of onPageSelected, so the switch there
	 * can still see the previous page; it also picks the footer for next-page results.
	 */
	public int currIndex = 0;// 当前页卡编号
	private ViewPager mPager;// 页卡内容
	protected ExecutorService pool = null;
	private TextView title1, title2, bg_tiao1, bg_tiao2;
	public ProgressBar grassbar_footer;
	public TextView tv_footer;
	/**
	 * Sent as the "type" parameter and inside the paged URL; it is "ZIXUN" for page 0 and "BAIKE"
	 * for page 1.
	 */
	public String flag = "ZIXUN";// 收藏资讯
	/**
	 * Reset to 1 on every first-page result and raised only when a next page returns rows. For
	 * example, after the first load the scroll asks for p/2; if that returns rows, pageNum becomes
	 * 2 and the next scroll asks for p/3.
	 */
	private int pageNum = 1; // 当前加载完成第几页面如：pageNum为1 请求下一页时为第二页 (p=2)

	/**
	 * These flags stay 0 until the footer for that page is added, so a page instantiated again
	 * never gets a second footer.
	 */
	private int headviewId_1=0;//第一个listview是否添加footview
	private int headviewId_2=0;//第二个listview是否添加footview

	protected ListView list_news, list_baike, list_essays;
	protected TextView bg_collect1, bg_collect2, bg_collect3;

	/**
	 * Parallel lists indexed by page position: titles, foots and footbars are filled in the order
	 * the pages are instantiated.
	 */
	List<ListView> titles = new ArrayList<ListView>();
	List<TextView> foots = new ArrayList<TextView>();
	List<View> footbars = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_collect);
		this.setRightTouchFinish(false);
		initTitleBar(R.id.title_bar, "我的收藏");
		mPager = (ViewPager) findViewById(R.id.collect_viewpager);

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		title1 = (TextView) findViewById(R.id.collect_title1);
		title2 = (TextView) findViewById(R.id.collect_title2);
		bg_tiao1 = (TextView) findViewById(R.id.bg_tiao1);
		bg_tiao2 = (TextView) findViewById(R.id.bg_tiao2);

		title1.setOnClickListener(new MyOnClickListener(0));
		title2.setOnClickListener(new MyOnClickListener(1));

		// The anonymous adapter's init() inflates both page views up front and returns the adapter
		// itself, so the views list is full before setAdapter.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			// 存放页面
			final ArrayList<View> views = new ArrayList<View>();
			// 初始化，将两个页面存放到View中
			public PagerAdapter init() {
				LayoutInflater mLi = LayoutInflater.from(getActivity());
				// 有多少个显示页面就写几

				for (int i = 0; i < 2; i++) {
					// Both pages use the same layout, so each page's list and background text are
					// found by the same ids inside its own view.
					views.add(mLi.inflate(R.layout.activity_collect1, null));
				}
				return this;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void finishUpdate(View container) {
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page view serves as its own key, because instantiateItem returns the view
				// itself.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = views.get(position);
				container.addView(view);

				switch (position) {
				case 0:
					list_news = (ListView) view.findViewById(R.id.list_collect);
					bg_collect1 = (TextView) view
							.findViewById(R.id.bg_collect);

					list_news.setOnItemClickListener(itemOnclick);
					list_news.setOnScrollListener(Me_collect.this);
					titles.add(list_news);
					// titles.get(position) inside initFooterView assumes page 0 was instantiated
					// before page 1, so that the list index equals the position.
					initFooterView(view, position);
					break;
				case 1:
					list_baike = (ListView) view.findViewById(R.id.list_collect);
					bg_collect2 = (TextView) view
							.findViewById(R.id.bg_collect);

					list_baike.setOnItemClickListener(itemOnclick);
					list_baike.setOnScrollListener(Me_collect.this);
					titles.add(list_baike);
					initFooterView(view, position);

					break;


				default:
					break;
				}

				return view;
			}
		}.init();

		mPager.setAdapter(mPagerAdapter);


		initView();
	}

	@SuppressLint("NewApi")
	public void initView() {
		// When logged in, the not-logged-in/empty text becomes a reload button, and callOnClick
		// fires the first load at once. Otherwise LoginActivity is started with code 11, and
		// onActivityResult continues from there.
		if (isLogin()) {

			findViewById(R.id.text_notlog).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getCollectData(flag);
				}
			});
			findViewById(R.id.text_notlog).callOnClick();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 11);
		}
	}

	/**
	 * Adds one footer per list, showing the spinner with the hint hidden, and stores its views in
	 * footbars and foots beside the list in titles.
	 */
	public void initFooterView(View v,int position) {
		if(position==0&&headviewId_1==0){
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
			headviewId_1=1;
		}
		if(position==1&&headviewId_2==0){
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
	}

	// 获取收藏数据
	public void getCollectData(String collectId) {
		// The nParams field is replaced on every call.
		nParams = new ArrayList<NameValuePair>(); // 定义一个传输参数的列表
		nParams.add(new BasicNameValuePair("type", collectId)); // 添加type参数
		// Id 1 marks a first-page load in onNetWorkResult.
		getClient().getJson_T(
				"http://www.app-host.example/index2.php?s=/interfaces/User/favor/",
				Client.TYPE.POST, nParams, 1);
	}

	private JsonNode strNode;
	private JsonNode strAdd;
	private ArrayList<NameValuePair> nParams;
	private BaseAdapter ziXunInfoAdapter = null;

	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		if (msg.what == 1) {
			strNode = handler.getData(msg.what);
			// A first-page result replaces the whole list, so paging restarts from page 1.
			pageNum = 1;
			ListView listView = null;// 设置所选择的listview
			int isVisible = View.VISIBLE;// 是否显示listview
			// The list and the empty-background text always take opposite states.
			if (strNode.path("data").size() != 0) {
				isVisible = View.VISIBLE;
			} else {
				isVisible = View.INVISIBLE;
			}
			int bgVisible = View.VISIBLE;// 是否显示背景图
			if (strNode.path("data").size() == 0) {
				bgVisible = View.VISIBLE;
			} else {
				bgVisible = View.INVISIBLE;
			}
			// The adapter follows the current page. ZixunAdapter keeps strNode's data node itself,
			// so rows appended to that array later appear after notifyDataSetChanged.
			if (flag.equals("ZIXUN")) {// 收藏资讯
				ziXunInfoAdapter = new ZixunAdapter();
				((ZixunAdapter) ziXunInfoAdapter).setData(strNode
						.path("data"));
				listView = list_news;
			} else if (flag.equals("BAIKE")) {
				ziXunInfoAdapter = new BaikeAdapter(getActivity(),
						strNode.path("data"));
				listView = list_baike;
			} else if (flag.equals("CIRCLE")) {// 收藏圈子
			}

			// A missing status defaults to 1 here, so it counts as failure. The final visibility
			// is still set below from the data size.
			if (strNode.path("status").asInt(1) != 0) {
				Toast(strNode.path("msg").asText("数据异常"));
				listView.setVisibility(View.INVISIBLE);
			} else if (strNode.path("data").size() > 0) {
				listView.setAdapter(ziXunInfoAdapter);
				ziXunInfoAdapter.notifyDataSetChanged();
			}

			findViewById(R.id.text_notlog).setVisibility(bgVisible);
			listView.setVisibility(isVisible);
		}

		if (msg.what == 3) {
			strAdd = handler.getData(msg.what);
			// the footer of the page shown (foots and footbars follow the page order, as titles)
			grassbar_footer = (ProgressBar) footbars.get(currIndex);
			// The footer views belong to the page shown when the result arrives.
			tv_footer = foots.get(currIndex);
			if (strAdd == null) {
				Toast("加载失败！");
				return;
			}
			System.out.println(strAdd.path("data").size());

			// Here a missing status reads as 0 and counts as success, unlike the first-page check.
			if (strAdd.path("status").asInt() != 0) {
				Toast("加载失败！");
				return;
			}

			if (strAdd.path("data").size()>0) {
				pageNum += 1;
							
				((ArrayNode) strNode.path("data")).addAll((ArrayNode) strAdd
						.path("data"));
				// 通知listView刷新
				ziXunInfoAdapter.notifyDataSetChanged();
				// A page with fewer than 20 rows is taken as the last one. With 20 rows the
				// spinner stays; with 7 rows the end text replaces it.
				if (strAdd.path("data").size()<20) {
					grassbar_footer.setVisibility(View.INVISIBLE);
					tv_footer.setVisibility(View.VISIBLE);
					tv_footer.setText("已至尾页...");
				}
			}
			else if (strAdd.path("data").size()==0) {
				grassbar_footer.setVisibility(View.INVISIBLE);
				tv_footer.setVisibility(View.VISIBLE);
				tv_footer.setText("已至尾页...");
			}
		}
		// Every result, whether id 1, id 3 or another id, ends by hiding the progress dialog and
		// the title loading indicator, except for the early returns above.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Code 11 matches the login request in initView. A failed login closes this screen; a
		// successful one loads the current page.
		case 11:// 登录请求
			switch (resultCode) {
			case LoginActivity.LOGIN_FAIL: // 没有登录
				Toast("没有登录");
				finish();
				break;
			case LoginActivity.LOGIN_SUCCESS: // 登录
				getCollectData(flag);
				break;

			default: {

			}
			}
			break;

		default: {

		}
		}
	}

	/**
	 * Reads the clicked item from strNode by position, so list positions must match the data array
	 * order. A group_name of "BAIKE" selects the label, and the raw group name is passed as well.
	 */
	AdapterView.OnItemClickListener itemOnclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			Intent intent = new Intent(Me_collect.this, Infor_infor.class);
			intent.putExtra("infomations", strNode.path("data")
					.path(position).path("id").asText());
			if (strNode.path("data").path(position).path("group_name")
					.asText().equals("BAIKE"))
				intent.putExtra("infomations0", "百科收藏");
			else
				intent.putExtra("infomations0", "资讯收藏");
			intent.putExtra("infomations00",
					strNode.path("data").path(position)
							.path("group_name").asText());
			startActivity(intent);
		}
	};

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only changes the page; onPageSelected then sets the flag and loads the data.
			mPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				flag = "ZIXUN";
				title1.setTextColor(MyColor.COLOR15);
				bg_tiao1.setBackgroundColor(MyColor.COLOR15);
				if (currIndex == 1) {
					title2.setTextColor(MyColor.COLOR2);
					bg_tiao2.setBackgroundColor(MyColor.COLOR3);

				}
				getCollectData(flag);
				break;
			case 1:
				flag = "BAIKE";
				title2.setTextColor(MyColor.COLOR15);
				bg_tiao2.setBackgroundColor(MyColor.COLOR15);

				if (currIndex == 0) {
					title1.setTextColor(MyColor.COLOR2);
					bg_tiao1.setBackgroundColor(MyColor.COLOR3);

				} 
				getCollectData(flag);
				break;

			}
			// Stored last, so the checks above compare against the previous page.
			currIndex = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Shows rows from a JSON array node; the count is 0 until setData is called.
	 */
	public class ZixunAdapter extends BaseAdapter {
		private JsonNode mData;

		@Override
		public int getCount() {

			return mData != null ? mData.size() : 0;
		}

		public JsonNode getData() {
			return mData;
		}

		public void setData(JsonNode path) {
			mData = path;
		}

		@Override
		public JsonNode getItem(int position) {

			// Jackson's path returns a missing node, not null, for an index out of range.
			return mData.path(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JsonNode json = this.getItem(position);

			ViewHolder holder = null;
			// Inflates a row and caches its views in a ViewHolder only when there is no recycled
			// view; otherwise it reuses the cached views.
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

				// A JSON null asText() gives the text "null", so such items get the placeholder
				// image.
				if (!json.path("path").asText().equals("null")) {
					getImageLoader().displayImage(
							"http://www.app-host.example"
									+ json.path("path").asText(),
							holder.infor_image);
				} else {
					holder.infor_image
							.setImageResource(R.drawable.bg_image);

				}

				holder.infor_title.setText(json.path("title").asText());
				holder.infor_num.setText("评论("
						+ json.path("comment").asText() + ")");
				holder.infor_view.setText("阅读("
						+ json.path("view").asText() + ")");

			}

			return convertView;
		}

		private class ViewHolder {
			public ImageView infor_image;
			public TextView infor_title;
			public TextView infor_num;
			public TextView infor_view;

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.i("carter", "onScroll");

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only once scrolling stops. Because the footer counts toward getCount, the last
		// visible position equals count-1 only when the footer is shown.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

				System.out.println(strNode.path("data").size());

				// 没有请求在执行时才加载下一页
				if (!getClient().isExecute())
					getClient().getJson_T(
							"http://www.app-host.example/index2.php?s=/interfaces/User/favor/p/"
									+ (pageNum + 1) + "/type/" + flag,
							Client.TYPE.POST, null, 3);
			}
		}
	
	}
}
