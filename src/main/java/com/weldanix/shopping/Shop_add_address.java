/*
 * Creates a shipping address, or edits one when an AddrId extra is supplied. Three cascading
 * spinners take their names from CityData. Each selection rebuilds the list below it and writes
 * the joined names into the address field. Submit validates the fields and posts either an add
 * (request code 1) or a save with the id (code 2). The code comes back as msg.what to choose the
 * success handling. A successful add is passed to the OrderAddressAction started in onCreate and
 * returned to the caller as JSON.
 */
package com.weldanix.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.action.IntentAction;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.bridanor.utils.CityData;
import com.weldanix.activity.Action.OrderAddressAction;

import java.util.HashMap;

import net.garneto.activity.R;

public class Shop_add_address extends Activity implements View.OnClickListener {
	private Spinner provinceSpinner = null;
	private Spinner citySpinner = null;
	private Spinner countySpinner = null;
	private ArrayAdapter<String> provinceAdapter = null;
	private ArrayAdapter<String> cityAdapter = null;
	private ArrayAdapter<String> countyAdapter = null;
	/**
	 * Index of the chosen province, so the city listener can look up
	 * CityData.county[provincePosition][cityIndex]. It starts at 0, matching the initial province
	 * selection.
	 */
	private int provincePosition;
	private JsonNode mData;
	private IntentAction mAction;
	private EditText user_name, user_phone, user_addres;
	/**
	 * A non-null addrId switches the screen into edit mode, both in onCreate and in onClick.
	 */
	private String addrId, addrName, addrTel, address  ,zipCode ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_add_addr);
		initTitleBar(R.id.title_bar, null);

		mAction = new IntentAction(getActivity(), OrderAddressAction.class);
		getActivity().startAction(mAction);
		Intent intent = getIntent();
		addrId = intent.getStringExtra("AddrId");
		address = intent.getStringExtra("Address");  //地址
		addrName = intent.getStringExtra("AddrName");
		addrTel = intent.getStringExtra("AddrTel");
	
		initView();
		stepSpinner();

		// The saved fields are written after stepSpinner, so the stored address replaces the one
		// makeAddress built from the default spinner choices.
		if (addrId != null) {
			((TextView) findViewById(R.id.btn_submit)).setText(R.string.save);
			user_name.setText(addrName);
			user_phone.setText(addrTel);
			user_addres.setText(address);
		}

	}

	private void initView() {
		provinceSpinner = (Spinner) findViewById(R.id.spin_province);
		citySpinner = (Spinner) findViewById(R.id.spin_city);
		countySpinner = (Spinner) findViewById(R.id.spin_county);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		user_name = (EditText) this.findViewById(R.id.user_name);
		user_phone = (EditText) this.findViewById(R.id.user_phone);
		user_addres = (EditText) this.findViewById(R.id.user_address);
	}

	/**
	 * 初始化省市县数据
	 */
	private void stepSpinner() {
		// The initial lists are province 0, its cities city[0] and county[0][0], so all three
		// spinners start out consistent.
		provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CityData.province);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setSelection(0, true); // 默认选中第0个

		cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CityData.city[0]);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setSelection(0, true); // 默认选中第0个

		countyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CityData.county[0][0]);
		countySpinner.setAdapter(countyAdapter);
		countySpinner.setSelection(0, true); // 默认选中第0个
		makeAddress();
		// Listeners are attached only after the initial selections and the first makeAddress call.
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Picking a province swaps in that province's city list and records its index for
				// the county lookup.
				cityAdapter = new ArrayAdapter<String>(Shop_add_address.this, android.R.layout.simple_spinner_item, CityData.city[position]);
				citySpinner.setAdapter(cityAdapter);
				provincePosition = position;
				makeAddress();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Counties are indexed by province, then city; for example province 2 and city 1
				// give CityData.county[2][1].
				countyAdapter = new ArrayAdapter<String>(Shop_add_address.this, android.R.layout.simple_spinner_item, CityData.county[provincePosition][position]);
				countySpinner.setAdapter(countyAdapter);
				makeAddress();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				makeAddress();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Joins the three selected names with no separator, overwriting anything typed in the address
	 * field. The cursor is then moved to the end so street details can be appended.
	 */
	public void makeAddress() {
		String addr  = provinceSpinner.getSelectedItem().toString()
				+ citySpinner.getSelectedItem().toString()
				+ countySpinner.getSelectedItem().toString() ;
		user_addres.setText(addr); 
		user_addres.setSelection(addr.length());
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_submit: // 提交
			if (checkData()) {
				// Edit mode sends the id to the save endpoint with code 2; a new address leaves
				// out the id and uses the add endpoint with code 1.
				if (addrId != null) {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("id", addrId);
					param.put("realname", user_name.getText().toString().trim());
					param.put("phone", user_phone.getText().toString().trim());
					param.put("address",user_addres.getText().toString().trim());
					getClient().getJson_T("https://www.store.example/index2.php?s=/interfaces/OrderAddress/save/", Client.TYPE.POST, Client.MapToNameValuePair(param), 2);

				} else {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("realname", user_name.getText().toString().trim());
					param.put("phone", user_phone.getText().toString().trim());
					param.put("address", user_addres.getText().toString().trim());
					getClient().getJson_T("https://www.store.example/index2.php?s=/interfaces/OrderAddress/add/", Client.TYPE.POST, Client.MapToNameValuePair(param), 1);

				}
			}
			break;
		}
	}

	/**
	 * Fields are checked in the order name, phone, address. Only the first empty one gets a toast
	 * and focus, and lengths are taken before trimming.
	 */
	private boolean checkData() {
		boolean vaule = false;
		if ((user_name.getText().toString().length() == 0)) {
			Toast("收货人不能为空！");
			user_name.requestFocus();
		} else if ((user_phone.getText().toString().length() == 0)) {
			Toast("电话不能为空！");
			user_phone.requestFocus();
		} else if ((user_addres.getText().toString().length() == 0)) {
			Toast("地址不能为空！");
			user_addres.requestFocus();
		} else {
			vaule = true;
		}
		return vaule;
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		super.onNetWorkResult(msg, url, result, handler);
		mData = handler.getData(msg.what);
		// Both failure branches return early, so the dialog cancel and loading indicator hide at
		// the end run only after a successful reply.
		if (mData == null) {
			Toast("出错了!");
			return;
		} else if (mData.path("status").asInt(1) != 0) {
			Toast(mData.path("msg").asText("出错了!"));
			return;
		} else {
			switch (msg.what) {
			case 1:
				((OrderAddressAction) mAction.getAction()).addItem(mData.path("data"));
				Toast("添加成功");
				getIntent().putExtra("RESULT", mData.path("data").toString());
				setResult(1, getIntent());
				finish();
				break;
			case 2:
				// The edit path finishes without setting a result.
				Toast("修改成功了亲！");
				finish();
				break;
			}
		}

		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);

	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		// Hides the same progress dialog and title-bar loader that the success path hides.
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}
}
