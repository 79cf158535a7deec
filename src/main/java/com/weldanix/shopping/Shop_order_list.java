/*
 * Shows the signed-in user's shop orders in four swipeable tabs and lets the user delete orders,
 * confirm receipt and pay through Alipay or UnionPay. After a login check, each tab change stores
 * a type code in flag and posts it to the order-list service. Replies come back through
 * onNetWorkResult, keyed by request code: 1 for the list, 2 for confirm or delete, and 3 for the
 * UnionPay trade number. The latest list reply is kept in strNode, which every OrderAdapter and
 * onItemClick read. A successful confirm or delete refetches the current tab, and a returned trade
 * number starts the UnionPay plugin.
 */
package com.weldanix.shopping;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alipay.pay.Pay;
import com.alipay.pay.Result;
import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.utils.FormortDate;
import com.weldanix.utils.MyColor;
import com.weldanix.utils.MyListView;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

@SuppressLint("NewApi")
public class Shop_order_list extends Activity implements OnItemClickListener {

	protected ExecutorService pool = null;
	private ViewPager mPager;
	private TextView bg_tiao1, bg_tiao2, bg_tiao3, bg_tiao4;
	private TextView state1, state2, state3, state4;
	/**
	 * Last reply to request code 3; its data.tn value is handed to the UnionPay plugin.
	 */
	private JsonNode json;
	/**
	 * strNode holds the latest successful order-list reply and backs every adapter and row click;
	 * strJson holds the last confirm or delete reply.
	 */
	private JsonNode strNode, strJson;
	public MyListView list_dingdan1, list_dingdan2, list_dingdan3,
			list_dingdan4;
	private final String mMode = "00";
	/**
	 * These values are compared with the return of UPPayAssistEx.startPay; an upgrade or
	 * not-installed result leads to installPluns.
	 */
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * Type code of the selected tab, "1" to "4" for pages 0 to 3; it is sent as the type parameter
	 * and picks which list receives the adapter.
	 */
	private String flag = "1";

	/**
	 * Read by showPayResultDialog as the order id extra for the detail screen.
	 */
	protected String dingdanid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_order_list);
		setRightTouchFinish(false);
		initTitleBar(R.id.title_bar, "我的订单");
		initTitleView();
		// Fetches orders at once when logged in, otherwise opens the login screen with request
		// code 11, whose outcome onActivityResult handles.
		initLogin();

	}

	/*
	 * 登录
	 */
	public void initLogin() {
		if (isLogin()) {

			sendData();
		} else {
			startActivityForResult(new Intent(this, LoginActivity.class), 11);
		}
	}

	public void sendData() {
		// The listener fetches whatever tab flag currently names, so tapping this view later
		// repeats the fetch for the visible tab.
		findViewById(R.id.order_text_notlog).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						getOrderData(flag);
					}
				});
		// Runs the listener immediately, which makes this the first order fetch after login.
		findViewById(R.id.order_text_notlog).callOnClick();
	}

	@Override
	protected void onResume() {
		isLogin();
		super.onResume();
	}

	/**
	 * 标题栏
	 */
	@SuppressLint("CutPasteId")
	public void initTitleView() {
		state1 = (TextView) findViewById(R.id.oreder_state1);
		state2 = (TextView) findViewById(R.id.oreder_state2);
		state3 = (TextView) findViewById(R.id.oreder_state3);
		state4 = (TextView) findViewById(R.id.oreder_state4);

		bg_tiao1 = (TextView) findViewById(R.id.bg_tiao1);
		bg_tiao2 = (TextView) findViewById(R.id.bg_tiao2);
		bg_tiao3 = (TextView) findViewById(R.id.bg_tiao3);
		bg_tiao4 = (TextView) findViewById(R.id.bg_tiao4);

		// Each label jumps the pager to its page; the resulting page change then sets flag and
		// fetches.
		state1.setOnClickListener(new MyOnClickListener(0));
		state2.setOnClickListener(new MyOnClickListener(1));
		state3.setOnClickListener(new MyOnClickListener(2));
		state4.setOnClickListener(new MyOnClickListener(3));

		mPager = (ViewPager) findViewById(R.id.order_viewpager);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setPageMargin(0);
		// No adapter is attached yet, so no page-selected event fires here; page 0 gets its data
		// from sendData, because flag already starts at "1".
		mPager.setCurrentItem(0);

		PagerAdapter mPagerAdapter = new PagerAdapter() {
			final ArrayList<View> views = new ArrayList<View>();

			public PagerAdapter init() {
				LayoutInflater mLi = LayoutInflater.from(getActivity());
				// Four copies of the same page layout, one per tab, kept for the pager's lifetime
				// and re-added on demand.
				for (int i = 0; i < 4; i++) {
					views.add(mLi.inflate(R.layout.shop_order, null));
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

			public boolean isViewFromObject(View view, Object object) {
				// Works because instantiateItem returns the page view itself as its key.
				return view == object;
			}

			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position), 0);
				// Each position stores its list in the matching field and routes row clicks to
				// this activity; showDataResult relies on these fields being set.
				if (position == 0) {
					list_dingdan1 = (MyListView) container
							.findViewById(R.id.list_dingdan);
					list_dingdan1.setOnItemClickListener(Shop_order_list.this);
				}
				if (position == 1) {
					list_dingdan2 = (MyListView) container
							.findViewById(R.id.list_dingdan);
					list_dingdan2.setOnItemClickListener(Shop_order_list.this);
				}
				if (position == 2) {
					list_dingdan3 = (MyListView) container
							.findViewById(R.id.list_dingdan);
					list_dingdan3.setOnItemClickListener(Shop_order_list.this);
				}
				if (position == 3) {
					list_dingdan4 = (MyListView) container
							.findViewById(R.id.list_dingdan);
					list_dingdan4.setOnItemClickListener(Shop_order_list.this);
				}
				return views.get(position);
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			@Override
			public Parcelable saveState() {
				// Returning null means the pager keeps no adapter state across recreation.
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}

		}.init();
		mPager.setAdapter(mPagerAdapter);
	}

	/**
	 * 获取数据
	 */
	public void getOrderData(String ID) {
		// Posts the tab type with request code 1, so the reply is parsed as an order list in
		// onNetWorkResult.
		getClient()
				.getJson_T(
						"https://www.shop-service.example/index2.php?s=/interfaces/Order/lists/",
						Client.TYPE.POST,
						Client.MapToNameValuePair(new HashMap<String, String>() {
							{
								put("type", ID);
							}
						}), 1);
	}

	/**
	 * 确认收货
	 */
	public void showShowHuo(final String id) {
		// Uses request code 2, shared with delete, so both get the same toast and tab refresh.
		getClient()
				.getJson_T(
						"https://www.shop-service.example/index2.php?s=/interfaces/Order/confirm/",
						Client.TYPE.POST,
						Client.MapToNameValuePair(new HashMap<String, String>() {
							{
								put("id", id);
							}
						}), 2);
	}

	/**
	 * 删除订单
	 */
	public void sendDeletData(final String id) {
		getClient()
				.getJson_T(
						"https://www.shop-service.example/index2.php?s=/interfaces/Order/del/",
						Client.TYPE.POST,
						Client.MapToNameValuePair(new HashMap<String, String>() {
							{
								// A single order id is sent under the key "ids".
								put("ids", id);
							}
						}), 2);
	}

	@Override
	public void onNetWorkRequest(Message msg) {

		super.onNetWorkRequest(msg);
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		if (msg.what == 1) {
			super.onNetWorkResult(msg, url, result, handler);
			// A reply with no data keeps the rows that the adapters show.
			JsonNode reply = handler.getData(msg.what);
			if (reply == null) {
				Toast("网络异常！");
				return;
			}
			strNode = reply;
			// Jackson's path returns a missing node whose asInt is 0, so a reply without a status
			// field counts as success.
			if (strNode.path("status").asInt() != 0) {
				Toast("数据异常！");
			} else {
				showDataResult();
			}
		}

		if (msg.what == 2) {
			// Confirm and delete replies both land here.
			strJson = handler.getData(msg.what);
			if (strJson == null) {
				Toast("网络异常！");
				return;
			}
			if (strJson.path("status").asInt() != 0) {
				Toast("发送失败！");
			} else if (strJson.path("status").asInt() == 0) {
				Toast("发送已成功！");
				// A successful change refetches the current tab so the list shows the new order
				// state.
				getOrderData(flag);
			}
		}
		if (msg.what == 3) {
			json = handler.getData(msg.what);
			if (json == null) {
				Toast("网络异常！");
			} else {
				// The trade number comes from data.tn, or an empty string if it is absent.
				int ret = UPPayAssistEx.startPay(this, null, null, json.path(
						"data").path("tn").asText(""), mMode);

				if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
					installPluns();
				}
			}
		}
		// Runs for every request code, but the early returns above on a null reply skip both of
		// these steps.
		getProgressDialog().cancel();
		getTitleBar().getMenuButton().setVisibility(View.INVISIBLE);
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		if (msg.what == 1) {
			Toast("获取数据失败！");
		}
		if (msg.what == 2) {
			Toast("发送失败！");
		}
		getProgressDialog().cancel();
		getTitleBar().getMenuButton().setVisibility(View.INVISIBLE);
	}

	/**
	 * A new adapter goes only to the list for the current flag; since all adapters read the shared
	 * strNode, a list attached earlier shows the newest reply when it next redraws.
	 */
	public void showDataResult() {
		OrderAdapter orderAdapter = new OrderAdapter();
		if (flag.equals("1")) {
			list_dingdan1.setAdapter(orderAdapter);

		}
		if (flag.equals("2")) {
			list_dingdan2.setAdapter(orderAdapter);
		}
		if (flag.equals("3")) {
			list_dingdan3.setAdapter(orderAdapter);
		}
		if (flag.equals("4")) {
			list_dingdan4.setAdapter(orderAdapter);
		}
	}

	public class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A missing or non-array data field gives size 0, so the list is simply empty.
			return strNode.path("data").size();
		}

		@Override
		public JsonNode getItem(int position) {
			// An index past the end yields a missing node, whose fields read as empty text.
			return strNode.path("data").path(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final JsonNode json = getItem(position);
			ViewHolder holder;
			// Row views are recycled, and the ViewHolder stored in the tag saves repeated
			// findViewById calls.
			if (null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_dingdan, null);
				holder = new ViewHolder();
				holder.order_date = (TextView) convertView
						.findViewById(R.id.order_date);
				holder.order_id = (TextView) convertView
						.findViewById(R.id.order_id);
				holder.order_price = (TextView) convertView
						.findViewById(R.id.order_price);
				holder.order_state = (TextView) convertView
						.findViewById(R.id.order_state);
				holder.order_delete = (TextView) convertView
						.findViewById(R.id.order_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (null != json) {
				holder.order_id.setText(json.path("orderid").asText());
				holder.order_price.setText(json.path("total").asText());
				// create_time is read as a number, 0 when missing, and formatted by FormortDate.
				String ac = FormortDate.dateFormort(json.path("create_time")
						.asLong());
				holder.order_date.setText(ac);
				// Status "1" and "4" show the delete button, while "2" and "3" hide it; any other
				// status leaves the label and button as the recycled row had them.
				if (json.path("status").asText().equals("1")) {

					holder.order_state.setText("未支付");
					holder.order_delete.setVisibility(View.VISIBLE);
				}
				if (json.path("status").asText().equals("2")) {
					holder.order_state.setText("已付款");
					holder.order_delete.setVisibility(View.INVISIBLE);
				}
				if (json.path("status").asText().equals("3")) {
					holder.order_state.setText("待收货");
					holder.order_delete.setVisibility(View.INVISIBLE);
				}
				if (json.path("status").asText().equals("4")) {

					holder.order_state.setText("已收货");
					holder.order_delete.setVisibility(View.VISIBLE);
				}

				// The listener captures this row's id, so the confirmation dialog deletes the
				// order that was tapped.
				holder.order_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(json.path("id").asText());
					}
				});
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView order_date, order_id, order_price, order_state;
			public TextView order_delete;

		}
	}

	public void showPayDialog(final String dlgNumber, final String dlgTotal) {
		// Alipay is the positive button and UnionPay the neutral one; no cancel button is added.
		Builder dialog = new AlertDialog.Builder(this).setMessage("请选择支付方式");
		dialog.setPositiveButton("支付宝", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAlipay(dlgNumber, dlgNumber, dlgNumber, dlgTotal);
			}
		});
		dialog.setNeutralButton("银联支付", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For example, a total of "12.5" gives 1250.0, which is sent as "1250".
				Double fen = Double.parseDouble(dlgTotal) * 100;
				// 元转为分，四舍五入避免浮点误差
				String amount = String.valueOf(Math.round(fen));
				// Keeps the text after the first "EA", so "XYEA123" gives "123"; without "EA",
				// indexOf returns -1 and only the first character is dropped.
				String orderNo = dlgNumber.substring(dlgNumber.indexOf("EA") + 2);
				payUPPay(amount, orderNo);
			}
		});
		dialog.show();
	}

	/**
	 * 展示对话框
	 */
	public void showDialog(final String orderid) {
		new Builder(this).setTitle("系统提示").setMessage("您确认要删除该订单吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendDeletData(orderid);
					}
				}).setNegativeButton("取消", null).show();
	}

	@SuppressLint("HandlerLeak")
	public void startAlipay(String orderNumber, String orderNumber2,
			String orderNumber3, String total) {
		// The handler receives the payment outcome as a string in msg.obj, which Result parses to
		// get resultStatus.
		Pay.startPay(this, new Handler() {
			public void handleMessage(Message msg) {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// Each listed status string picks its own toast; any other value is reported as a
				// failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast("支付成功了，亲！");
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast("你取消了支付，亲！");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast("支付结果确认中...");
				} else {
					Toast("支付失败...");
				}
			}
		}, orderNumber, orderNumber2, orderNumber3, total);
	}

	/**
	 * 银联支付
	 */
	public void payUPPay(final String taTal, final String orderId) {
		// Request code 3 sends the amount in fen; the reply carries the trade number used in
		// onNetWorkResult.
		getClient()
				.getJson_T(
						"https://www.shop-service.example/unionpay.php/AppConsume/pay/",
						Client.TYPE.POST,
						Client.MapToNameValuePair(new HashMap<String, String>() {
							{
								put("order_desc", "示例商城");
								put("req_reserved", "");
								put("txn_amt", taTal);
								put("order_id", orderId);
							}
						}), 3);
	}

	/**
	 * 安装银联支付
	 */
	public void installPluns() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

		// The negative button, labeled to confirm, installs the plugin; the positive one, labeled
		// to cancel, only dismisses.
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UPPayAssistEx.installUPPayPlugin(Shop_order_list.this);
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 处理支付与登录页面的返回结果
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            Intent 对象
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 carries a pay_result extra of success, fail or cancel.
		if (requestCode == 10) {
			if (null != data) {
				if (data.getExtras() != null) {
					String str = data.getExtras().getString("pay_result");
					// 结果result=success 为成功，result=fail为失败，result=cancel 为取消
					if (str.equalsIgnoreCase("success")) {
						// 成功
						str = "支付成功！";
						Toast(str);
						// A successful payment reloads the current tab so the order's new status
						// appears.
						sendData();
					} else if (str.equalsIgnoreCase("fail")) {
						// 失败
						str = "支付失败！";
						showCancelDialog(str);
					} else if (str.equalsIgnoreCase("cancel")) {
						// 取消
						str = "用户取消了支付";
						showCancelDialog(str);
					}
				}
			} else {
				return;
			}
		}
		// Other result codes are ignored.
		if (requestCode == 11) {
			// Login failure closes this screen; success starts the first order fetch.
			switch (resultCode) {
			case LoginActivity.LOGIN_FAIL:// 没有登录
				Toast("没有登录");
				finish();
				break;
			case LoginActivity.LOGIN_SUCCESS:
				// 已登录
				sendData();
				break;
			}
		}
		// A null Intent for request code 10 returns before reaching this super call.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showCancelDialog(String Msg) {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(Msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 支付结果对话框
	 */
	public void showPayResultDialog() {
		// Confirming opens the detail screen for dingdanid and closes this list.
		new Builder(this).setTitle("支付成功了 亲！").setMessage("要去查看订单吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Shop_order_list.this,
								Shop_order_info.class);
						intent.putExtra("infomations0", dingdanid);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 标题导航的点击事件
	 */
	public class MyOnClickListener implements OnClickListener {
		/**
		 * Page index this tab label selects, 0 to 3.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * Page selected before the current one, used to reset that tab's colors.
	 */
	protected int currIndex = 0;

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each case sets flag to position plus one, highlights the new tab, resets only the
			// previously selected tab, and fetches its orders.
			switch (position) {
			case 0:
				flag = "1";
				bg_tiao1.setBackgroundColor(MyColor.COLOR15);
				state1.setTextColor(MyColor.COLOR15);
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
				getOrderData(flag);
				break;
			case 1:
				flag = "2";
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
				getOrderData(flag);
				break;
			case 2:
				flag = "3";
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
				getOrderData(flag);
				break;
			case 3:
				flag = "4";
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
				getOrderData(flag);
				break;

			}
			// Updated after the colors change, so the next selection knows which tab to reset.
			currIndex = position;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Shop_order_list.this, Shop_order_info.class);
		// The row position is shifted down by one before indexing strNode's data, so position 1
		// opens data element 0; the order's id and status are passed to the detail screen.
		intent.putExtra("infomations0", strNode.path("data").path(position - 1)
				.path("id").asText());
		intent.putExtra("infomations00", strNode.path("data").path(position - 1)
				.path("status").asText());
		startActivity(intent);
	}
}
