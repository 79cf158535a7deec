/*
 * Shows a paged list of news items beside a category menu that slides in from the left over the
 * content. onCreate wires the two lists, the footer and the menu geometry, then getInfoData starts
 * the first-page request. Results arrive in onNetWorkResult keyed by msg.what: 1 for the first
 * page, 2 for categories and 3 for later pages. A first page that parses with status 0 triggers
 * the category request, and onNetWorkError also triggers it after a first-page failure. Later
 * pages are appended to the shared zixunNode data array, and moveId records whether the menu is
 * open so that item taps can close it.
 */
package com.weldanix.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.bridanor.android.AbsFragment;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.adapter.MyInforAdapter;
import com.weldanix.utils.ListViewNobar;
import com.weldanix.utils.MyListView;

import net.garneto.activity.Infor_List;
import net.garneto.activity.Infor_baike;
import net.garneto.activity.Infor_infor;
import net.garneto.activity.Infor_search;
import net.garneto.activity.Infor_yangsh;
import net.garneto.activity.R;

@TargetApi(15)
@SuppressLint("ValidFragment")
public class Fragment1 extends AbsFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, android.widget.AbsListView.OnScrollListener{

	/**
	 * The menu's left margin moves between leftEdge, which initValues sets to minus the menu width
	 * (hidden), and rightEdge, which stays 0 (fully shown).
	 */
	private int leftEdge = 0;
	private int rightEdge = 0;
	private int screenWidth;
	private View menu;
	private View content;
	private LinearLayout.LayoutParams menuParams;

	private ListViewNobar list_category;
	private MyListView list_zixun;
	private ImageView img_button;
	private ImageView img_search;

	private JsonNode addNode;
	private JsonNode zixunNode;
	private JsonNode categoryNode;
	private MyInforAdapter zixunListAdapter;
	private CategoryAdapter categoryAdapter;

	/**
	 * Last page merged into the list. The next request asks for pageNum+1, and pageNum only grows
	 * when a page returns rows; a new first page sets it back to 1.
	 */
	private int pageNum=1;
	/**
	 * Set to 1 once the footer is added, so a second initFooterView call does not add another
	 * footer.
	 */
	private int headviewId_1=0;

	public ProgressBar grassbar_footer;
	public TextView tv_footer;

	/**
	 * 0 while the menu is closed and 1 once an open scroll has started; every open or close call
	 * updates it.
	 */
	private  int moveId=0;
	/**
	 * Width of content left visible beside the open menu; on a 720-pixel screen the menu is 640
	 * wide.
	 */
	private int menuPadding = 80;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg1);
		initTitleBar(R.id.title_bar, "热门资讯");
		list_zixun = (MyListView) findViewById(R.id.list_fg1);

		list_category = (ListViewNobar) findViewById(R.id.list_category);
		list_zixun.setOnItemClickListener(this);
		list_category.setOnItemClickListener(this);

		list_zixun.setOnScrollListener(this);

		list_zixun.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits one second off the main thread before calling getInfoData; onPostExecute
				// then refreshes any existing adapter and ends the list's refresh state.
				new AsyncTask<Void, Void, Void>() {

					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						getInfoData();//重新获取数据
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (zixunListAdapter != null)
							zixunListAdapter.notifyDataSetChanged();
						list_zixun.onRefreshComplete();//获取数据完成调用此方法     
					}

				}.execute();
			}
		});

		// Adds the footer before any adapter is set, which ListView requires for addFooterView
		// before API 19.
		initFooterView();

		img_button = (ImageView) findViewById(R.id.menu_button);
		img_search = (ImageView) findViewById(R.id.menu_search);
		img_button.setOnClickListener(this);
		img_search.setOnClickListener(this);

		findViewById(R.id.layout_Home).setOnClickListener(this);
		findViewById(R.id.image_Home).setOnClickListener(this);

		initValues();
		getInfoData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_button:
			if( moveId==0) {
				   moveId=1;
		           scrollToMenu();
			}else if(moveId==1){
				   scrollToContent();
				   moveId=0;
			}
			break;
		case R.id.menu_search:
			Intent intent= new Intent(getActivity(), Infor_search.class);
			intent.putExtra("seartch_id", "");
			intent.putExtra("infor_title", "热门资讯");
			intent.putExtra("seartch_category", "ZIXUN");
			startActivity(intent);
			break;
		// Both home views share one branch that only closes an open menu; falling into default
		// just breaks.
		case R.id.layout_Home:
		case R.id.image_Home:
			if( moveId==1) {
				scrollToContent();
				moveId=0;
			}
		default:
			break;
		}
	}


	@Override
	public DisplayMetrics getDisplayMetrics() {
		return super.getDisplayMetrics();
	}

	/**
	 * The footer starts with its progress bar showing and its hint hidden; onNetWorkResult swaps
	 * them once a short page shows the list has ended.
	 */
	public  void initFooterView() {
		LinearLayout headview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
		tv_footer = (TextView)headview.findViewById(R.id.footer_hint_textview);
		grassbar_footer = (ProgressBar) headview.findViewById(R.id.footer_progressbar);
		tv_footer.setVisibility(View.INVISIBLE);
		grassbar_footer.setVisibility(View.VISIBLE);
		if (headviewId_1 == 0) {
			list_zixun.addFooterView(headview);
			headviewId_1=1;
		}
	}



	private void initValues() {
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// Example: a 720-pixel screen gives a 640-pixel menu with a left margin of -640, so it
		// starts entirely off-screen while the content fills the full width.
		screenWidth = wm.getDefaultDisplay().getWidth();

		content = findViewById(R.id.content);
		menu = findViewById(R.id.menu);
		menuParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
		menuParams.width = screenWidth - menuPadding;
		leftEdge = -menuParams.width;
		menuParams.leftMargin = leftEdge;
		content.getLayoutParams().width = screenWidth;

	}

	private void scrollToMenu() {
		// A positive step moves the margin toward rightEdge (open) and a negative one toward
		// leftEdge (closed), 90 pixels per step.
		new ScrollTask().execute(90);
	}

	private void scrollToContent() {
		new ScrollTask().execute(-90);
	}

	private void sleep(long millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	class ScrollTask extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... speed) {
			// Starts from the current margin. From -640 with step 90 the margins go -550, -460 and
			// so on to -10, one step every 20 ms, then 80 exceeds rightEdge and is clamped to 0.
			int leftMargin = menuParams.leftMargin;
			while (true) {
				leftMargin += speed[0];
				// The clamped edge value is not published, so only onPostExecute puts the menu
				// exactly at the edge.
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				publishProgress(leftMargin);
				sleep(20);
			}
			return leftMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			// Runs on the main thread, where layout params may be changed; doInBackground only
			// computes margins.
			menuParams.leftMargin = leftMargin[0];
			menu.setLayoutParams(menuParams);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			menuParams.leftMargin = leftMargin;
			menu.setLayoutParams(menuParams);
		}


	}


	public void  getInfoData() {
		// Makes text_notlog a retry control that sends the first-page request, then clicks it once
		// to send that request now.
		findViewById(R.id.text_notlog).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getClient().getJson_T("http://www.infoportal.example/index2.php?s=/interfaces/Zixun/lists/");// 发送资讯请求
			}
		});
		findViewById(R.id.text_notlog).callOnClick();
	}

	public void getCategory() {
		// POST with no parameters; its result is handled under msg.what 2.
		getClient().getJson_T("http://www.infoportal.example/index2.php?s=/interfaces/Zixun/category_list/",
				Client.TYPE.POST, null, 2);
	}


	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);

	}


	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {

		if (msg.what == 1) {

			super.onNetWorkResult(msg, url, result, handler);
			zixunNode = handler.getData(msg.what);

			if (zixunNode == null) {
				Toast("网络异常！");
				return;
			}

			if (zixunNode.path("status").asInt() != 0) {
				Toast("数据异常！");
				return;
			}

			// Pages hold at most 20 rows in this handling, so fewer than 20 means this is also the
			// last page and the footer shows the end text. A new adapter replaces any old one and
			// pageNum returns to 1.
			if (zixunNode.path("data").size() > 0) {

				if(zixunNode.path("data").size()<20) {
					grassbar_footer.setVisibility(View.INVISIBLE);
					tv_footer.setVisibility(View.VISIBLE);
					tv_footer.setText("已至尾页...");
				}
				pageNum = 1;
				zixunListAdapter = new MyInforAdapter((Activity) getActivity(), zixunNode.path("data"));
				list_zixun.setAdapter(zixunListAdapter);
			}
			else  if(zixunNode.path("data").size()==0){
				 findViewById(R.id.text_notlog).setVisibility(View.VISIBLE);
			}
			getCategory();

		}

		if (msg.what == 2) {
			categoryNode = handler.getData(msg.what);
			if (categoryNode == null) {
				Toast("出错了");
			} else if (categoryNode.path("status").asInt(1) != 0) {
				Toast( categoryNode.path("msg").asText("出错了"));
			} else {
				if (categoryNode.path("data").size() > 0) {
					categoryAdapter = new CategoryAdapter();
					categoryAdapter.setData(categoryNode.path("data"));
					list_category.setAdapter(categoryAdapter);
				}
			}
		}

		if (msg.what == 3) {
			addNode = handler.getData(msg.what);

			if (addNode == null) {
				Toast( "加载失败！");
				return;
			}

			System.out.println(addNode.path("data").size());

			if (addNode.path("status").asInt() != 0) {
				Toast( "加载失败！");
				return;
			}

			// Example: with pageNum 1, a page-2 reply of 20 rows raises pageNum to 2 so the next
			// request asks for p/3; a reply of 7 rows also switches the footer to the all-loaded
			// text. Rows are added in place to zixunNode's data array, the array the current
			// adapter was built from, before notifying it.
			if (addNode.path("data").size() > 0) {
				findViewById(R.id.text_notlog).setVisibility(View.INVISIBLE);
				pageNum++;
				((ArrayNode)zixunNode.path("data")).addAll(( ArrayNode)addNode.path("data"));
				zixunListAdapter.notifyDataSetChanged();
				if(addNode.path("data").size()<20) {
					grassbar_footer.setVisibility(View.INVISIBLE);
			        tv_footer.setVisibility(View.VISIBLE );
			        tv_footer.setText("数据已全部加载。");
				}
			}
		}

		// Runs for every message, including what 2, except where a branch returned early after a
		// toast; there the dialog and loading indicator are left as they are.
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);

	}


	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {

		super.onNetWorkError(msg, errorCode, error, result);
		// A failed first page still loads the categories, so the menu can fill even when the news
		// list does not.
		if (msg.what == 1) {
			getCategory();
		}

	}

	@Override
	public void onItemClick(
			android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		// Taps are ignored while a request is running.
		if (!getClient().isExecute()) {
			Intent intent;
			if (parent == list_category) {
				String title = categoryNode.path("data").path(position)
						.path("title").asText();
				String infoId = categoryNode.path("data").path(position)
						.path("id").asText();
				String name = categoryNode.path("data").path(position)
						.path("name").asText();
				// The part of name before the first underscore picks the target screen: "BAIKE_x"
				// opens Infor_baike, "YANGSH_x" opens Infor_yangsh, and any other prefix opens
				// Infor_List.
				String category = name.substring(0, name.indexOf("_"));

				intent = new Intent();

				if (category.equals("BAIKE")) {
					intent.setClass(getActivity(), Infor_baike.class);
				} else if (category.equals("YANGSH")) {
					intent.setClass(getActivity(), Infor_yangsh.class);
				} else {
					intent.setClass(getActivity(), Infor_List.class);
				}
				intent.putExtra("infor_title", title);
				intent.putExtra("infor_id", infoId);
				intent.putExtra("infor_category", category);

				startActivity(intent);

				if( moveId==1) {
					scrollToContent();
					moveId=0;
				}
			}

			if (parent == list_zixun) {
				// Positions from list_zixun are shifted down by one before lookup, so position 1
				// maps to the first data row.
				JsonNode json = zixunListAdapter.getItem(position-1);
				intent = new Intent(getActivity(), Infor_infor.class);
				intent.putExtra("infomations", json.path("id").asText());
				intent.putExtra("infomations0", "热点资讯");
				intent.putExtra("infomations00", "ZIXUN");
				startActivity(intent);
				if( moveId==1) {
					scrollToContent();
					moveId=0;
				}
		
			}

		}
	}

	/**
	 * Builds the category menu rows from a JSON array; getCount reports 0 until setData has been
	 * called.
	 */
	public class CategoryAdapter extends BaseAdapter {

		private JsonNode mData;

		public int getCount() {
			return (mData != null) ? mData.size() : 0;
		}

		public JsonNode getData() {
			return mData;
		}

		public void setData(JsonNode data) {
			this.mData = data;
		}

		public JsonNode getItem(int position) {
			return mData.path(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			JsonNode json = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.list_category, null);
				holder = new ViewHolder();

				holder.img_icon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.tx_date = (TextView) convertView
						.findViewById(R.id.item_category);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (null != json) {
				// A JSON null icon reads as the text "null" and falls back to the local icon; any
				// other value is appended to the site address.
				if (json.path("icon").asText().equals("null"))
					holder.img_icon.setImageResource(R.drawable.icon_1_n);
				else
					getImageLoader().displayImage(
							"http://www.infoportal.example/"
									+ json.path("icon").asText(),
							holder.img_icon);
				holder.tx_date.setText(json.path("title").asText());
			}
			return convertView;
		}

		private class ViewHolder {

			public TextView tx_date;
			public ImageView img_icon;
		}
	}


	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this fires when the footer becomes visible while idle,
		// once a first page is shown. The isExecute check stops duplicate page requests.
		if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1
				&& zixunNode != null && zixunListAdapter != null)
		{
			//滚动到底部
			System.out.println(zixunNode.path("data").size());
			if(!getClient().isExecute())
			getClient().getJson_T("http://www.infoportal.example/index2.php?s=/interfaces/Zixun/lists/p/"+String.valueOf(pageNum+1), Client.TYPE.POST, null, 3);
 		}

	}


	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}


	@Override
	public boolean onBackClick(View v) {
		// While a request is running, back returns false and does nothing else; otherwise an open
		// progress dialog is closed first, and only when none is showing does the parent's
		// handling run.
		if (!getClient().isExecute()) {
			if (getProgressDialog().isShowing()) {
				getProgressDialog().cancel();
			} else
				return super.onBackClick(v);
		}

		return false;
	}

}
