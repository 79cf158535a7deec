/*
 * Shows the shopping cart for a logged-in user; without a login it first opens the login screen
 * with request code 11. Every server answer arrives in onNetWorkResult. An answer with msg.what 1
 * is the list, which showData stores in mData for the adapter and sums into mTotal; any other id
 * follows a quantity change or removal and triggers a reload. Row buttons only send requests, so
 * the screen changes once the reloaded list arrives.
 */
package com.weldanix.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.utils.MyGridView;

import java.util.HashMap;
import java.util.Locale;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;
import net.garneto.activity.Urls;

/**
 * 购物车：当前用户的商品、数量和金额，改数量、删除，合计后去结算（Shop_add_order，带 total）
 */
public class Shop_car extends Activity implements View.OnClickListener {
	public static Shop_car instance;
	/**
	 * Cart array from the last list answer; it is null until then, which both the adapter and
	 * checkout check.
	 */
	private JsonNode mData;
	/**
	 * Sum of price times quantity over mData, rebuilt on each showData.
	 */
	private double mTotal;
	private MyGridView gridview;
	private CarAdapter adapter = new CarAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_car);
		instance = this;
		initTitleBar(R.id.title_bar, "购物车");
		gridview = (MyGridView) findViewById(R.id.shop_grid);
		gridview.setAdapter(adapter);
		findViewById(R.id.btn_gwc).setOnClickListener(this);
		if (isLogin()) {
			getListData();
		} else {
			// 11: 登录返回，1 加载购物车，其他关闭
			startActivityForResult(new Intent(this, LoginActivity.class), 11);
		}
	}

	public void getListData() {
		getClient().getJson_T(Urls.SHOPCART.LIST);
	}

	/** 修改数量 */
	public void changeNum(String id, int num) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		param.put("num", String.valueOf(num));
		// Posted with request id 2 so its answer is told apart from the list answer and leads to a
		// reload.
		getClient().getJson_T(Urls.SHOPCART.CHANGE, Client.TYPE.POST, Client.MapToNameValuePair(param), 2);
	}

	/** 删除 */
	public void delete(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		getClient().getJson_T(Urls.SHOPCART.DEL, Client.TYPE.POST, Client.MapToNameValuePair(param), 2);
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		super.onNetWorkResult(msg, url, result, handler);
		// The handler holds this request's result as a JsonNode; null is reported as a network
		// failure.
		JsonNode node = (JsonNode) handler.getData(msg.what);
		if (node == null) {
			Toast("网络异常！");
		} else if (node.path("status").asInt(1) != 0) {
			// A missing status reads as 1, so only an explicit 0 counts as success; otherwise the
			// server's msg is shown, or 数据异常 when it has none.
			Toast(node.path("msg").asText("数据异常"));
		} else if (msg.what == 1) {
			showData(node.path("data"));
		} else {
			// 改数量或删除成功后重新加载
			getListData();
		}
	}

	private void showData(JsonNode data) {
		mData = data;
		mTotal = 0;
		// Worked example: rows at 12.5 x 2 and 3 x 1 give mTotal 28.0, shown as 28.00.
		for (JsonNode item : data) {
			mTotal += item.path("price").asDouble() * item.path("num").asInt();
		}
		findViewById(R.id.noshops).setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
		gridview.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_gwc).setEnabled(data.size() > 0);
		((TextView) findViewById(R.id.shopcar_total)).setText(String.format("%.2f", mTotal));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// 结算
		if (v.getId() == R.id.btn_gwc && mData != null && mData.size() > 0) {
			Intent intent = new Intent(this, Shop_add_order.class);
			// Locale.US makes the extra always use a dot as decimal separator, e.g. 28.00, while
			// the on-screen total follows the device locale.
			intent.putExtra("total", String.format(Locale.US, "%.2f", mTotal));
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11 is the login request from onCreate, and result 1 means logged in; returning here
		// keeps this result away from the base class.
		if (requestCode == 11) {
			if (resultCode == 1) {
				getListData();
			} else {
				Toast("没有登录");
				finish();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class CarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public JsonNode getItem(int position) {
			return mData.path(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_gwc, null);
			}
			final JsonNode json = getItem(position);
			// num is captured when the row is bound, so both buttons step from the count last
			// loaded from the server.
			final int num = json.path("num").asInt();
			((TextView) convertView.findViewById(R.id.shop_title)).setText(json.path("title").asText());
			((TextView) convertView.findViewById(R.id.shop_price)).setText(json.path("price").asText());
			((TextView) convertView.findViewById(R.id.shop_num)).setText(String.valueOf(num));
			((TextView) convertView.findViewById(R.id.shop_allprice)).setText(
					String.format("%.2f", json.path("price").asDouble() * num));
			getImageLoader().displayImage(Urls.SERVER + json.path("path").asText(),
					(ImageView) convertView.findViewById(R.id.shop_image));
			convertView.findViewById(R.id.shop_num1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Never asks for fewer than 1; removing a row goes through delete instead.
					if (num > 1) {
						changeNum(json.path("id").asText(), num - 1);
					}
				}
			});
			convertView.findViewById(R.id.shop_num2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Capped at the row's stock, e.g. num 5 with stock 5 shows the shortage toast
					// instead of asking for 6.
					if (num < json.path("stock").asInt()) {
						changeNum(json.path("id").asText(), num + 1);
					} else {
						Toast("库存量不足！");
					}
				}
			});
			convertView.findViewById(R.id.shop_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(json.path("id").asText());
				}
			});
			return convertView;
		}
	}
}
