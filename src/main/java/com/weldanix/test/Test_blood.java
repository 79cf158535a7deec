/*
 * Lets the user bind a blood-pressure meter by its device code and view that device's readings,
 * either as a list or as a line chart. onCreate builds the views and asks the server for the
 * current binding. onNetWorkResult then routes each reply by its request tag: tag 5 fills in the
 * bound code and asks for readings, tag 2 stores the readings in strNode and draws them according
 * to clickId, and tag 1 is the bind reply, which asks for readings again. The radio group sets
 * type_sex, which is posted with every readings request.
 */
package com.weldanix.test;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.utils.MyColor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import net.garneto.activity.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles clicks on the change button and the two tab titles, plus changes in the radio group;
 * initView registers all of these listeners.
 */
public class Test_blood extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	

	/**
	 * Holds the device code; it is editable only while no binding is known or after the change
	 * button is tapped, which is done by toggling its focusability.
	 */
	private EditText code_number;
	
	private RadioGroup radioGroup_blood;
	private RadioButton rd_father;
	private RadioButton rd_mother;

	private TextView chart_title1;
	private TextView chart_title2;
	private LinearLayout layout_list_chart;
	/**
	 * The change button; it is shown only once a binding exists, and tapping it unlocks the code
	 * field and brings back the submit menu button.
	 */
	private TextView Ie_change;
	private ListView list_chart;
	/**
	 * Placeholder text shown when there are no readings or no binding yet.
	 */
	private TextView chart_bg;
	private LineChart chart;
	private LineData data0;
	
	/**
	 * Reply to the bind request (tag 1); only its status and data.value are read.
	 */
	private JsonNode resultNode;
	/**
	 * Readings reply (tag 2); the chart builder and the list adapter both read its "data" array,
	 * and it stays null until the first readings reply arrives.
	 */
	private JsonNode strNode;
	/**
	 * Binding lookup reply (tag 5), consumed by initTextView.
	 */
	private JsonNode jsonNode;
	/**
	 * Cached user info whose "imei" is the currently bound code; it is reloaded on resume and
	 * before each submit, and is updated in place after a successful bind.
	 */
	private JsonNode loginInfo;
	
	Typeface mTf;
	
	/**
	 * Replaced with a new list on every request, so parameters from one call never carry into the
	 * next.
	 */
	private ArrayList<NameValuePair> nParams;

	protected ExecutorService pool=null;	
	
	/**
	 * "1" when the father radio is checked and "2" for mother; it is posted as "type" with each
	 * readings request.
	 */
	public String type_sex = "1";
	
	/**
	 * 1 selects the list tab and 2 the chart tab; showDataResult uses it to decide how a new reply
	 * is drawn, and it starts at 1 so the first readings appear as a list.
	 */
	private int clickId = 1;
	
	/**
	 * Id of the existing binding record taken from the lookup reply, sent back with the bind
	 * request; it stays empty when no binding was found.
	 */
	private String bloodId = "";
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so that initTextView and the submit check compare against the
		// imei currently stored.
		loginInfo = UserConfig.get(UserConfig.USER_INFO);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_blood);

		setRightTouchFinish(false);
		// The title bar's menu button acts as the submit button, and its clicks reach onMenuClick.
		initTitleBar(R.id.title_bar, "血压计");

		initView();
		
		// Must run after initView, because its reply handler writes to the views found there.
		getBloodID();
	}

	public void initView(){
		
		Ie_change = (TextView) findViewById(R.id.Ie_change);
		Ie_change.setVisibility(View.GONE);
			
		chart_title1 = (TextView) findViewById(R.id.chart_title1);
		chart_title2 = (TextView) findViewById(R.id.chart_title2);
		
		Ie_change.setOnClickListener(this);
		chart_title1.setOnClickListener(this);
		chart_title2.setOnClickListener(this);
			
		code_number = (EditText) findViewById(R.id.code_number);
		
		radioGroup_blood = (RadioGroup) findViewById(R.id.radioGroup_blood);
		rd_father = (RadioButton) findViewById(R.id.radio_father);
		rd_mother = (RadioButton) findViewById(R.id.radio_mother);
		radioGroup_blood.setOnCheckedChangeListener(this);
		
		chart_bg = (TextView) findViewById(R.id.chart_bg);
		
		chart = (LineChart) findViewById(R.id.chart);
		list_chart = (ListView) findViewById(R.id.list_chart);
		layout_list_chart = (LinearLayout) findViewById(R.id.layout_list_chart);
	}
	
	/**
	 * Interprets the binding lookup. With login info and status 0, a non-empty data array means a
	 * device is bound: its id and code are taken from the first record, the field is locked and
	 * readings are requested. An empty array unlocks the field for entry instead. Without login
	 * info, the field is simply unlocked.
	 */
	public void initTextView(){
		
		if(loginInfo != null){
			System.out.println(loginInfo.path("imei").asText());
			// asInt(1) treats a missing status as a failure, so only an explicit 0 counts as
			// success.
			if(jsonNode.path("status").asInt(1) == 0){
 					if (jsonNode.path("data").size()>0) {
 					bloodId = jsonNode.path("data").path(0).path("id").asText();	
 					Ie_change.setVisibility(View.VISIBLE);
 					Ie_change.setText("更改血压计");
 					getTitleBar().getMenuButton().setVisibility(View.GONE);
	 				
 					code_number.setText(jsonNode.path("data").path(0).path("value").asText());
	 				// Locked until the change button is tapped, so the bound code cannot be edited
	 				// by accident.
	 				code_number.setFocusable(false);					
	 				code_number.setFocusableInTouchMode(false);
	 				
	 				getDataService(code_number.getText().toString().trim(), type_sex);
	 				 					
 					}else{
 					chart_bg.setVisibility(View.VISIBLE);
 					getTitleBar().getMenuButton().setVisibility(View.VISIBLE);
	 				code_number.setFocusable(true);					
	 				code_number.setFocusableInTouchMode(true);
	 				code_number.requestFocus();
 				}
			}else {
				System.out.println(jsonNode);
				// Shows the server's msg, or the fallback text when msg is absent.
				Toast(jsonNode.path("msg").asText("数据异常"));
			}
		}else{
			
					chart_bg.setVisibility(View.VISIBLE);
					code_number.setFocusable(true);					
	 				code_number.setFocusableInTouchMode(true);
	 				code_number.requestFocus();
		}	
	}
	
	/**
	 * Switching the person highlights the chosen button and clears the list adapter, so readings
	 * for the other person vanish while the new request is pending. It then requests readings with
	 * the current code.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
				if(checkedId == rd_father.getId()){
				
					rd_father.setChecked(true);
					rd_father.setTextColor(MyColor.COLOR3);
					rd_mother.setTextColor(MyColor.COLOR8);
					type_sex = "1";
					
				} else if(checkedId == rd_mother.getId()){
					
					rd_mother.setTextColor(MyColor.COLOR3);
					rd_father.setTextColor(MyColor.COLOR8);
					type_sex = "2";
				}
				list_chart.setAdapter(null);
				
				getDataService(code_number.getText().toString().trim(), type_sex);
	}
	
	//按钮点击事件
	public void OnclickData(){
			
		// Works out type_sex from whichever button is already checked; with neither checked, it
		// shows a prompt and sends no request.
		if(rd_father.isChecked()){
			rd_father.setChecked(true);
			rd_father.setTextColor(MyColor.COLOR3);
			rd_mother.setTextColor(MyColor.COLOR8);
			type_sex = "1";
		}else if(rd_mother.isChecked()){
			rd_mother.setChecked(true);
			rd_mother.setTextColor(MyColor.COLOR3);
			rd_father.setTextColor(MyColor.COLOR8);
			type_sex = "2";
		}else{
			Toast.makeText(getApplication(), " 请选择您要查询的对象！", Toast.LENGTH_LONG).show();
			return;
		}
		
		list_chart.setAdapter(null);
		
		getDataService(code_number.getText().toString().trim(), type_sex);
	}

	
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.Ie_change:
			
			//操作更改按钮		
			code_number.setFocusable(true);					
			code_number.setFocusableInTouchMode(true);
			code_number.requestFocus();
			
			getTitleBar().getMenuButton().setVisibility(View.VISIBLE);			
			Ie_change.setVisibility(View.GONE);
			break;
			
		case R.id.chart_title1:
			//操作图形显示字体图形颜色改变以及隐藏		
			clickId = 1;
			if(getTitleBar().getMenuButton().getVisibility() == View.VISIBLE){
				getTitleBar().getMenuButton().setVisibility(View.GONE);
			}
			
			chart_title1.setTextColor(MyColor.COLOR1);
			chart_title2.setTextColor(MyColor.COLOR2);
			
			chart.setVisibility(View.GONE);
			layout_list_chart.setVisibility(View.VISIBLE);
			
			// With no readings yet, only the visible views change; the list is filled later by
			// showDataResult when the tag 2 reply arrives.
			if(strNode != null){
				if(strNode.path("data").size()>0){
					ListAdapter chartAdapter = new ListAdapter();
					chartAdapter.setData(strNode.path("data"));
					list_chart.setAdapter(chartAdapter);
					chart_bg.setVisibility(View.GONE);	
				}else{
					chart_bg.setVisibility(View.VISIBLE);	
					chart_bg.setText("您还没有上传过数据啊亲！");
				}
			}
			
			break;
				
		case R.id.chart_title2:
		
			// Switches to the chart tab; when readings exist, the chart is rebuilt from strNode.
			clickId = 2;
			if(getTitleBar().getMenuButton().getVisibility() == View.VISIBLE){
				getTitleBar().getMenuButton().setVisibility(View.GONE);
			}
			
			chart_title2.setTextColor(MyColor.COLOR1);
			chart_title1.setTextColor(MyColor.COLOR2);
			
			chart.setVisibility(View.VISIBLE);
			layout_list_chart.setVisibility(View.GONE);
			
			if(strNode != null){
				if(strNode.path("data").size()>0){
						chart_bg.setVisibility(View.GONE);
						setChart();		
				}else{
					chart_bg.setVisibility(View.VISIBLE);		
					chart_bg.setText("您还没有上传过数据啊亲！");				
				}
			}			
			break;
		}
	}
	
	/**
	 * Submit handler. An empty code shows a prompt. A code equal to the stored imei skips the
	 * request and shows the change button. In both of these cases it returns false. Otherwise it
	 * sends the bind request and returns whatever super returns.
	 */
	public boolean onMenuClick(View v){

		loginInfo = UserConfig.get(UserConfig.USER_INFO);
		
		if (code_number.getText().toString().length() == 0) {
			Toast.makeText(getApplication(), "请输入您的血压计设备码",Toast.LENGTH_LONG).show();
			code_number.requestFocus();
		}else if (loginInfo != null && code_number.getText().toString().trim().equals(loginInfo.path("imei").asText().trim())) {
			Toast.makeText(getApplication(), "您已经绑定了该血压计，无需重新绑定！",Toast.LENGTH_LONG).show();
			getTitleBar().getMenuButton().setVisibility(View.GONE);
			Ie_change.setVisibility(View.VISIBLE);
		}else{
				sendData(code_number.getText().toString().trim());
				return super.onMenuClick(v);
		  }
		return false;
	}
	
	public void setChart(){
		
		// The number of records sets how many x positions the chart has.
		int c = strNode.path("data").size();
		data0 = getData(c);			
		setupChart(chart, data0, COL_BACK);
	}
		
	public static int COL_BACK = Color.parseColor("#fafafa");
	public void setupChart(LineChart chart, LineData data, int color) {
		
		chart.setStartAtZero(true);
		chart.setDrawYValues(false);
		chart.setDrawBorder(false);
		chart.setDescription("");
		chart.setNoDataTextDescription("You need to provide data for the chart.");
		chart.setDrawVerticalGrid(false);
		chart.setDrawGridBackground(false);

		// The mask keeps the RGB of COLOR1 and ANDs its alpha with 0x70, so an opaque color (alpha
		// 0xFF) becomes alpha 0x70, about 44% opacity.
		chart.setGridColor(MyColor.COLOR1 & 0x70FFFFFF);
		chart.setGridWidth(1.25f);

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable scaling and dragging
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
	
		// if disabled, scaling can be done on x- and y-axis separately
		chart.setPinchZoom(false);
		// 设置背景颜色
		chart.setBackgroundColor(color);

		// add data
		chart.setValueTypeface(mTf);
		chart.setData(data);

		Legend l = chart.getLegend();

		// modify the legend ...
		l.setForm(Legend.LegendForm.CIRCLE);
		l.setFormSize(6f);
		l.setTextColor(Color.BLACK);
		l.setTypeface(mTf);

		YLabels y = chart.getYLabels();
		y.setTextColor(MyColor.COLOR1);
		y.setTypeface(mTf);
		y.setLabelCount(6);

		XLabels x = chart.getXLabels();
		x.setTextColor(MyColor.COLOR1);
		x.setTypeface(mTf);

		// 动画效果
		chart.animateX(2500);
	}
	
	/**
	 * Builds x labels "0" to "c-1" and three series (sys, dia and pul) indexed the same way; for c
	 * = 3, the labels are "0", "1" and "2", and each series has entries at x 0, 1 and 2. asInt
	 * returns 0 for a missing field, so such a point plots at zero.
	 */
	LineData getData(int c) {

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < c; i++) {
			xVals.add((i) + "");
		}
		
		// 收缩压的数值
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		for (int i = 0; i < c; i++) {
			int systolic = strNode.path("data").path(i).path("sys").asInt();
			// Entry takes the value first and the x index second.
			yVals1.add(new Entry(systolic, i));
		}

		LineDataSet set1 = new LineDataSet(yVals1, "收缩压");
		set1.setFillAlpha(110);
		set1.setFillColor(Color.YELLOW);
		set1.setLineWidth(1.75f);
		set1.setCircleSize(3f);
		set1.setColor(Color.RED);
		set1.setCircleColor(Color.RED);
		set1.setHighLightColor(Color.RED);

		// 舒张压的数值
		ArrayList<Entry> yVals2 = new ArrayList<Entry>();

		for (int i = 0; i < c; i++) {
			int diastolic = this.strNode.path("data").path(i).path("dia").asInt();
			yVals2.add(new Entry(diastolic, i));
		}

		LineDataSet set2 = new LineDataSet(yVals2, "舒张压");
		set2.setFillAlpha(110);
		set2.setFillColor(Color.YELLOW);
		set2.setLineWidth(1.75f);
		set2.setCircleSize(3f);
		set2.setColor(Color.BLUE);
		set2.setCircleColor(Color.BLUE);
		set2.setHighLightColor(Color.BLUE);

		// 心率的数值
		ArrayList<Entry> yVals3 = new ArrayList<Entry>();

		for (int i = 0; i < c; i++) {
			int pulse = this.strNode.path("data").path(i).path("pul").asInt();
			yVals3.add(new Entry(pulse, i));
		}

		LineDataSet set3 = new LineDataSet(yVals3, "心率");
		set3.setFillAlpha(110);
		set3.setFillColor(Color.YELLOW);
		set3.setLineWidth(1.75f);
		set3.setCircleSize(3f);
		
		set3.setColor(MyColor.COLOR18);
		set3.setCircleColor(MyColor.COLOR18);
		set3.setHighLightColor(MyColor.COLOR18);

		// The order here sets the order of the legend entries: systolic, diastolic, then pulse.
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets
		dataSets.add(set2);
		dataSets.add(set3);

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);

		return data;
	}

	
	public void getBloodID() {
		this.nParams = new ArrayList<NameValuePair>();
		
		// A GET with no parameters; its reply arrives under tag 5.
		this.getClient().getJson_T("http://www.health-app.example/index2.php?s=/interfaces/User/getBind/name/BLOOD/",

				Client.TYPE.GET, null, 5);

	}
	
	public void getDataService(String Code, String type) {
		
		this.nParams = new ArrayList<NameValuePair>();
		
		// The posted type value is read from the type_sex field.
		nParams.add(new BasicNameValuePair("imei", Code));
		nParams.add(new BasicNameValuePair("type", type_sex));
		// Its reply arrives under tag 2.
		this.getClient().getJson_T("http://www.health-app.example/index2.php?s=/interfaces/Blood/lists/",

				Client.TYPE.POST, nParams, 2);
	}
	
	public void sendData(String Code){
		this.nParams = new ArrayList<NameValuePair>();

		nParams.add(new BasicNameValuePair("name", "BLOOD"));
		nParams.add(new BasicNameValuePair("value", Code));
		// bloodId is included so the server can tie the request to the existing binding record; it
		// is empty when none was found.
		nParams.add(new BasicNameValuePair("id", bloodId));
		
		// Its reply arrives under tag 1.
		this.getClient().getJson_T("http://www.health-app.example/index2.php?s=/interfaces/User/putBind/",

				Client.TYPE.POST, nParams, 1);
	}
	
	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);	
	}
	
	@Override
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		
		// Replies are told apart by msg.what, which matches the tag passed to getJson_T; only the
		// tag 1 branch calls super.
		if(msg.what == 1){
			super.onNetWorkResult(msg, url, result, handler);
			resultNode = handler.getData(msg.what);
			
			if (resultNode.path("status").asInt() == 0) {
					
					if(getTitleBar().getMenuButton().getVisibility() == View.VISIBLE){
						
						getTitleBar().getMenuButton().setVisibility(View.GONE);
					}
					Toast("设置成功了 亲！");
					
					// Updates the cached imei so that the next submit's duplicate check sees the
					// newly bound code.
					if(loginInfo != null) ((ObjectNode)loginInfo).put("imei", resultNode.path("data").path("value").asText());
					// 操作关闭输入框操作
					code_number.setFocusable(false);					
					code_number.setFocusableInTouchMode(false);
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// HIDE_NOT_ALWAYS hides the soft keyboard after submit, unless the user had
					// opened it explicitly.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					
					Ie_change.setVisibility(View.VISIBLE);
					//重新获取数据，更新图表
					getDataService(code_number.getText().toString().trim(), type_sex);
			}else{
				
					// On failure, the field reverts to the last known bound code, or is cleared
					// when there is none.
					if(loginInfo != null && !loginInfo.path("imei").asText().equals("")){
						code_number.setText(loginInfo.path("imei").asText());
					}else{
						code_number.setText("");
					}
			}
		}
		
		if(msg.what == 2){
			
			strNode = handler.getData(msg.what);
			//填充数据、画图表等
			if(strNode.path("status").asInt(1)!=0){
				
				Toast(strNode.path("msg").asText("数据异常"));
				
			}else{
				
				showDataResult();
			}
		}
		
		if(msg.what == 5){
			jsonNode = handler.getData(msg.what);
			initTextView();
		}
		
		// Runs after every tag, so the progress dialog and loading indicator are cleared whichever
		// request finished.
		getProgressDialog().dismiss();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	/**
	 * Draws the latest readings in the active tab: a new adapter for the list, or a rebuilt chart.
	 * In either tab, the placeholder appears when the data array is empty.
	 */
	public void showDataResult(){		
		
		if(clickId == 1){
			ListAdapter chartAdapter = new ListAdapter();
			chartAdapter.setData(strNode.path("data"));
			list_chart.setAdapter(chartAdapter);
			if(strNode.path("data").size()>0){
				chart_bg.setVisibility(View.GONE);	
			}else{
				chart_bg.setVisibility(View.VISIBLE);	
				chart_bg.setText("您还没有上传过数据啊亲！");
			}
		}
		if(clickId == 2){
			setChart();
			if(strNode.path("data").size()>0){
						
				chart_bg.setVisibility(View.GONE);	
			}else{
				chart_bg.setVisibility(View.VISIBLE);	
				chart_bg.setText("您还没有上传过数据啊亲！");
			}
		}
		
	}
	
	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		// Clears the same indicators as a successful reply, so a failed request does not leave the
		// screen showing loading.
		getProgressDialog().dismiss();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}
	@Override
	public boolean onBackClick(View v) {
		
		return super.onBackClick(v);
	}
	/*----------------------------------------------------------------------------------------
	 * ListAdapter类
	 * 绑定listView 做数据填充
	 *-----------------------------------------------------------------------------------------
	 */
	public class ListAdapter extends BaseAdapter {

		/**
		 * The "data" array from the readings reply; getCount reports 0 while it is null.
		 */
		private JsonNode mData;

		public ListAdapter() {
		}

		public int getCount() {
			return (mData != null) ? mData.size() : 0;
		}

		public JsonNode getData() {
			return mData;
		}

		public void setData(JsonNode nData) {
			this.mData = nData;
		}

		public JsonNode getItem(int position) {
			// Jackson's path returns a missing node rather than null for an out-of-range index;
			// reading such a node gives empty text and 0.
			return mData.path(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the view tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			JsonNode json = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_charts, null);
				holder = new ViewHolder();

				holder.textView1 = (TextView) convertView.findViewById(R.id.item_chart1);
				holder.textView2 = (TextView) convertView.findViewById(R.id.item_chart2);
				holder.textView3 = (TextView) convertView.findViewById(R.id.item_chart3);
				holder.textView4 = (TextView) convertView.findViewById(R.id.item_chart4);

				convertView.setTag(holder);
				
			} else {
				
				holder = (ViewHolder) convertView.getTag();
			}

			if (json != null) {
				
				holder.textView2.setText(json.path("sys").asText());
				holder.textView3.setText(json.path("dia").asText());
				holder.textView4.setText(json.path("pul").asText());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// create_time is in seconds and Date expects milliseconds, so 60 becomes 60000;
				// formatting uses the device's default time zone.
				String date = sdf.format(new Date(json.path("create_time").asLong()*1000));
				
				holder.textView1.setText(date);

			}

			return convertView;
		}

		/**
		 * Caches the four cell views of one row: time, systolic, diastolic and pulse.
		 */
		private class ViewHolder {
			public TextView textView1;
			public TextView textView2;
			public TextView textView3;
			public TextView textView4;
		}
	}
	
}
