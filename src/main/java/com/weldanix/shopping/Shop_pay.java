/*
 * Loads one order by the id passed in the launching intent, shows its details and goods grid, and
 * starts payment when the pay button is tapped. The order response is kept in strNode, which both
 * the display code and onClick read, so no payment can start until it arrives. The radio group
 * sets mPayType to choose a route. Route 0 calls Pay.startPay and turns the handler's result code
 * into a dialog. Route 1 posts the amount in cents to a server to get a transaction number, then
 * passes it to UPPayAssistEx.startPay, offering a plugin install when that call reports -1 or 2.
 */
package com.weldanix.shopping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.pay.Pay;
import com.alipay.pay.Result;
import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.utils.FormortDate;
import com.weldanix.utils.MyGridView;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

import net.garneto.activity.R;

public class Shop_pay extends Activity implements View.OnClickListener {

	private TextView order_id, order_date, order_total, order_man, order_tel, order_adrr;

	/**
	 * Read from the "orderid" intent extra; if the extra is absent this is null and the request
	 * URL ends in "null".
	 */
	private String OrderId;
	/**
	 * Last order-detail response; null until the first response with what 1 arrives, so onClick
	 * does nothing before then.
	 */
	private JsonNode strNode;
	private MyGridView gridview;

	/**
	 * Endpoint that returns the transaction number; its response comes back with what 2 because
	 * onClick passes that tag.
	 */
	private final String TN_URL_00 = "https://www.shop.example/unionpay.php/AppConsume/pay/";
	private final String mMode = "00";
	
	
	/**
	 * Return values of UPPayAssistEx.startPay compared in onNetWorkResult; only -1 and 2 lead to
	 * the install prompt.
	 */
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_pay);
		initTitleBar(R.id.title_bar, "订单详情");
		OrderId = getIntent().getStringExtra("orderid");
		initView();
		getClient().getJson_T("http://www.shop.example/index2.php?s=/interfaces/Order/info/id/" + OrderId);
	}

	public void initView() {
		order_id = (TextView) findViewById(R.id.order_id);
		order_date = (TextView) findViewById(R.id.order_date);
		order_total = (TextView) findViewById(R.id.order_total);
		order_man = (TextView) findViewById(R.id.order_man);
		order_tel = (TextView) findViewById(R.id.order_tel);
		order_adrr = (TextView) findViewById(R.id.order_adrr);
		findViewById(R.id.go_pay).setOnClickListener(this);
		gridview = (MyGridView) findViewById(R.id.grid_shop);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// Only the two listed buttons change mPayType; any other checked id leaves the previous
		// route selected, and with no change at all route 0 is used.
		RadioGroup group=(RadioGroup)findViewById(R.id.group_order);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				switch (radioButtonId) {
				case R.id.pay_title1:
					mPayType=0;
					break;
				case R.id.pay_title2:
					mPayType=1;
					break;
				default:
					break;
				}
			}

		});
	}

	@Override
	public boolean onBackClick(View view) {
		// Finishes the instances held by Shop_add_order and, when present, Shop_car before this
		// one, so going back does not land on those screens.
		Shop_add_order.instance.finish();
		if (Shop_car.instance != null) {
			Shop_car.instance.finish();
		}
		finish();
		return super.onBackClick(view);
	}

	/**
	 * Set to 1 once any route-0 result arrives, which blocks another route-0 attempt; only a
	 * request-code-10 result in onActivityResult sets it back to 0.
	 */
	private int payId = 0;
	private int mPayType = 0; // 当前支付模式
	@Override
	public void onClick(View view) {
		// Ignores taps while a request is running or before the order has loaded.
		if (!getClient().isExecute() && strNode != null) {

			final String orderid = strNode.path("data").path("orderid").asText();
			final String total = strNode.path("data").path("total").asText();
			if(mPayType == 0){
				if (payId == 1) {
					Toast("短时间内同一订单不可重复提交，请换个支付方式。");
				} else {
					// The order id is passed in three argument slots, with the total as the last
					// argument.
					Pay.startPay(this, new Handler() {

						@Override
						public void handleMessage(Message msg) {
							Result result = new Result((String) msg.obj);
							String resultStatus = result.resultStatus;
							payId = 1;
							String message = "";
							// 反馈结果判断
							if (TextUtils.equals(resultStatus, "9000")) {
								message = "支付成功了，亲！";
								showCancelDialog(message);
							} else if (TextUtils.equals(resultStatus, "6001")) {
								message = "您取消了支付，该订单已转入未支付订单。";
								showCancelDialog(message);
							} else if (TextUtils.equals(resultStatus, "8000")) {
								Toast("支付结果确认中...");
							} else {
								Toast("支付失败...");
								message = "支付失败...";
								showCancelDialog(message);
							}
						}

					}, orderid, orderid, orderid, total);
				}
			}else {
				// 元转为分，四舍五入避免浮点误差（19.99 * 100 = 1998.9999999999998）
				String amount = String.valueOf(Math.round(strNode.path("data").path("total").asDouble() * 100));
				// Keeps the text after the first "EA" in the order id; if "EA" is missing, indexOf
				// gives -1, so only the first character is dropped.
				String orderNo = strNode.path("data").path("orderid").asText().substring(strNode.path("data").path("orderid").asText().indexOf("EA")+2);
				// 获取银联交易单号
				HashMap<String,String> param = new HashMap<String,String>();
				param.put("order_desc", "黑色食品");
				param.put("req_reserved", "");
				param.put("txn_amt", amount);
				param.put("order_id",orderNo);
				// The tag 2 routes the reply to the second branch of onNetWorkResult rather than
				// the order-detail branch.
				getClient().getJson_T(TN_URL_00, Client.TYPE.POST, Client.MapToNameValuePair(param), 2);
			}

		}
	}

	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}

	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler netWorkHandler) {
		// Order-detail reply: it is stored before the status check, so a failed reply still
		// replaces strNode. asInt(1) makes a missing status count as an error.
		if (msg.what == 1) {
			super.onNetWorkResult(msg, url, result, netWorkHandler);
			strNode = netWorkHandler.getData(msg.what);
			if (strNode.path("status").asInt(1) != 0) {
				Toast(strNode.path("msg").asText("数据异常"));
			} else {
				if (strNode.path("data").size() > 0) {
					showDataResult();
				}
			}
		}
		if(msg.what == 2){
			// A missing tn field gives an empty string, which is still passed to startPay.
			JsonNode tn = netWorkHandler.getData(msg.what);
			// 拿到tn后调用接口
			int ret = UPPayAssistEx.startPay(Shop_pay.this, null, null, tn.path("data").path("tn").asText(""), mMode);
			// 可以得到插件是否安装，如果返回值为2表示更新，-1表示需要安装。
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				installPluns();
			}
		}
		// Runs after both branches to clear the progress indicators whichever request finished.
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	public void showDataResult() {
		// Repeats the status check; onNetWorkResult only calls this when status is 0 and data is
		// non-empty.
		if (strNode.path("status").asInt() == 0) {
			if (strNode.path("data") != null) {
				order_id.setText(strNode.path("data").path("orderid").asText());
				order_total.setText("¥ " + strNode.path("data").path("total").asText());
				order_man.setText(strNode.path("data").path("realname").asText());
				order_tel.setText(strNode.path("data").path("phone").asText());
				order_adrr.setText(strNode.path("data").path("address").asText());
				String ac = FormortDate.dateFormort(strNode.path("data").path("create_time").asLong());
				order_date.setText(ac);
			}
			// The grid becomes visible, with a new adapter, only when the order has at least one
			// item in shoplist.
			if (strNode.path("data").path("shoplist").size() > 0) {
				ShopAdapter adapter = new ShopAdapter();
				gridview.setVisibility(View.VISIBLE);
				adapter.setData(strNode.path("data").path("shoplist"));
				adapter.notifyDataSetChanged();
				gridview.setAdapter(adapter);
			}
		} else {
			Toast.makeText(getApplicationContext(), strNode.path("msg").asText(), Toast.LENGTH_SHORT).show();
		}
	}

	// 支付结果弹出提示
	public void showCancelDialog(String Msg) {
		// One shared dialog for every payment outcome, from both routes; the only button just
		// dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(Msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	public void installPluns(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示"); // 设置标题栏
		dialog.setMessage("完成购买需要安装银联支付控件，是否安装？"); // 对话框消息内容
		DialogInterface.OnClickListener btnClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE: // 确定按钮

					// 确定支付
					UPPayAssistEx.installUPPayPlugin(Shop_pay.this);
					dialog.dismiss();
					break;
				}
			}
		};

		// 取消支付
		DialogInterface.OnClickListener btnCancelClick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		dialog.setNegativeButton("确定", btnClick); // 为BUTTON_NEGATIVE对象设置按钮文字
		dialog.setPositiveButton("取消", btnCancelClick); // 为BUTTON_POSITIVE对象设置按钮文字
		dialog.create().show(); // 显示一个对话框
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Reads a "pay_result" extra and compares it case-insensitively; a value other than
		// success, fail or cancel shows nothing.
		case 10:
			payId = 0;
			if (data != null && data.getExtras() != null) {
				String str = data.getExtras().getString("pay_result");
				String msg = "";
				// 支付结果通知
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					showCancelDialog(msg);
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！该订单已转入未支付订单。";
					showCancelDialog(msg);
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付。";
					showCancelDialog(msg);
				}
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public class ShopAdapter extends BaseAdapter {
		private JsonNode mData;

		@Override
		public int getCount() {
			// Reports zero rows until setData has supplied a node.
			return mData != null ? mData.size() : 0;
		}

		public JsonNode getData() {
			return mData;
		}

		public void setData(JsonNode nData) {
			this.mData = nData;
		}

		public JsonNode getItem(int position) {
			// path() returns a missing node rather than null for an out-of-range position, so the
			// null check in getView never blocks it.
			return mData.path(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final JsonNode json = getItem(position);
			// Inflates a row and caches its four views in a ViewHolder tag the first time;
			// recycled rows reuse the tag instead of calling findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_order_good, null);
				holder = new ViewHolder();
				holder.shop_image = (ImageView) convertView.findViewById(R.id.shop_image);
				holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
				holder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);
				holder.shop_num = (TextView) convertView.findViewById(R.id.shop_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (json != null) {
				holder.shop_name.setText(json.path("title").asText());
				holder.shop_price.setText(json.path("price").asText());
				holder.shop_num.setText(json.path("num").asText() + "  件");
				// The item's "path" value is appended to the site host to form the image URL.
				getImageLoader().displayImage(
						"http://www.shop.example" + json.path("path").asText(),
						holder.shop_image);
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView shop_image;
			public TextView shop_name;
			public TextView shop_price;
			public TextView shop_num;
		}
	}
}
