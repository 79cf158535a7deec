/*
 * Fetches the user's personal rebate orders when the screen opens and lists each with its order
 * id, amount, ratio and rebate. The text_notlog view doubles as the request trigger: its click
 * handler sends the request, and onCreate clicks it once. A successful non-empty reply hides that
 * view, sums every ratio_total into the header and binds the rows through EaringAdapter.
 */
package com.weldanix.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.network.NetWorkHandler;

import net.garneto.activity.R;

public class Me_earning_personal extends Activity {
	private ListView list_earning;
	private TextView tv_all;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_earning_personal);
		tv_all = (TextView) findViewById(R.id.all_earning);
		list_earning = (ListView) findViewById(R.id.list_earning);
		
		// While it stays visible, tapping this view sends the same request again.
		findViewById(R.id.text_notlog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getClient().getJson_T(
						"https://www.earnings-api.example/index2.php?s=/interfaces/User/my_ratio2/");
			}
		});
		// callOnClick needs a newer API level than the project's minimum, which the NewApi
		// suppression above covers.
		findViewById(R.id.text_notlog).callOnClick();
	}

	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}

	@SuppressWarnings("unchecked")
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		super.onNetWorkResult(msg, url, result, handler);
		final JsonNode strNode = handler.getData(msg.what);
		// A null reply only shows a toast; the trigger view stays visible for another try.
		if (strNode == null) {
			this.Toast("获取数据失败！");
			return;
		}
		// Here asInt() defaults to 0, so a reply without status is treated as success; a non-zero
		// status or empty data changes nothing on screen.
		if (strNode.path("status").asInt() == 0) {
			int len = strNode.path("data").size();
			if (len > 0) {
				findViewById(R.id.text_notlog).setVisibility(View.INVISIBLE);
				// Sums as Double: "1.25" and "0.5" show as "1.75". A non-numeric ratio_total
				// throws NumberFormatException.
				Double Total = 0.0;
				for (int i = 0; i < strNode.path("data").size(); i++) {
					Double total = Double.parseDouble(strNode.path("data")
							.path(i).path("ratio_total").asText());
					Total = Total + total;
				}
				tv_all.setText("返还总额："+"  ¥ "+Total);
				
				EaringAdapter earningAdapter = new EaringAdapter();
				earningAdapter.setData(strNode.path("data"));
				list_earning.setAdapter(earningAdapter);
				earningAdapter.notifyDataSetChanged();

			}
		}

	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		super.onNetWorkError(msg, errorCode, error, result);

	}

	/**
	 * Same layout and ViewHolder pattern as the earnings grid adapter, but ratio is shown as the
	 * raw server text, not converted to a percentage.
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
			return mData.path(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final JsonNode json = getItem(position);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						Me_earning_personal.this.getActivity()).inflate(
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
				holder.ratio.setText(json.path("ratio").asText());
				holder.ratiototal.setText(json.path("ratio_total").asText());
			}
			return convertView;
		}
	}
}
