/*
 * Loads a seller list from a JSON endpoint and shows each entry as a row with title, founder,
 * phone and address on alternating background colours. getListData only starts the request. The
 * base class's network client later calls onNetWorkResult, which builds a fresh BloodAdapter when
 * status reads 0 and hides the placeholder text when data is non-empty. The placeholder text view
 * is both the first-load trigger, clicked from code in onCreate, and a retry button.
 * Pull-to-refresh on MyListView issues the same request from a background task.
 */
package com.weldanix.me;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.utils.MyColor;
import com.weldanix.utils.MyListView;

import net.garneto.activity.R;

public class Me_blood extends Activity {
	private MyListView list_blood;
	// 定义items背景
	private int[] colors = new int[] { MyColor.COLOR5, MyColor.COLOR3 };
	/**
	 * Replaced by a new instance on each successful result and null until the first one, which is
	 * why the refresh task checks it before notifying.
	 */
	private BloodAdapter adapter;
	/**
	 * Last parsed response. Fields are read through path, which gives a missing node instead of
	 * null.
	 */
	private JsonNode strNode;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_blood);
		initTitleBar(R.id.title_bar, "血压计经销 点");
		list_blood = (MyListView) findViewById(R.id.list_blood);
		list_blood.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh waits one second, then reloads the list off the UI thread. onPostExecute
				// runs on the UI thread, where it redraws the list and ends the refresh indicator.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// A failed sleep is only logged; the reload below still runs.
						try {
							// 休眠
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
						list_blood.onRefreshComplete();
					}
				}.execute();
			}
		});
		
		// 直接调用加载数据的方法
		findViewById(R.id.text_notlog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListData();
			}
		});
		// Runs the listener registered just above, so the first load takes the same path as a user
		// tap. The listener must be set before this call.
		findViewById(R.id.text_notlog).callOnClick();
	}

	public void getListData() {
		// 获取经销点列表
		getClient()
				.getJson_T(
						"http://www.app-host.example/index2.php?s=/interfaces/Public/lists/table/seller/");
	}

	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		super.onNetWorkResult(msg, url, result, handler);
		strNode = handler.getData(msg.what);
		// path never returns null, so a response without a status field reads as 0 and takes this
		// branch.
		if (strNode.path("status").asInt() == 0) {
			adapter = new BloodAdapter();
			adapter.setData(strNode.path("data"));
			list_blood.setAdapter(adapter);
			// 如果有数据，隐藏文本域
			if (strNode.path("data").size() > 0) {
				findViewById(R.id.text_notlog).setVisibility(View.INVISIBLE);
			}
		} else {
			Toast("数据异常!");
		}
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		super.onNetWorkError(msg, errorCode, error, result);
	}

	/**
	 * 数据列表适配器
	 */
	public class BloodAdapter extends BaseAdapter {
		private JsonNode mData;

		public int getCount() {
			// Zero rows until setData has been given a node.
			return mData != null ? mData.size() : 0;
		}

		public JsonNode getData() {
			return mData;
		}

		public void setData(JsonNode json) {
			mData = json;
		}

		public JsonNode getItem(int position) {
			// On an array this is the element at that index; past the end it is a missing node
			// rather than null, so its fields read as empty text.
			return mData.path(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			JsonNode json = getItem(position);
			// A recycled row keeps its ViewHolder in the tag, so the four lookups happen only once
			// per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_blood_sel, null);

				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.blood_name);
				holder.tv_doctor = (TextView) convertView
						.findViewById(R.id.blood_doctor);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.blood_phone);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.blood_address);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (json != null) {
				holder.tv_name.setText(json.path("title").asText());
				holder.tv_doctor.setText(json.path("founder").asText());
				holder.tv_phone.setText("电话："+json.path("mobile").asText());
				holder.tv_address.setText("地址："+json.path("address").asText());
				// Alternates the two colours: row 0 gets COLOR5, row 1 COLOR3, row 2 COLOR5 again.
				int colorPos = position % colors.length;
				convertView.setBackgroundColor(colors[colorPos]);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView tv_name, tv_doctor, tv_phone, tv_address;
		}
	}
}
