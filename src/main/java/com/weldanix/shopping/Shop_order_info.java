/*
 * Shows one shop order's details and runs the actions that follow from its state: paying,
 * confirming receipt and editing the delivery contact. onCreate reads the order id and state from
 * the Intent, sets up the screen for that state, then posts an info request. Each server call
 * passes a request code (1 info, 2 modify, 3 UnionPay serial, 4 confirm), and onNetWorkResult
 * branches on it. The loaded reply is kept in strNode and read later by the pay button, whose
 * action comes from clickId as set by initTextView. A successful confirmation reloads the order,
 * which runs initTextView again with the server's new status.
 */
package com.weldanix.shopping;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import net.garneto.activity.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Shop_order_info extends Activity implements View.OnClickListener{
	
	private TextView order_id,order_date,order_total,tv_zero;
	private EditText order_man,order_tel,order_adrr;
	private TextView order_change;
	private Button btn_pay;
	/**
	 * Last order-info reply; it stays null until request 1 returns data, and the pay button checks
	 * for that before reading it.
	 */
	private JsonNode strNode;
	private ArrayList<NameValuePair> nParams;
	private String orderId,orderState;
	private MyGridView gridview;
	private LinearLayout layout_wuliu;
	private TextView tv_logisticsDate,tv_logisticsName,tv_logisticsNumber; // 物流信息
	/****** 银联支付 **********/
	public static final int PLUGIN_VALID = 0;
	/**
	 * Compared with the return code of UPPayAssistEx.startPay; either value opens the plugin
	 * install prompt.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	protected ExecutorService pool = null;
	private final String mMode = "00";     // 生产模式
	private JsonNode json;
	private int clickId = 0;   // 点击区分
	private JsonNode strJson;      // 修改、确认收货的返回数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order_info);
		
		Intent intent = getIntent();
		orderId=intent.getStringExtra("infomations0");
		orderState = intent.getStringExtra("infomations00");  // 订单状态
		// initView must run first, because initTextView touches btn_pay and order_change and those
		// are set only there.
		initView();
		// The Intent's state sets up the screen before loading; showDataResult later applies the
		// status returned by the server.
		initTextView(orderState);
		getOrderData(orderId);
		
	}
	
	public void initView(){
		order_id= (TextView)findViewById(R.id.order_id);
		order_date=(TextView)findViewById(R.id.order_date);
		order_total=(TextView)findViewById(R.id.order_total);
		order_man =(EditText)findViewById(R.id.order_man);
		order_tel=(EditText)findViewById(R.id.order_tel);
		order_adrr=(EditText)findViewById(R.id.order_adrr);
		order_change = (TextView)findViewById(R.id.order_change);
		layout_wuliu = (LinearLayout)findViewById(R.id.layout_wuliu);
		tv_logisticsName = (TextView)findViewById(R.id.dingdan_logisticsName);
		tv_logisticsNumber = (TextView)findViewById(R.id.dingdan_logisticsNumber);
		tv_logisticsDate = (TextView)findViewById(R.id.dingdan_logisticsDate);
		tv_zero = (TextView)findViewById(R.id.order_zero);
		btn_pay = (Button)findViewById(R.id.order_pay);
		
		order_change.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		gridview = (MyGridView)findViewById(R.id.grid_shop);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	/**
	 * state must not be null. Values other than "1" to "4" only hide the pay button. clickId chooses
	 * the pay button's action: 1 opens payment, 2 confirms receipt.
	 */
	public void initTextView(String state){
		// Resets both first, so a later call with another state never keeps the previous button or
		// action.
		btn_pay.setVisibility(View.GONE);
		clickId = 0;
		if(state.equals("1")){ // 未支付
			this.initTitleBar(R.id.title_bar, "未支付订单");
			btn_pay.setVisibility(View.VISIBLE);     //未付款就出现
			clickId = 1;
		}
		if(state.equals("2")){ // 已付款
			this.initTitleBar(R.id.title_bar, "已付款订单");
			order_change.setVisibility(View.INVISIBLE);
		}
		if(state.equals("3")){   // 待收货
			this.initTitleBar(R.id.title_bar, "待收货订单");
			order_change.setVisibility(View.INVISIBLE);
			btn_pay.setText("收获");
			clickId = 2;
			btn_pay.setVisibility(View.VISIBLE);
		}
		if(state.equals("4")){   //已经收获
			this.initTitleBar(R.id.title_bar, "已收货订单");
			order_change.setVisibility(View.INVISIBLE);
		}
	}
	
	public void getOrderData(final String Id){
		
		nParams = new ArrayList<NameValuePair>();
		// Sends the orderId field, not the Id parameter; every call shown passes orderId, so both
		// hold the same value.
		nParams.add(new BasicNameValuePair("id", orderId));
		// Request code 1; the reply comes back to onNetWorkResult with msg.what == 1.
		this.getClient().getJson_T("https://www.store.example/index2.php?s=/interfaces/Order/info/", Client.TYPE.POST, nParams,1);
		
	}
	/**
	 * 已收获
	 * @param id
	 */
	public void showShowHuo(final String id){
		// Request code 4; when its status is 0, onNetWorkResult reloads the order.
		this.getClient().getJson_T("https://www.store.example/index2.php?s=/interfaces/Order/confirm/", Client.TYPE.POST,
				Client.MapToNameValuePair(new HashMap<String, String>() {
					{
						put("id", id);
					}
				}),4);
	}
	
	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}
	
	@Override
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		if(msg.what == 1){
			super.onNetWorkResult(msg, url, result, handler);
			strNode = handler.getData(msg.what);
			// A missing status defaults to 1, so a reply without one counts as an error and shows
			// its msg, or the fallback text.
			if(strNode.path("status").asInt(1) != 0){
				this.Toast(strNode.path("msg").asText("数据异常"));
				return;
			}
			// An empty data node leaves the screen as it was.
			if(strNode.path("data").size() >  0){
				showDataResult();
			}
		}
		if(msg.what == 2){  // 修改收货信息
			strJson = handler.getData(msg.what);
			if(strJson.path("status").asInt() == 0){
				this.Toast("更改成功");
			}else{
				this.Toast("更改失败");
			}
		}
		
		if(msg.what == 3){  // 银联支付返回
			json = handler.getData(msg.what);
			// The transaction serial is read from data.tn; if it is absent, an empty string is
			// passed.
			int ret = UPPayAssistEx.startPay(Shop_order_info.this, null, null, json.path("data").path("tn").asText(""), mMode);
			if (ret == PLUGIN_NOT_INSTALLED || ret == PLUGIN_NEED_UPGRADE) {
				installPluns();
			}
		}
		if(msg.what ==4){   //已收货返回，成功后重新请求订单数据
			strJson = handler.getData(msg.what);
			if(strJson.path("status").asInt() != 0){
				this.Toast("发送失败！");
			}else if(strJson.path("status").asInt() == 0){
				this.Toast("发送已成功！");
				getOrderData(orderId);
			}
		}
		
		
		
		// Runs for every request code, so the progress dialog and title-bar loader are cleared
		// whichever branch ran.
		this.getProgressDialog().dismiss();
		this.getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		this.getProgressDialog().dismiss();
	}
	
	public void showDataResult(){
		if(strNode.path("status").asInt() ==  0){
			if(strNode.path("data")!=null){
				order_id.setText(strNode.path("data").path("orderid").asText());
				order_total.setText("¥ "+strNode.path("data").path("total").asText());
				order_man.setText(strNode.path("data").path("realname").asText());
				order_tel.setText(strNode.path("data").path("phone").asText());
				order_adrr.setText(strNode.path("data").path("address").asText());
				// create_time is read as a long for FormortDate; a missing value reads as 0.
				String ac = FormortDate.dateFormort(strNode.path("data").path("create_time").asLong());
				order_date.setText(ac);
				// Applies the title and button again from the server status, which can differ from
				// the state passed in the Intent.
				initTextView(strNode.path("data").path("status").asText());
			}
			/**********  判断物流数据  ***********/
			if(strNode.path("data").path("status").asInt() == 3 || strNode.path("data").path("status").asInt() ==4){
				layout_wuliu.setVisibility(View.VISIBLE);
				tv_logisticsName.setText(strNode.path("data").path("logistics_name").asText()); // 物流公司名称
				tv_logisticsNumber.setText(strNode.path("data").path("logistics_number").asText()); // 物流单号
				tv_logisticsDate.setText(strNode.path("data").path("logistics_time").asText());  //物流时间
			}else{
				layout_wuliu.setVisibility(View.GONE);
			}
			// A new adapter is built on each load; with an empty shoplist the grid keeps whatever
			// it showed before.
			if(strNode.path("data").path("shoplist").size() > 0){
				ShopAdapter adapter = new ShopAdapter();
				gridview.setVisibility(View.VISIBLE);
				adapter.setData(strNode.path("data").path("shoplist"));
				adapter.notifyDataSetChanged();
				gridview.setAdapter(adapter);  
			}
		}else{
			Toast.makeText(getApplicationContext(),  strNode.path("msg").asText(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.order_change:  // 收货信息不对进行更改
			// Showing the title-bar menu button is what lets the edits be saved, because its click
			// goes to onMenuClick.
			this.getTitleBar().getMenuButton().setVisibility(View.VISIBLE);
			order_man.setFocusable(true);
			order_man.setFocusableInTouchMode(true);
			order_tel.setFocusable(true);
			order_tel.setFocusableInTouchMode(true);
			order_adrr.setFocusable(true);
			order_adrr.setFocusableInTouchMode(true);
			order_man.requestFocus();
			break;
		case R.id.order_pay:   // 支付状态操作
			// Nothing to pay or receive until the order has loaded.
			if(strNode == null){
				break;
			}
			if(clickId == 1){
				// Payment is offered only when name, phone and address are all non-empty. The
				// check reads the loaded reply, not the edit fields.
				if(strNode.path("data").path("realname").asText().equals("") || strNode.path("data").path("phone").asText().equals("")
						|| strNode.path("data").path("address").asText().equals("")){
					this.Toast("请完善收货信息!");
				}else{
					showPayDialog(strNode.path("data").path("orderid").asText(), strNode.path("data").path("total").asText());
				}
			}
			if(clickId == 2){   // 收获状态
				showShowHuo(strNode.path("data").path("orderid").asText());
			}
			break;
		}
	}
	
	
	@Override
	public boolean onMenuClick(View v) {
		// Sends the trimmed field contents under request code 2. The reply only raises a success
		// or failure toast and does not reload the order.
		nParams = new ArrayList<NameValuePair>();
		nParams.add(new BasicNameValuePair("id", orderId));
		nParams.add(new BasicNameValuePair("realname", order_man.getText().toString().trim()));
		nParams.add(new BasicNameValuePair("phone", order_tel.getText().toString().trim()));
		nParams.add(new BasicNameValuePair("address", order_adrr.getText().toString().trim()));
		this.getClient().getJson_T("https://www.store.example/index2.php?s=/interfaces/Order/modify/", Client.TYPE.POST, nParams,2);
		return super.onMenuClick(v);
	}
	
	public void showPayDialog(final String dlgNumber,final String dlgTotal){
		android.app.AlertDialog.Builder dlg = new AlertDialog.Builder(this)
		.setMessage("请选择支付方式").setPositiveButton("支付宝", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The order number is passed as the trade number, the out number and the body.
				startAlipay(dlgNumber, dlgNumber, dlgNumber, dlgTotal);
			}

		}).setNeutralButton("银联支付", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Converts yuan to fen: a total of "12.34" times 100 gives about 1234.0, and
				// Math.round makes it "1234". A non-numeric total throws NumberFormatException.
				Double tal = Double.parseDouble(dlgTotal) *100;  // 元转换为分
				String taTal = String.valueOf(Math.round(tal));
				// Keeps the text after the first "EA": for "XYEA1001" the index is 2, so
				// substring(4) gives "1001". Without "EA", indexOf returns -1, so only the first
				// character is dropped.
				String orderId = dlgNumber.substring(dlgNumber.indexOf("EA")+2);
				payUPPay(taTal,orderId);
			}
		});
		dlg.show();
	}
	
	@SuppressLint("HandlerLeak")
	public void startAlipay(String strTradeNo,String strOutNo,String body,
			String price){
		// The no-argument Handler runs on the thread that created it. It gets the payment result
		// string in msg.obj, which Result parses for resultStatus.
		Pay.startPay(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Result result = new Result((String) msg.obj);
				String resultStatus = result.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功
					Toast("支付成功了，亲！");
				} else if (TextUtils.equals(resultStatus, "6001")) {
					// 中途取消
					Toast("你取消了支付，亲！");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 正在处理中
					Toast("支付结果确认中...");
				} else {
					// 支付失败
					Toast("支付失败...");
				}
			}
		}, strTradeNo, strOutNo, body, price);
	}
	/**
	 * 请求银联支付流水号
	 * @param taTal   交易金额（分）
	 * @param orderId  订单编号
	 */
	public void payUPPay(final String taTal, final String orderId){
		// Request code 3; the reply's data.tn is passed to UPPayAssistEx.startPay in
		// onNetWorkResult.
		this.getClient().getJson_T("https://www.store.example/unionpay.php/AppConsume/pay/", Client.TYPE.POST,
				Client.MapToNameValuePair(new HashMap<String, String>() {
					{
						put("order_desc", "示例商城");
						put("req_reserved", "");
						put("txn_amt", taTal);
						put("order_id", orderId);
					}
				}),3);
	}
	
	public void installPluns(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
		// The negative button carries the confirm label and starts the install; the positive one
		// only closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UPPayAssistEx.installUPPayPlugin(Shop_order_info.this);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * 处理银联手机支付控件返回的支付结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String msg;
		switch (requestCode) {
		// 10 is the only request code handled here for the payment plugin's result; every code,
		// this one included, is also passed to super.
		case 10:
			if (data == null) {
				return;
			}
			if (data.getExtras() != null) {
				// pay_result is compared without regard to case; any value other than success,
				// fail or cancel shows nothing.
				String result = data.getExtras().getString("pay_result");
				if (result.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					this.Toast(msg);
					// Success shows a toast and also opens the result dialog; fail and cancel only
					// open the dialog.
					showCancelDialog(msg);
				} else if (result.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
					showCancelDialog(msg);
				} else if (result.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
					showCancelDialog(msg);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 返回支付结果
	 */
	public void showCancelDialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	public class ShopAdapter extends BaseAdapter {

        private JsonNode mData;

        @Override
        public int getCount() {
            // Zero rows until setData supplies a node, so the grid stays empty before data
            // arrives.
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
            // Jackson's path never returns null: an index past the end gives a missing node, whose
            // fields read as empty text.
            return mData.path(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final JsonNode json = getItem(position);
            ViewHolder holder;
            // Inflates the row and caches its views the first time; a recycled row takes its views
            // back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_order_good, null);
                holder = new ViewHolder();
                holder.shop_image = (ImageView) convertView.findViewById(R.id.shop_image);
                holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
                holder.shop_price0 = (TextView)convertView.findViewById(R.id.shop_price0);
                holder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);
                holder.shop_num = (TextView) convertView.findViewById(R.id.shop_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (json != null) {
                holder.shop_name.setText(json.path("title").asText());
                holder.shop_price.setText(json.path("price").asText());
                holder.shop_num.setText(json.path("num").asText()+"  件");
                // The item's path is appended to the store's base address to form the image
                // address.
                getImageLoader().displayImage("https://www.store.example"+ json.path("path").asText(), holder.shop_image);
                // A free item shows the screen-wide tv_zero label and hides this row's two price
                // views.
                if(json.path("is_zero").asInt() == 1) //0元购
                {   
                	tv_zero.setVisibility(View.VISIBLE);
                	holder.shop_price0.setVisibility(View.GONE);
                	holder.shop_price.setVisibility(View.GONE);
                }    	
            }
            return convertView;
        }

        /**
         * Holds one row's views so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            public ImageView shop_image;
            public TextView shop_name,shop_price0;
            public TextView shop_price;
            public TextView shop_num;
        }

    }
}
