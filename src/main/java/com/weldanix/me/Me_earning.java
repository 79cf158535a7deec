/*
 * Shows the signed-in user's earnings for a chosen month, picked from a list of date groups
 * fetched from the server. Tapping the search icon toggles a drop-down popup; opening it fetches
 * the date groups (request tag 1) into its list through DateAdapter. Picking a group stores year
 * and month, closes the popup and fetches that month's details (request tag 2). onNetWorkResult
 * tells the two replies apart by msg.what. A detail reply fills the grid through EaringAdapter and
 * shows the month total; an empty one shows the notice text.
 */
package com.weldanix.me;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;

import java.util.ArrayList;
import java.util.List;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Me_earning extends Activity implements View.OnClickListener {
	private GridView gridview;
	private TextView earning_date,earning_shuoming, earning_month,earning_bg;
	/**
	 * strDate keeps the date-group reply so ItemClick can read the clicked row by position;
	 * strNode keeps the latest month-detail reply.
	 */
	private JsonNode strNode, strDate;
	private ArrayList<NameValuePair> nParams;
	private ImageView earning_search;
	private PopupWindow m_popupWindow;
	private View contentView;
	private ListView earning_list;
	List<String> dates = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_earning);
		this.initView();
		// The login screen is started with request code 11, which onActivityResult handles; the
		// page is still built first, so views exist whether or not login succeeds.
		if(!isLogin()){
			startActivityForResult(new Intent(this,LoginActivity.class), 11);
		}
	}

	public void initView() {
		gridview = (GridView) findViewById(R.id.earning_grid);
		earning_date = (TextView) findViewById(R.id.earning_date);
		earning_shuoming = (TextView) findViewById(R.id.earning_shuoming);
		earning_month = (TextView) findViewById(R.id.earning_month);
		earning_bg = (TextView) findViewById(R.id.earning_bg);
		earning_search = (ImageView) findViewById(R.id.earning_search);
		earning_search.setOnClickListener(this);
		// The notice stays visible until a non-empty month result hides it.
		earning_bg.setText("因为退货退款造成的实际收益与账面收益不符是由于网络数据更新延迟，不属于系统错误，敬请谅解。");
	}

	@Override
	public void onClick(View v) {
		getPopupWindow();
	}

	/**
	 * Toggles the popup on the search icon: a live m_popupWindow reference means it is open, so it
	 * is dismissed, cleared and the window alpha reset to opaque; a null reference builds a new
	 * one.
	 */
	private void getPopupWindow() {
		if (null != m_popupWindow) {
			m_popupWindow.dismiss();
			m_popupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		} else {
			initPopWindow();
		}
	}

	/**
	 * Unlike getPopupWindow, this only acts while the popup is actually showing, so calling it on
	 * a closed or null popup does nothing.
	 */
	private void closePopupWindow() {
		if (null != m_popupWindow && m_popupWindow.isShowing()) {
			m_popupWindow.dismiss();
			m_popupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}

	/**
	 * Each opening inflates a fresh layout and list, so the date groups are fetched again every
	 * time rather than reused.
	 */
	private void initPopWindow() {

		contentView = getLayoutInflater().inflate(R.layout.dialog_earning,null,true);
		earning_list = (ListView) contentView.findViewById(R.id.earning_list);
		earning_list.setOnItemClickListener(ItemClick);
		m_popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that, together with outside-touchable, taps outside the
		// popup can dismiss it.
		m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		m_popupWindow.setOutsideTouchable(true);
		m_popupWindow.setFocusable(true);
		
		// Offsets are in pixels, right and down from the search icon's bottom-left corner.
		m_popupWindow.showAsDropDown(findViewById(R.id.earning_search), 100,
				10);
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_popupWindow.isShowing()) {
					closePopupWindow();
				}
			}
		});
		m_popupWindow.setContentView(contentView);

		// The request goes out only after earning_list exists, because the tag-1 branch of
		// onNetWorkResult writes into it.
		getDateList();
	}

	public void getDateList() {
		// The final 1 is the tag that comes back as msg.what, selecting the date-group branch.
		this.getClient()
				.getJson_T(
						"https://www.earnings-api.example/index2.php?s=/interfaces/User/my_ratio_group/",
						Client.TYPE.POST, null, 1);
	}

	public void getEarningList(String Year, String Month) {
		// A new parameter list per call keeps earlier year/month values from being sent again.
		nParams = new ArrayList<NameValuePair>();
		nParams.add(new BasicNameValuePair("year", Year));
		nParams.add(new BasicNameValuePair("month", Month));
		this.getClient().getJson_T(
				"https://www.earnings-api.example/index2.php?s=/interfaces/User/my_ratio/",
				Client.TYPE.POST, nParams, 2);
	}

	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}

	@SuppressWarnings("unchecked")
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		// 第一个连接（获取日期分组列表）
		if (msg.what == 1) {
			super.onNetWorkResult(msg, url, result, handler);
			this.strDate = handler.getData(msg.what);
			// asInt(1) makes a missing or non-numeric status count as an error, so only an
			// explicit 0 is success.
			if (this.strDate.path("status").asInt(1) != 0) { // 数据异常
				this.Toast(this.strDate.path("msg").asText("出错了"));

			} else {
				// An empty data array hides the list but leaves the popup open.
				if (this.strDate.path("data").size() > 0) {
					DateAdapter dateAdapter = new DateAdapter();
					earning_list.setVisibility(View.VISIBLE);
					earning_list.setAdapter(dateAdapter);
					dateAdapter.setData(strDate.path("data"));
					dateAdapter.notifyDataSetChanged();
				} else {
					earning_list.setVisibility(View.INVISIBLE);
				}
			}
		}
		// 第二个连接（获取列表详情）
		if (msg.what == 2) {
			// This branch does not call super.onNetWorkResult, unlike the tag-1 branch.
			this.strNode = handler.getData(msg.what);
			if (this.strNode.path("status").asInt(1) != 0) { // 数据异常
				this.Toast(this.strNode.path("msg").asText("数据异常"));

			} else {
				if (this.strNode.path("data").size() > 0) {
					
					gridview.clearFocus();
					earning_bg.setVisibility(View.INVISIBLE);
					earning_shuoming.setVisibility(View.INVISIBLE);
					// year and month come from the last ItemClick.
					earning_date.setText("您"+year+"年"+month+"月总收益为：");
					float Total = 0;
					// Each ratio_total is scaled by 100 before summing and divided back
					// afterwards: "1.25" and "0.5" give 125 + 50 = 175, shown as 1.75. A
					// non-numeric ratio_total throws NumberFormatException.
					for (int i = 0; i < this.strNode.path("data").size(); i++) {
						Total += Float.parseFloat((this.strNode.path("data")
								.path(i).path("ratio_total").asText())) * 100;
					}
					earning_month.setText(String.valueOf(Total / 100) + "  小石头");
					gridview.setVisibility(View.VISIBLE);
					EaringAdapter earningAdapter = new EaringAdapter();
					earningAdapter.setData(this.strNode.path("data"));
					gridview.setAdapter(earningAdapter);
					earningAdapter.notifyDataSetChanged();
				} else {
					// With no rows the grid is hidden and the notice shown again, but the header
					// and total from an earlier month are left as they were.
					gridview.setVisibility(View.INVISIBLE);
					earning_bg.setVisibility(View.VISIBLE);
				}

			}
		}
		// Runs for both tags and for any other msg.what.
		this.getProgressDialog().cancel();
	}

	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		// Besides the progress dialog, the title bar's loading indicator is hidden here, which the
		// success path does not do.
		super.onNetWorkError(msg, errorCode, error, result);
		this.getProgressDialog().cancel();
		this.getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only LOGIN_FAIL closes the page; any other result code from the login screen leaves it
		// open.
		case 11:
			switch (resultCode) {
			case LoginActivity.LOGIN_FAIL:
				Toast("没有登录");
				finish();
				break;
			}

			break;
		}
	}
	/**
	 * Set by ItemClick just before getEarningList and read when the month header is built.
	 */
	protected String month;
	protected String year;
	/**
	 * Binds one month's order rows into the grid, caching each cell's four text views in a
	 * ViewHolder kept as the view's tag so recycled cells skip findViewById.
	 */
	public class EaringAdapter extends BaseAdapter {

		private class ViewHolder {
			public TextView orderid;
			public TextView total;
			public TextView ratio;
			public TextView ratiototal;
		}

		private JsonNode mData;

		public int getCount() {
			return (mData != null) ? mData.size() : 0;
		}

		public JsonNode getData() {
			return mData;
		}

		public void setData(JsonNode nData) {
			mData = nData;
		}

		public JsonNode getItem(int position) {
			// path never returns null; an index past the end yields a missing node whose asText()
			// is empty.
			return mData.path(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final JsonNode json = getItem(position);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_earning, null);
				holder = new ViewHolder();
				holder.orderid = (TextView) convertView
						.findViewById(R.id.earning1);
				holder.total = (TextView) convertView
						.findViewById(R.id.earning2);
				holder.ratio = (TextView) convertView
						.findViewById(R.id.earning3);
				holder.ratiototal = (TextView) convertView
						.findViewById(R.id.earning4);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (json != null) {
				holder.orderid.setText("订单号：" + json.path("order_id").asText());
				holder.total.setText(json.path("total").asText());

				// ratio is a fraction shown as a percentage: "0.5" becomes 50.0%. Both ratio and
				// total must parse as numbers or getView throws NumberFormatException.
				double bl = Double.parseDouble(json.path("ratio").asText());
				double mytotal = Float.parseFloat(json.path("total").asText());
				double d = 0;
				d = (int)((mytotal) * (bl) * 100.0)/100;
				bl = bl*100;
				holder.ratio.setText(String.valueOf((bl))+"%");
				holder.ratiototal.setText(json.path("ratio_total").asText());
			}
			return convertView;
		}
	}

	/**
	 * position indexes strDate's data array, which is the same array DateAdapter shows, so rows
	 * match clicks one to one.
	 */
	AdapterView.OnItemClickListener ItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String dategroup = strDate.path("data").path(position)
					.path("date_group").asText();
			// A group of the form year-hyphen-month gives the first four characters as year and
			// everything after the first hyphen as month; a value shorter than four characters
			// throws StringIndexOutOfBoundsException.
			year = dategroup.substring(0, 4);
			month = dategroup.substring(dategroup.indexOf("-") + 1);
			getEarningList(year, month);
			m_popupWindow.dismiss();
			// Clearing the field makes the next search tap build a new popup instead of treating
			// this one as open.
			m_popupWindow = null;
		}
	};

	/**
	 * Lists the date_group strings of the tag-1 reply inside the popup, one text view per row.
	 */
	public class DateAdapter extends BaseAdapter {
		private class ViewHolder {
			public TextView tx_date;

		}

		private JsonNode mData;

		public int getCount() {
			return (mData != null) ? mData.size() : 0;
		}

		public JsonNode getData() {
			return mData;
		}

		public void setData(JsonNode nData) {
			mData = nData;
		}

		public JsonNode getItem(int position) {
			return mData.path(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final JsonNode json = getItem(position);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_earning_date, null);
				holder = new ViewHolder();
				holder.tx_date = (TextView) convertView
						.findViewById(R.id.item_earning_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (json != null) {
				holder.tx_date.setText(json.path("date_group").asText());
			}
			return convertView;
		}
	};

}
