/*
 * Lists the user's saved addresses. initData shows the list cached under "me_address" in
 * UserConfig, or fetches it when nothing is cached; a successful non-empty fetch is written to
 * that cache and shown again through initData. Pull to refresh waits one second, calls getListData
 * and then ends the refresh. A long press removes an address from the cached list and rebuilds the
 * adapter.
 */
package com.weldanix.shopping;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.adapter.AddressAdapter;
import com.weldanix.utils.MyListView;

import net.garneto.activity.R;

public class Shop_address extends Activity implements AdapterView.OnItemLongClickListener
{
	private MyListView list_addr;
	private AddressAdapter adapter;
	/**
	 * Last reply from the address list request.
	 */
	private JsonNode strNode;
	/**
	 * The cached address list; the long-press handler casts it to ArrayNode to remove entries.
	 */
	private JsonNode mData;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_listview);
		initTitleBar(R.id.title_bar, "我的地址");
		list_addr = (MyListView) findViewById(R.id.list_me);

		list_addr.setOnItemLongClickListener(this);
		list_addr.setonRefreshListener(new MyListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				new AsyncTask<Void, Void, Void>()
				{

					@Override
					protected Void doInBackground(Void... params)
					{

						try
						{
							// One-second pause before the list is reloaded.
							Thread.sleep(1000);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						getListData();
						return null;
					}

					@Override
					protected void onPostExecute(Void result)
					{
						// The adapter is null until a cached list has been shown.
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
						list_addr.onRefreshComplete();
					}
				}.execute();
			}
		});
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		mData = UserConfig.get("me_address");
		// Null means nothing cached yet, so the list is fetched; otherwise the cache is shown.
		if(mData ==null)
		{
			getListData();
		}
		else
		{
			adapter = new AddressAdapter(getActivity(),mData);
			list_addr.setAdapter(adapter);
			if (mData.size() > 0)
			{
				list_addr.setVisibility(View.VISIBLE);
			}
			else
			{
				// An empty list hides the list view but keeps its space.
				list_addr.setVisibility(View.INVISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获得数据
	 */
	@SuppressLint("NewApi")
	public void getListData()
	{
		// The text_notlog view is wired to send the list request and is then clicked at once, so
		// the same view also serves as a manual retry.
		findViewById(R.id.text_notlog).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				getClient().getJson_T("https://www.shop.example/index2.php?s=/interfaces/OrderAddress/lists/");
			}
		});
		findViewById(R.id.text_notlog).callOnClick();
	}
	
	@Override
	public void onNetWorkRequest(Message msg)
	{
		super.onNetWorkRequest(msg);
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler)
	{
		super.onNetWorkResult(msg, url, result, handler);
		if (msg.what == 1)
		{
			strNode = handler.getData(msg.what);
			// asInt() gives 0 for a missing status, so a reply without one counts as success.
			if (strNode.path("status").asInt() != 0)
			{
				Toast("数据错误！");
			}
			else
			{
				// An empty data list leaves the cache and the view unchanged.
				if(strNode.path("data").size()>0)
				{
					findViewById(R.id.text_notlog).setVisibility(View.INVISIBLE);
					UserConfig.put("me_address", strNode.path("data"));
					initData();
				}
			}
		}
	}
	
	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result)
	{
		super.onNetWorkError(msg, errorCode, error, result);
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 长按删除 (the list's pull header is position 0, so row n is address n - 1)
		((ArrayNode)mData).remove(position - 1);
		// The shortened list is saved back to the cache, then the adapter is rebuilt on it.
		UserConfig.put("me_address", mData);
		adapter = new AddressAdapter(getActivity(),mData);
		list_addr.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Returning false leaves the press unconsumed, so a normal item click may follow.
		return false;
	}

}
