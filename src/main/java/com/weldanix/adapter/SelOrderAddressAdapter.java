/*
 * Lets the user pick an order address from a list and hands it back to the calling screen as JSON
 * text. Like the edit screen, it shows OrderAddressAction's cached list and fetches from the
 * server only when the cache is empty. Lists fetched with msg.what 1 are written back to the
 * cache. Rows offer delete (msg.what 2, which refetches on success) and change, and the title bar
 * button opens Shop_add_address. Tapping a row returns that element and finishes the activity.
 */
package com.weldanix.adapter;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.action.IntentAction;
import com.bridanor.android.NetWorkAdapter;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.activity.Action.OrderAddressAction;
import com.weldanix.shopping.Shop_add_address;
import com.weldanix.utils.MyColor;

import java.util.HashMap;

import net.garneto.activity.R;

public class SelOrderAddressAdapter extends NetWorkAdapter {

	private IntentAction mAction;
	/**
	 * Request codes passed to startSafeActivity; onActivityResult tells an add from a change by
	 * them.
	 */
	public static final int ADD_ORDERADDRESS = 11001;
	public static final int CHANGE_ORDERADDRESS = 11002;
	private int[] colors = {MyColor.COLOR3,MyColor.COLOR5};
	
	@Override
	protected void initView() {
		mAction = new IntentAction(getActivity(), OrderAddressAction.class);
		getActivity().startAction(mAction);
		// The menu button becomes the add button, and onMenuClick opens the add screen for any
		// menu click without checking the view.
		getActivity().getTitleBar().getMenuButton().setText("添加");
		mData = ((OrderAddressAction) mAction.getAction()).getData();
		// Only a missing or empty cache starts a fetch through super.initView; otherwise the
		// cached array is shown at once.
		if(mData == null || mData.size() == 0){
			setUrl("http://www.shop.example/index2.php?s=/interfaces/OrderAddress/lists/");
			super.initView();
		}else{
			if(mData.size()>0){
				getActivity().getListView().setVisibility(View.VISIBLE);
			}else{
				getActivity().getListView().setVisibility(View.INVISIBLE);
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onMenuClick(View view) {
		Intent intent = new Intent(getActivity(),Shop_add_address.class);
		getActivity().startSafeActivity(intent, ADD_ORDERADDRESS, true);
		return true;
	}

	@Override
	public void onNetWorkResult(Message msg, String url , String result, NetWorkHandler handler) {
		super.onNetWorkResult(msg, url , result, handler);
		switch (msg.what) {
		case 1:	//地址列表已加载，写入缓存
			((OrderAddressAction)mAction.getAction()).setData(mData);
			break;
		case 2:	//删除地址的结果，成功后重新加载列表
			JsonNode strNode = handler.getData(msg.what);
			// Status 0, or no status field at all, counts as a successful delete; other statuses
			// show the server's msg text.
			if(strNode != null && strNode.path("status").asInt() == 0){
				// Request code 1 routes the refreshed list through the cache-writing case.
				getClient().getJson_T("http://www.shop.example/index2.php?s=/interfaces/OrderAddress/lists/", Client.TYPE.POST, null, 1);
			}
			else if(strNode != null)
				Toast.makeText(getActivity(), strNode.path("msg").asText(), Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final JsonNode json = getItem(position);
		ViewHolder holder = null ;
		if(view == null){
			view = LayoutInflater.from(getActivity().getApplication()).inflate(R.layout.item_select_addr, null);
			holder  =new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.list_addr_name);
			holder.addr = (TextView) view.findViewById(R.id.list_addr_addr);
			holder.tel = (TextView) view.findViewById(R.id.list_addr_tel);
			holder.delete = (TextView) view.findViewById(R.id.addr_delete);
			holder.change = (TextView) view.findViewById(R.id.addr_change);
			view.setTag(holder);
		}else{
			holder  = (ViewHolder) view.getTag();
		}
		
		if(json != null){
			holder.name.setText(json.path("realname").asText());
			holder.addr.setText(json.path("address").asText());
			holder.tel.setText(json.path("phone").asText());
			
			// Position modulo 2 alternates the colours: even rows COLOR3 and odd rows COLOR5.
			int colorPos = position % colors.length;
			view.setBackgroundColor(colors[colorPos]);
			
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes by the element's id field, not by its list position.
					showDeleteAddr(json.path("id").asText());
				}
			});
			
			holder.change.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),Shop_add_address.class);
					// These extras prefill Shop_add_address, and CHANGE_ORDERADDRESS makes the
					// return refetch the list.
					intent.putExtra("AddrId",json.path("id").asText());
					intent.putExtra("Address",json.path("address").asText());
					intent.putExtra("AddrName",json.path("realname").asText());
					intent.putExtra("AddrTel", json.path("phone").asText());
					getActivity().startSafeActivity(intent, CHANGE_ORDERADDRESS, true);
				}
			});
		}
		return view;
	}
	
	private class ViewHolder{
		public TextView name;
		public TextView addr;
		public TextView tel;
		public TextView delete;
		public TextView change;
	}
	
	@Override
	public boolean onTitleClick(View view) {
		// Tapping the title reloads from the list URL whatever the cache holds.
		setUrl("http://www.shop.example/index2.php?s=/interfaces/OrderAddress/lists/");
		loadData();
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView,int position, long arg3) {
		super.onItemClick(parent, convertView, position, arg3);
		JsonNode json = getItem(position);
		// The activity's own starting intent carries the result back, so RESULT travels with
		// whatever extras it arrived with; result code 1 marks a chosen address.
		getActivity().getIntent().putExtra("RESULT",json.toString());
		getActivity().setResult(1,getActivity().getIntent());
		getActivity().finish();
	}
	
	public void showDeleteAddr(final String id){
		// The double-brace map is an anonymous HashMap subclass holding the id; its response
		// arrives as msg.what 2.
		getClient().getJson_T("http://www.shop.example/index2.php?s=/interfaces/OrderAddress/del/", Client.TYPE.POST, Client.MapToNameValuePair(new HashMap<String,String>(){{
			put("id",id);
			}}), 2);
	}
	
	@Override
	public boolean onActivityResult(int request, int result, Intent intent) {
		switch (request) {
		case ADD_ORDERADDRESS:
			// After an add, initView runs again: it restarts the action, resets the menu text and
			// then reads the cache.
			initView();
			break;
		case CHANGE_ORDERADDRESS:
			// After a change the list is always refetched, and the result code is not checked.
			getClient().getJson_T("http://www.shop.example/index2.php?s=/interfaces/OrderAddress/lists/", Client.TYPE.POST, null, 1);
			break;
		default:
			return super.onActivityResult(request, result, intent);
		}
		return true;
	}
}
