/*
 * Shows a weather splash screen, then leaves for IndexActivity when the enter image is tapped.
 * onCreate binds the views, shows the clock and lunar date, and requests the weather JSON. A reply
 * with what == 1 is passed to showWeather, which fills the header and the two grids. Either way,
 * initData then tries an automatic login with stored credentials, sent as request 2, whose reply
 * fills UserConfig. The field mData is assigned only by the ResultWeatherAdapter constructor, and
 * onItemClick reads it, so index clicks depend on the forecast grid having been built.
 */
package net.garneto.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.geniusgithub.lazyloaddemo.cache.MyImageLoader;
import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.bridanor.utils.SDate;
import com.weldanix.utils.Lunar;

import java.util.Calendar;
import java.util.HashMap;

public class Splash_Weather extends Activity  implements View.OnClickListener,AdapterView.OnItemClickListener  {

	private TextView city;	
	private TextView weather;
	private TextView date1;
	private TextView date2;
	private TextView date3;
	private TextView date4;
	private TextView wind;
	private TextView temperature;
	private TextView pm25;
	private TextView unitLabel;
	private ImageView todayPic;
	private GridView grid_weather;
	private GridView grid_index;
	private ImageView enterButton;
	private ImageView weather_bg; //背景
	private TextView time;
	
	protected JsonNode idNode;
	/**
	 * Last login reply, kept after a request-2 result arrives.
	 */
	private  JsonNode strJson;  //json数据
	/**
	 * Weather reply shared with onItemClick; set by ResultWeatherAdapter's constructor, not by
	 * showWeather's parameter of the same name.
	 */
	private JsonNode mData;		//json数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  		
		
		setContentView(R.layout.splash__weather);
		setRightTouchFinish(false);		
		
		time = (TextView)findViewById(R.id.time);		
		// Set once here; nothing in this class refreshes it afterwards.
		time.setText(SDate.__SHORT_TIME__());
		
		weather_bg = (ImageView)findViewById(R.id.weather_bg);
		
		city = (TextView)findViewById(R.id.city);	
		weather = (TextView)findViewById(R.id.weather);
		date1 = (TextView)findViewById(R.id.date1);
		date2 = (TextView)findViewById(R.id.date2);
		date3 = (TextView)findViewById(R.id.date3);
		unitLabel = (TextView)findViewById(R.id.tmp);
		wind = (TextView)findViewById(R.id.wind);
		temperature = (TextView)findViewById(R.id.temperature);
		pm25 = (TextView)findViewById(R.id.pm25);
		todayPic=(ImageView) findViewById(R.id.todayPic);
		grid_weather = (GridView) this.findViewById(R.id.grid_weather);
		grid_index = (GridView) findViewById(R.id.grid_index);
		enterButton = (ImageView)findViewById(R.id.in);
		enterButton.setOnClickListener(this);
		grid_index.setOnItemClickListener(this);
		//农历
		date4  = (TextView)findViewById(R.id.date4);
                // Today's date is turned into a lunar-calendar string for the fourth date line.
                Calendar calendar = Calendar.getInstance();   //当前日期
                Lunar lunar = new Lunar(calendar); //获取农历
                date4.setText(lunar.toString());
		// The reply is handled by the what == 1 branches of onNetWorkResult and onNetWorkError.
		getClient().getJson_T("http://www.app-server.example/weather.php");
		
		// The device's ANDROID_ID is copied onto the application object.
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		((ECApplication) getApplication()).androidId = android_id;
	}

	public void onClick(View v) {
		if(v.getId() == R.id.in){		
			Intent intent = new Intent(Splash_Weather.this,IndexActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Returns false without calling super, so the activity's default onKeyDown handling is skipped
	 * for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// Position maps straight to results[0].index[position], the same indexing IndexDataAdapter
		// uses; the dialog shows that entry's tipt as title and des as message.
		JsonNode node = mData.path("results").path(0)
				.path("index").path(position);//根据点击的不同指数ITEM项，取出相应的指数信息

	    //弹出对话框显示指数信息
		new AlertDialog.Builder(this).setTitle(node.path("tipt").asText())
				.setMessage(node.path("des").asText()).setPositiveButton("确定", null)
				.show();
	}

	public void initData(){
		// Credentials come from the preferences file named after LoginActivity; a login is sent
		// only when both user and password are non-empty.
		SharedPreferences  sharedPreferences = getSharedPreferences(LoginActivity.class.getName(),MODE_PRIVATE); 		
		String username=sharedPreferences.getString("mUser", ""); 
		String pass=sharedPreferences.getString("mPass", "");
		if(!username.equals("") && !pass.equals("")) sendLogin(username,pass);//向服务器获取登陆信息
	}
	
    public void sendLogin(String user,String pwd){
        // The trailing 2 tags this request so its reply reaches the what == 2 branches; the
        // double-brace map captures user and pwd as form fields.
        getClient().getJson_T("https://www.app-server.example/index2.php?s=/interfaces/User/login/",Client.TYPE.POST,
                Client.MapToNameValuePair(new HashMap<String, String>() {
                    {
                        put("user", user);
                        put("pwd", pwd);
                    }
                }),2);
    }	
	
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}

	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		// Weather reply: error 0 counts as success, and a missing node reads as 0 too. initData
		// runs after both outcomes, so the auto-login always follows the weather request.
		if(msg.what == 1){
			super.onNetWorkResult(msg, url, result, handler);
			JsonNode strNode = handler.getData(msg.what);
			if (strNode != null && strNode.path("error").asInt() == 0) {
				showWeather(strNode);
			}else{
				Toast("获取天气预报失败！");
			}
			initData();
		}
		if(msg.what==2){//登录
			strJson = handler.getData(msg.what);			
			// Status 0 means success; then user_info goes into UserConfig and proprieter into
			// LoginData under "PROP".
			if(strJson==null||0!=strJson.path("status").asInt()) {
				// 登录失败
				System.out.println("自动登录失败");
			}else{
				UserConfig.put(UserConfig.USER_INFO, strJson.path("data").path("user_info"));
				System.out.println(strJson.path("data").path("proprieter"));
				UserConfig.LoginData.put("PROP", strJson.path("data").path("proprieter"));
			}		
		}
		// Runs for every result code, including codes neither branch handles.
		getProgressDialog().cancel();
	}

	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		// On a weather failure the login attempt still follows, as it does in onNetWorkResult.
		super.onNetWorkError(msg, errorCode, error, result);		
		if(msg.what == 1){
			initData();
		}						
		if(msg.what==2){
			System.out.println("自动登录失败");
		}
		getProgressDialog().cancel();
	}
	
	public void showWeather(JsonNode mData) {
		// Jackson's path() yields a missing node instead of null, and asText() on it gives an
		// empty string, so absent fields show blank text rather than throwing.
		city.setText(mData.path("results").path(0).path("currentCity").asText() + "  ");
		pm25.setText("PM2.5: " + mData.path("results").path(0).path("pm25").asText());//设置PM2.5的值
		
		//设置选项卡信息
		if(mData.path("results").path(0).path("index").size()>0){
			// The index grid keeps its previous adapter when the reply has no index entries.
			IndexDataAdapter weatherDataResultIndexDataAdapter = new IndexDataAdapter(mData);
			this.grid_index.setAdapter(weatherDataResultIndexDataAdapter);
		}
		
		//今天天气
		if(mData.path("results").path(0).path("weather_data").size()>1){
			ResultWeatherAdapter resultWeatherAdapter = new ResultWeatherAdapter(mData);
			this.grid_weather.setAdapter(resultWeatherAdapter);			
		}	

		//天气 - 设置背景
		if(mData.path("results").path(0).path("weather_data").size()>0){
			if(weather != null){
				weather.setText(mData.path("results").path(0).path("weather_data").path(0)
						.path("weather").asText());
				if (weather.equals("小雨") || weather.equals("中雨") || weather.equals("大雨") || weather.equals("暴雨") ||
					weather.equals("小雨转阵雨") || weather.equals("小雨转中雨") || weather.equals("中雨转大雨") || weather.equals("中雨转小雨") ||
					weather.equals("雨夹雪") || weather.equals("大暴雨") || weather.equals("阵雨")) {
					weather_bg.setImageResource(R.drawable.tq_rain);	
				} else if (weather.equals("小雪") || weather.equals("中雪") || weather.equals("大雪") || weather.equals("暴雪") ||
						weather.equals("小雪转中雪") || weather.equals("中雪转小雪") || weather.equals("中雪转大雪") || weather.equals("大雪转中雪") ||
						weather.equals("暴雪")) {
					weather_bg.setImageResource(R.drawable.tq_snow);
				}
			}
			
			//week
			String weekDate = mData.path("results").path(0).path("weather_data").path(0)
					.path("date").asText();
			// The date field is split on spaces into weekday, date and a bracketed live reading.
			// For example, "周一 03月05日 (实时：12℃)" gives date1 "周一" and date2 "03月05日". The text
			// between the full-width colon and ℃ in the third token gives date3 "12".
			String[] week = weekDate.split(" ");
			date1.setText(week[0]);
			date2.setText(week[1]);
			int beginint = week[2].indexOf("：");
			int endint = week[2].indexOf("℃");
			date3.setText(week[2].substring(beginint+1, endint));
			// The ℃ label is set only when a temperature was actually extracted.
			if(!week[2].substring(beginint+1, endint).equals("")) unitLabel.setText("℃");
		}

		//wind
		wind.setText(mData.path("results").path(0).path("weather_data").path(0)
				.path("wind").asText());	
		//temperature
		temperature.setText(mData.path("results").path(0).path("weather_data")
				.path(0).path("temperature").asText());
		//图片
		MyImageLoader mImageLoader = new MyImageLoader(this);
		Calendar c=Calendar.getInstance(); //时间
		int h = c.get(Calendar.HOUR_OF_DAY);  //获取小时
		// Hours 7 to 17 count as day; 6 and 18 fall to the night picture and background.
		if(h>6 && h<18){//白天
			mImageLoader.DisplayImage(mData.path("results").path(0).path("weather_data")
					.path(0).path("dayPictureUrl").asText(), todayPic,false);
			weather_bg.setImageResource(R.drawable.tq_day);
		}else{
			mImageLoader.DisplayImage(mData.path("results").path(0).path("weather_data")
					.path(0).path("nightPictureUrl").asText(), todayPic,false);
			weather_bg.setImageResource(R.drawable.tq_night);
		}
	}
	
	/**
	 * Lists the forecast days after today: position 0 shows weather_data[1], so a four-day reply
	 * gives three cells.
	 */
	public class ResultWeatherAdapter extends BaseAdapter {

		public ResultWeatherAdapter(JsonNode data) {
			Splash_Weather.this.mData = data;
		}

		@Override
		public int getCount() {
			// one cell for each day after today
			return Splash_Weather.this.mData.path("results").path(0)
					.path("weather_data").size() - 1;
		}

		@Override
		public JsonNode getItem(int position) {
			return Splash_Weather.this.mData.path("results").path(0)
					.path("weather_data").path(position + 1);
		}

		@Override
		public long getItemId(int position) {
			// Ids are offset by one to match the JSON index of the day shown.
			return position + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			JsonNode json = getItem(position);
			// Inflates and caches child views in a ViewHolder tag only for new cells; recycled
			// cells reuse the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						Splash_Weather.this.getApplicationContext())
						.inflate(R.layout.weather_day, null);
				holder = new ViewHolder();
				holder.pic = (ImageView) convertView
						.findViewById(R.id.Pic);
				holder.date = (TextView) convertView
						.findViewById(R.id.date);
				holder.weather = (TextView) convertView
						.findViewById(R.id.weather);
				holder.wind = (TextView) convertView
						.findViewById(R.id.wind);
				holder.temperature = (TextView) convertView
						.findViewById(R.id.temperature);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (json != null) {
				holder.date.setText(json.path("date").asText() + " ");
				holder.weather.setText(json.path("weather").asText());
				holder.wind.setText(json.path("wind").asText() +" ");
				holder.temperature.setText(json.path("temperature").asText());
				Calendar c=Calendar.getInstance(); //时间
				int h = c.get(Calendar.HOUR_OF_DAY);  //获取小时
				// Uses the same 7-to-17 day rule as the header to pick the day or night icon.
				if(h>6 && h<18){//白天
					getImageLoader().displayImage(json.path("dayPictureUrl").asText(), holder.pic);
				}else{
					getImageLoader().displayImage(json.path("nightPictureUrl").asText(), holder.pic);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			public ImageView pic;
			public TextView weather;
			public TextView date;
			public TextView wind;
			public TextView temperature;
		}

	}

	// 设置指数信息
	public class IndexDataAdapter extends BaseAdapter {

		/**
		 * This adapter keeps its own reference, which shadows the activity's mData and leaves it
		 * unchanged.
		 */
		public final JsonNode mData;

		public IndexDataAdapter(JsonNode data) {
			mData = data;
		}

		@Override
		public int getCount() {

			return mData.path("results").path(0).path("index").size();
		}

		@Override
		public JsonNode getItem(int position) {

			return mData.path("results").path(0).path("index").path(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			JsonNode json = getItem(position);// 根据position找到不同的数据内容
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.weather_index, null);
				holder = new ViewHolder();
				holder.pic = (ImageView) convertView.findViewById(R.id.Pic);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 对数据进行分类显示不同的对象
			if (json != null) {

				// Each known tipt gets its own caption prefix and icon, followed by zs and des. An
				// entry matching none of these leaves the cell's views as they were, so a reused
				// cell keeps its earlier content.
				if (json.path("tipt").asText().equals("穿衣指数")) {
					// 设置文本显示内容
					holder.title.setText("穿衣建议：" + json.path("zs").asText()
							+ " " + json.path("des").asText());
					// 设置图片
					holder.pic.setImageResource(R.drawable.chuanyi_03);
				}
				if (json.path("tipt").asText().equals("洗车指数")) {
					holder.title.setText("适宜程度：" + json.path("zs").asText()
							+ " " + json.path("des").asText());
					holder.pic.setImageResource(R.drawable.xiche_03);
				}
				if (json.path("tipt").asText().equals("旅游指数")) {
					holder.title.setText("旅游建议：" + json.path("zs").asText()
							+ " " + json.path("des").asText());
					holder.pic.setImageResource(R.drawable.lvyou_03);
				}
				if (json.path("tipt").asText().equals("感冒指数")) {
					holder.title.setText("感冒指数：" + json.path("zs").asText()
							+ " " + json.path("des").asText());
					holder.pic.setImageResource(R.drawable.jiankang_03);
				}
				if (json.path("tipt").asText().equals("运动指数")) {
					holder.title.setText("锻炼建议：" + json.path("zs").asText()
							+ " " + json.path("des").asText());
					holder.pic.setImageResource(R.drawable.yundong_03);
				}
				if (json.path("tipt").asText().equals("紫外线强度指数")) {
					holder.title.setText("紫外线：" + json.path("zs").asText()
							+ " " + json.path("des").asText());
					holder.pic.setImageResource(R.drawable.ziwaixian_03);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView pic;
			public TextView title;
		}

	}
}
