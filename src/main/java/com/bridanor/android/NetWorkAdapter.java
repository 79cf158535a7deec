/*
 * Base list adapter whose rows are the elements of a JSON array fetched over the network through a
 * ThreadClient. init binds it to a ListViewActivity, registers it as the list's click listeners,
 * creates the client and triggers the first load. The client reports back through the
 * OnNetWorkCallListener methods, which store the returned array in mData, set the list's
 * visibility and refresh the view. mPage tracks paging for pullUpLoad and dropDown. The boolean
 * hooks at the end return false, so the activity uses its own handling unless a subclass overrides
 * them.
 */
package com.bridanor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bridanor.network.ClientResult;
import com.bridanor.network.NetWorkHandler;
import com.bridanor.network.OnNetWorkCallListener;
import com.bridanor.network.ThreadClient;

public abstract class NetWorkAdapter extends BaseAdapter implements
		OnNetWorkCallListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	protected JsonNode mData;
	protected JsonNode mStatus;
	protected ListViewActivity activity;
	protected ThreadClient mClient;
	protected int mPage = 1;
	protected String mUrl;

	public NetWorkAdapter() {
		super();
	}

	public NetWorkAdapter(ListViewActivity activity) {
		init(activity);
	}

	/**
	 * The activity must be set first because setClient passes getActivity() to the client; the
	 * default initView requests getUrl() at once, so mUrl has to be set before init runs.
	 */
	public void init(ListViewActivity activity) {
		this.activity = activity;
		getActivity().getListView().setOnItemClickListener(this);
		getActivity().getListView().setOnItemLongClickListener(this);
		setClient(new ThreadClient(10000, 300000));
		initView();
	}

	protected void initView() {
		loadData();
	}

	public void loadData() {
		getClient().getJson_T(getUrl());
	}

	@Override
	public int getCount() {
		// Zero until the first successful response, so the list never asks getItem for rows while
		// mData is null.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public JsonNode getItem(int position) {
		// Jackson's path returns a MissingNode rather than null for an index outside the array.
		return mData.path(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ListViewActivity getActivity() {
		return activity;
	}

	public void setActivity(ListViewActivity activity) {
		this.activity = activity;
	}

	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	public void startActivity(Intent intent) {
		getActivity().startActivity(intent);
	}

	public void dropDown() {
		mPage = 1;
		getClient().getJson_T(getUrl(), 1);
	}

	public void pullUpLoad() {
		// The counter advances before the request: from page 1 the requested url is getUrl()
		// followed by page/2/.
		mPage++;
		getClient().getJson_T(getUrl() + "page/" + mPage + "/", 2);
	}

	public int getPage() {
		return this.mPage;
	}

	public void setPage(int mPage) {
		this.mPage = mPage;
	}

	public String getUrl() {
		return this.mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public ThreadClient getClient() {
		return this.mClient;
	}

	public void setClient(ThreadClient nClient) {
		this.mClient = nClient;
		this.mClient.setContext(getActivity());
		this.mClient.setOnNetWorkCallListener(this);
	}

	@Override
	public boolean onNetWorkBefore(int what, NetWorkHandler handler) {
		return false;
	}

	@Override
	public void onNetWorkRequest(Message msg) {
		// Only message code 1 shows the dialog; other codes pass through with no dialog.
		switch (msg.what) {
		case 1:
			getActivity().showLoading();
			break;
		}
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		switch (msg.what) {
		case 1:
			mStatus = handler.getData(msg.what);
			// A missing status reads as 0 and counts as success. With {"status":0,"data":[a,b]}
			// mData gets two items and the list is shown; with a nonzero status the msg text, or
			// the default when msg is absent, is toasted and mData keeps its old value.
			if (mStatus.path("status").asInt(0) != 0) {
				getActivity().Toast(mStatus.path("msg").asText("未知错误"));
			} else {
				mData = mStatus.path("data");
				((ObjectNode) mStatus).remove("data");

				// INVISIBLE hides an empty list while keeping its space in the layout.
				if (mData.size() > 0)
					getActivity().getListView().setVisibility(View.VISIBLE);
				else
					getActivity().getListView().setVisibility(View.INVISIBLE);

				notifyDataSetChanged();
			}
			// Runs after both branches, so the dialog opened by onNetWorkRequest is closed on
			// success and on an error status.
			getActivity().hideLoading();
			break;
		}
	}

	@Override
	public boolean onNetWorkAfter(int what, ClientResult result,
			NetWorkHandler handler) {
		return false;
	}

	@Override
	public void onNetWorkError(Message msg, int error_code, String error,
			String result) {
		switch (msg.what) {
		case 1:
			// Earlier data stays visible after a failure; the list is hidden only when nothing was
			// loaded before.
			if (mData != null && mData.size() > 0)
				getActivity().getListView().setVisibility(View.VISIBLE);
			else
				getActivity().getListView().setVisibility(View.INVISIBLE);
			getActivity().hideLoading();
			getActivity().Toast("出错了！！！");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	public boolean onBackClick(View v) {
		return false;
	}

	public boolean onMenuClick(View v) {
		return false;
	}

	public boolean onTitleClick(View v) {
		return false;
	}

	public boolean onAdditBgClick(View v) {
		return false;
	}

	public boolean onAdditTitleClick(View v) {
		return false;
	}

	public boolean onAdditGoClick(View v) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

}
