/*
 * Shows an order confirmation screen for either a cart total (the "total" extra) or a JSON goods
 * list (the "DATA" extra). It loads the first delivery address from OrderAddressAction, or fetches
 * the address list from the server, then works out shipping and the amount to pay, and posts the
 * order. Network callbacks branch on msg.what: 1 is the address list, 2 is a payment serial number
 * handed to UPPayAssistEx, and R.id.mybutton is the order submission result, which opens Shop_pay.
 * Address picks and new addresses come back through onActivityResult and replace mData. The title
 * bar's additional flag is -1 after a failed fetch, 0 when idle and 1 while fetch 1 is in flight,
 * and it decides whether a tap retries the fetch.
 */
package com.weldanix.shopping;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bridanor.action.IntentAction;
import com.bridanor.android.ListViewActivity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.activity.Action.OrderAddressAction;
import com.weldanix.adapter.SelOrderAddressAdapter;
import com.unionpay.UPPayAssistEx;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.garneto.activity.R;

public class Shop_add_order extends com.bridanor.android.Activity implements View.OnClickListener

{
	/**
	 * Holds the OrderAddressAction whose data is the address list; a successful fetch writes the
	 * full list back into it.
	 */
	private IntentAction mAction;
	/**
	 * Starts as the address list, then is narrowed to one address object (index 0) or replaced by
	 * a picked address; enabledView and order submission read realname, phone and address from it.
	 */
	private JsonNode mData;
	private JsonNode mOrderData;
	private JsonNode mGoodsList;
	/**
	 * Cart total text; when non-null, submission goes to Order/add with only the address fields.
	 */
	private String totalGWC;
	/**
	 * Raw goods JSON, parsed into mGoodsList and also forwarded unchanged to Shop_pay as PAYDATA.
	 */
	private String dataPay;
	/**
	 * Request codes for the address screens, matched in onActivityResult.
	 */
	public static final int SELECT_ORDERADDRESS = 11000;
	public static final int ADD_ORDERADDRESS = 11001;
	private TextView tv_contact, tv_contact_address, tv_goods_names, tv_goods_total, tv_goods_yunfei, pay_total,
			tv_huodong, tv_coupon;
	/**
	 * Names of the goods, joined with commas by initView.
	 */
	private StringBuffer mGoodsName = new StringBuffer();
	private float mGoodsTotal;
	private float mPayTotal;
	private float mYunfeiTotal;
	public static Shop_add_order instance = null;
	/**
	 * Passed as the mode argument to UPPayAssistEx.startPay.
	 */
	private final String mMode = "00";
	public static final int PLUGIN_VALID = 0;
	/**
	 * Values returned by startPay; -1 or 2 brings up the plugin install prompt.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_addorder);
		instance = this;
		initTitleBar(R.id.title_bar, "订单信息");
		// Flag 0 lets onAdditBgClick send the address fetch below.
		getTitleBar().setShowAdditionalFlag(0);

		totalGWC = getIntent().getStringExtra("total");
		dataPay = getIntent().getStringExtra("DATA");
		
		findViewById(R.id.mybutton).setOnClickListener(this);
		
		findViewById(R.id.btn_add_address).setOnClickListener(this);
		findViewById(R.id.text_other_address).setOnClickListener(this);

		tv_contact = (TextView) findViewById(R.id.text_contact);
		tv_contact_address = (TextView) findViewById(R.id.text_contact_address);
		tv_goods_names = (TextView) findViewById(R.id.text_goods_names);
		tv_goods_total = (TextView) findViewById(R.id.text_goods_total);
		tv_goods_yunfei = (TextView) findViewById(R.id.text_goods_yunfei);
		tv_huodong = (TextView) findViewById(R.id.order_huodong);
		tv_coupon = (TextView) findViewById(R.id.order_coupon);
		pay_total = (TextView) findViewById(R.id.pay_total);
		
		mAction = new IntentAction(getActivity(), OrderAddressAction.class);
		getActivity().startAction(mAction);
		mData = ((OrderAddressAction) mAction.getAction()).getData();

		// With no cached addresses, the list is fetched and the reply is handled in
		// onNetWorkResult case 1; otherwise only the first address is shown.
		if ((mData == null) || (mData.size() == 0))
		{
			onAdditBgClick(getTitleBar().getAdditional());
		}
		else
		{
			mData = mData.path(0);
			enabledView();
		}
		
		// Goods JSON that fails to parse shows an alert, and dismissing it closes the screen;
		// without DATA the cart path runs instead.
		if(dataPay != null)
		{
			mGoodsList = initData();
			if(mGoodsList == null)
			{
				Alert("数据异常!,请稍后再试...",new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						finish();
					}
					
				});
			}
			else
			{
				initView();
			}
		}else{
			initView();
		}
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		
		// Totals are reset before summing so the computed amounts start from zero.
		mGoodsTotal = 0;
		mPayTotal = 0;
		mYunfeiTotal = 0;
		// Both discounts are set to 0.00 and parsed back, so the cart formula below subtracts zero
		// for each.
		tv_huodong.setText("0.00");
		tv_coupon.setText("0.00");
		double huodongTotal = Double.parseDouble(tv_huodong.getText().toString().trim());
		double couponTotal = Double.parseDouble(tv_coupon.getText().toString().trim());
		Double endtotal =0.0;
		if(dataPay != null){
			// Sums each item's "total"; for example, items of 30 and 45 give 75, which is under
			// 100, so shipping is 20 and the amount to pay is 95.
			for (int i = 0; i < mGoodsList.size(); i++)
			{
				mGoodsTotal += mGoodsList.path(i).path("total").asDouble();
				mGoodsName.append(mGoodsList.path(i).path("name").asText());

				if (i < mGoodsList.size() - 1)
				{
					mGoodsName.append(",");
				}
			}

			// 运费
			if (mGoodsTotal < 100)
			{
				mYunfeiTotal = 20;
				tv_goods_yunfei.setText("￥20.00");
			}
			else
			{
				mYunfeiTotal = 0;
				tv_goods_yunfei.setText("￥0.00");
			}

			// 实付
			mPayTotal = mGoodsTotal + mYunfeiTotal;

			tv_goods_names.setText(mGoodsName);
			tv_goods_total.setText("￥" + mGoodsTotal);
			pay_total.setText("￥" + mPayTotal);
		}else{
			// Cart path, for example "120": 120 is not under 100, so shipping is 0.00 and the
			// amount to pay is 120 + 0 - 0 - 0 = 120.0.
			if(totalGWC!=null)
			{
				tv_goods_total.setText(totalGWC);
				Double gwcTotal = Double.parseDouble(totalGWC);
				if(gwcTotal < 100)
				{
					tv_goods_yunfei.setText("20.00");
				}else{
					tv_goods_yunfei.setText("0.00");
				}
				Double yunfeiFee = Double.parseDouble(tv_goods_yunfei.getText().toString().trim());
				endtotal = gwcTotal+yunfeiFee-huodongTotal-couponTotal;
				pay_total.setText(String.valueOf(endtotal));
			}
		}
	}

	private void enabledView()
	{
		// An empty list or missing node has size 0, which shows the no-address layout and disables
		// submit; a single address object's size is its field count.
		findViewById(R.id.layout_address).setVisibility(mData.size() > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_not_address).setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.mybutton).setEnabled(mData.size() > 0);
		tv_contact.setText(mData.path("realname").asText() + "\t" + mData.path("phone").asText());
		tv_contact_address.setText(mData.path("address").asText());
	}
	/**
	 * 初始化数据
	 */
	private JsonNode initData() {
		// Any parse exception is printed and yields null, which onCreate treats as bad data.
		try {
			return new ObjectMapper().configure(
					DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
					false).readTree(dataPay);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	@Override
	public void onAdditBgClick(View v)
	{
		// Only fetches when no fetch is in flight (flag 1 blocks it), so repeated taps don't stack
		// requests.
		if (getTitleBar().getShowAdditionalFlag() == -1 || getTitleBar().getShowAdditionalFlag() == 0)
		{
			getTitleBar().setShowAdditionalFlag(0);
			// 查询收货地址
			getClient().getJson_T("http://www.shop.example/index2.php?s=/interfaces/OrderAddress/lists/");
		}
	}

	@Override
	public void onAdditGoClick(View v)
	{
		// Forwards the go action only when the last fetch didn't fail.
		if (getTitleBar().getShowAdditionalFlag() != -1)
		{
			super.onAdditGoClick(v);
		}
	}

	@Override
	public void onAdditTitleClick(View v)
	{
		// Tapping the error banner retries the address fetch.
		onAdditBgClick(getTitleBar().getAdditional());
	}

	@Override
	public void onNetWorkRequest(Message msg)
	{
		// Shows the top spinner for every request; the result and error handlers hide it again.
		if (getTitleBar() != null && getTitleBar().getLoadingTop().getVisibility() != View.VISIBLE)
		{
			getTitleBar().getLoadingTop().setVisibility(View.VISIBLE);
		}
		switch (msg.what)
		{
		case 1:
			// Marks fetch 1 as in flight so onAdditBgClick ignores taps until it ends.
			getTitleBar().setShowAdditionalFlag(1);
			break;

		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler)
	{
		if (getTitleBar() != null && getTitleBar().getLoadingTop().getVisibility() != View.INVISIBLE)
		{
			getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
		}
		switch (msg.what)
		{
		case 1:
			JsonNode status = handler.getData(msg.what);
			// asInt(1) turns a missing or non-numeric status into 1, so it counts as a failure.
			if (status.path("status").asInt(1) != 0)
			{
				getTitleBar().showAdditional(status.path("msg").asText("出错了...,点击重新获取"), Color.WHITE,
						new ColorDrawable(getResources().getColor(R.color.danger)));
				// Flag -1 makes the banner tappable for a retry through onAdditBgClick.
				getTitleBar().setShowAdditionalFlag(-1);
			}
			else
			{
				// Hands the full list back to OrderAddressAction before narrowing mData to its
				// first entry.
				mData = status.path("data");
				((OrderAddressAction) mAction.getAction()).setData(mData);
				// An empty list stays in mData as is, so enabledView shows the no-address layout.
				if (mData.size() > 0)
				{
					mData = mData.path(0);
				}
				enabledView();
				getTitleBar().hideAdditional();
				getTitleBar().setShowAdditionalFlag(0);
			}
			break;
		case 2:
				JsonNode node =handler.getData(msg.what);
				String tn = node.path("data").path("tn").asText("");
				// The outcome comes back in the pay_result extra, read in onActivityResult under
				// request code 10.
				int ret = UPPayAssistEx.startPay(this, null, null, tn, mMode);
				if(ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED)
				{
					installPluns();
				}
				break;
		case R.id.mybutton:
			// 提交订单
			JsonNode status1 = handler.getData(msg.what);
			 // Same rule: a missing status counts as failure.
			 if (status1.path("status").asInt(1) != 0)
			 {
			  Toast("出错了");
			 }
			 else
			 {
			  mOrderData =status1.path("data");
			  // Shop_pay gets the new order id and the original goods JSON, which is null on the
			  // cart path.
			  Intent intent =new Intent(Shop_add_order.this,Shop_pay.class);
			  intent.putExtra("orderid", mOrderData.path("id").asText());
			  intent.putExtra("PAYDATA", dataPay);
			  startActivity(intent);
			 }
			break;
		}
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result)
	{
		if (getTitleBar() != null && getTitleBar().getLoadingTop().getVisibility() != View.INVISIBLE)
		{
			getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
		}
		switch (msg.what)
		{
		case 1:
			// Same banner and retry flag as a failed status in onNetWorkResult.
			getTitleBar().showAdditional("出错了...,点击重新获取", Color.WHITE, new ColorDrawable(getResources().getColor(R.color.danger)));
			getTitleBar().setShowAdditionalFlag(-1);
			break;
		case R.id.mybutton:
			// 提交订单失败
			Toast("生成订单失败,请重试!");
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_add_address:
			Toast("添加新地址....");
			Intent mIntent = new Intent(this, Shop_add_address.class);
			// The new address returns under ADD_ORDERADDRESS.
			startSafeActivity(mIntent, ADD_ORDERADDRESS, true);
			break;
		case R.id.text_other_address:
			//选择地址
			Intent intentSel = new Intent(this,ListViewActivity.class);
			// ListViewActivity is told which adapter class to use for the address rows.
			intentSel.putExtra("ADAPTER_NAME", SelOrderAddressAdapter.class.getName());
			intentSel.putExtra("TITLE", "选择新地址");
			startSafeActivity(intentSel,SELECT_ORDERADDRESS,true);
			break;
		case R.id.mybutton:
			//生成订单
			if(totalGWC!=null)
			{
				Map<String, String> param = new HashMap<String, String>();
				param.put("realname", mData.path("realname").asText());
				param.put("address", mData.path("address").asText());
				param.put("phone", mData.path("phone").asText());
				getClient().getJson_T("http://www.shop.example/index2.php?s=/interfaces/Order/add/", Client.TYPE.POST,
						Client.MapToNameValuePair(param), R.id.mybutton);
			}else{
				Map<String, String> param = new HashMap<String, String>();
				param.put("realname", mData.path("realname").asText());
				param.put("address", mData.path("address").asText());
				param.put("phone", mData.path("phone").asText());
				param.put("goods_id", mGoodsList.path(0).path("id").asText());
				param.put("num", mGoodsList.path(0).path("num").asText());
				getClient().getJson_T("http://www.shop.example/index2.php?s=/interfaces/Order/goPay/", Client.TYPE.POST,
						Client.MapToNameValuePair(param), R.id.mybutton);
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent is ignored entirely, including for request codes the superclass
		// would handle.
		if(data != null)
		{
			switch (requestCode) {
			// A pay_result other than success, fail or cancel shows no dialog.
			case 10:
				if(data.getExtras() != null)
				{
				String str = data.getExtras().getString("pay_result");
				String msg;
				if(str.equalsIgnoreCase("success"))
				{
					msg = "支付成功！";
					showCancelDialog(msg);
				}
				else if(str.equalsIgnoreCase("fail"))
				{
					msg = "支付失败！该订单已转入未支付订单。";
					showCancelDialog(msg);
				}
				else if(str.equalsIgnoreCase("cancel"))
				{
					msg = "用户取消了支付,该订单已转入未支付订单。";
					showCancelDialog(msg);
				}
				}
				break;
				case SELECT_ORDERADDRESS:
				case ADD_ORDERADDRESS:
					{
					// Result code 1 means an address came back; any other code shows the failure
					// alert.
					if(resultCode==1)
					{
						try
						{
							// A null RESULT becomes an empty string before parsing.
							String pram =data.getStringExtra("RESULT");
							if(pram==null)
							{
								pram="";
							}							
							// A successful parse breaks out of the switch, so the alert below runs
							// only after a parse exception.
							mData = new ObjectMapper().configure(
									DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
									false).readTree(pram);
							tv_contact.setText(mData.path("realname").asText() + "\t" + mData.path("phone").asText());
							tv_contact_address.setText(mData.path("address").asText());
							enabledView();
							break;
						} catch (JsonProcessingException e)
						{
							e.printStackTrace();
						} catch (IOException e)
						{
							e.printStackTrace();
						} 
						Alert("错误警告", "抱歉,数据获取失败!");
					}
					else
					{
						Alert("错误警告", "抱歉,数据获取失败!");
					}
					break;
					}
				default:
					// Request codes not handled here go to the superclass.
					super.onActivityResult(requestCode, resultCode, data);					
			}
		}
	}
	public void showCancelDialog(String Msg){  
	    // Every payment outcome closes this screen once the user confirms.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setTitle("支付结果通知");  
	    builder.setMessage(Msg);  
	    builder.setInverseBackgroundForced(true);  
	    builder.setNegativeButton("确定",  
	            new DialogInterface.OnClickListener() {  
	                @Override  
	                public void onClick(DialogInterface dialog, int which) {  
	                    dialog.dismiss();
	                    finish();
	                }  
	            });  
	    builder.create().show();  
	} 
	
	/**
	 * 提示是否安装银联控件
	 */
	public  void installPluns()
	{
		// The install choice is set as the negative button and calls installUPPayPlugin; cancel,
		// set as the positive button, only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setTitle("提示");  
	    builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
	    builder.setNegativeButton("确定",  
	            new DialogInterface.OnClickListener() {  
	                @Override  
	                public void onClick(DialogInterface dialog, int which) {
	                	UPPayAssistEx.installUPPayPlugin(Shop_add_order.this);
	                	dialog.dismiss();
	                }
	            });    
	builder.setPositiveButton("取消",  
            new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                }
            });
		builder.create().show();
	}
}
