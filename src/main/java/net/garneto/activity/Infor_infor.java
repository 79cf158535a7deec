/*
 * Shows one information item and lets the user comment on it and favourite it, re-running an
 * action after a login round trip when the user was not logged in. The detail response is handled
 * under msg.what 1 and drives showDataResult, which fills the views and then asks for the comment
 * list (code 2). Posting a comment uses code 3 and reloads the list on success, and favouriting or
 * un-favouriting uses code 4. strNode holds the loaded detail and its data.is_collect flag, which
 * showCollect reads to pick the request and collectData flips after success. resultFlag records
 * which action is waiting for login, and loginInfo is refreshed on every resume.
 */
package net.garneto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.utils.FormortDate;
import com.weldanix.utils.ImageGetter;
import com.bridanor.android.weight.ImageViewEx;
import com.weldanix.utils.MyColor;
import com.weldanix.utils.MyGridView;

import java.util.HashMap;

@SuppressLint({ "ParserError", "HandlerLeak", "DefaultLocale" })
public class Infor_infor extends Activity implements View.OnClickListener{
	// strNode is the detail response, strPing the latest comment list or post reply, and
	// strCollect the favourite reply; loginInfo is null while nobody is logged in.
	private JsonNode strNode,strPing,strCollect,loginInfo;
	// Filled from the intent extras in onCreate; inforId keys every request and inforCategory is
	// sent as the favourite type.
	private String inforId,inforCategory,inforName;
	private LinearLayout im_layout,layout_bottom;
	private TextView tv_title,cont,btn_pinglun,pinglun,pinglun0,view,nums_pinglun;
	private EditText edit_pinglun;
	private RelativeLayout layout_pinglun;
	private MyGridView list_pinglun;
	private ImageView item_right;
	// Pending action for the login return: 1 means post the comment and 2 means toggle the
	// favourite; 0 means nothing has been tapped yet.
	private int  resultFlag=0;
	@Override
	protected void onResume() {
		// Read on every resume, so a login made in LoginActivity is visible here once this screen
		// returns to the front.
		loginInfo=UserConfig.get(UserConfig.USER_INFO);
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.infor_infor);
		Intent intent=getIntent();
		inforId=intent.getStringExtra("infomations");
		inforName=intent.getStringExtra("infomations0");
		inforCategory=intent.getStringExtra("infomations00");
		layout_pinglun=(RelativeLayout) findViewById(R.id.layout_pinglun);
		layout_bottom=(LinearLayout) findViewById(R.id.bottom);
		// When no category extra is given, neither branch runs and the comment area and bottom bar
		// keep their layout visibility.
		if(inforCategory!=null){
			if(inforCategory.equals("BAIKE")){//实用百科
				layout_pinglun.setVisibility(View.GONE);
				layout_bottom.setVisibility(View.GONE);
			}else{
			    layout_pinglun.setVisibility(View.VISIBLE);
			    layout_bottom.setVisibility(View.VISIBLE);
			}
		}
		initTitleBar(R.id.title_bar,inforName);
	    tv_title=(TextView) findViewById(R.id.infor_title);
	    cont=(TextView)  findViewById(R.id.infor_text);
	    item_right=(ImageView) findViewById(R.id.item_right);
	    item_right.setOnClickListener(this);
	    btn_pinglun=(TextView) findViewById(R.id.send_pinglun);
	    btn_pinglun.setText("评论");
	    btn_pinglun.setOnClickListener(this);
	    nums_pinglun= (TextView) findViewById(R.id.nums_pinglun);
	    edit_pinglun=(EditText) findViewById(R.id.edit_pinglun);
	    edit_pinglun.addTextChangedListener(watcher);
	    // The 255 limit matches the remaining-character count the text watcher shows.
	    edit_pinglun.setFilters(new InputFilter[] {new InputFilter.LengthFilter(255)});
	    list_pinglun=(MyGridView) findViewById(R.id.list_pinglun);
	    pinglun=(TextView) findViewById(R.id.infor_pinglun);
	    pinglun0=(TextView) findViewById(R.id.infor_pinglun0);
	    view=(TextView) findViewById(R.id.infor_view);
	    // Loads the detail for inforId; its reply reaches onNetWorkResult as what 1.
	    getClient().getJson_T("http://www.portal.example/index2.php?s=/interfaces/Zixun/info/id/"+inforId);
	}
	
	@SuppressLint("NewApi")
	public void initImageView(String path){
        im_layout=(LinearLayout) findViewById(R.id.infor_imageview);
        // Gives the container full width and lets its height follow the title and image added
        // below.
        im_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView tv_title=new TextView(this);
        ImageViewEx im_info=new ImageViewEx(this);
        im_info.setScaleType(ImageView.ScaleType.FIT_XY);
        tv_title.setText(strNode.path("data").path("title").asText());
        tv_title.setTextSize(16);
        tv_title.setTextColor(MyColor.COLOR);
        tv_title.setPadding(5, 10, 5, 10);
        tv_title.setGravity(Gravity.CENTER_VERTICAL);
        // An empty path hides the image view instead of loading a bare host address.
        if(!path.equals("")){
        	 getImageLoader().displayImage("http://www.portal.example"+path, im_info);
        }else{
        	im_info.setVisibility(View.GONE);
        }
        im_layout.addView(tv_title,getDisplayMetrics().widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The image height is three fifths of the screen width, for example 1080 px wide gives 648
        // px.
        im_layout.addView(im_info,getDisplayMetrics().widthPixels,getDisplayMetrics().widthPixels*3/5);
	}
	/**
	 * 底栏按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Built up front because both branches may need it; request code 11 is the one
		// onActivityResult handles.
		Intent login=new Intent(this,LoginActivity.class);
		switch(v.getId()){
		case R.id.item_right://收藏数据
			// The flag is set before the login check so a login started here can resume the same
			// action.
			resultFlag=2;
			if(loginInfo!=null){//已经登录过
				showCollect();
			}else{//未登录
				startActivityForResult(login, 11);
			}
		break;
		case R.id.send_pinglun:
			resultFlag=1;
			// The length is checked before trimming, so text made only of spaces passes and is
			// sent trimmed.
			if(edit_pinglun.length()==0){
				Toast("评论不能为空啊亲！");
			}else{
				if(loginInfo!=null){//已经登录过
					sendPingLunData();
				}else{//未登录
					startActivityForResult(login, 11);
				}
			   
			}
			break;
		}
	}
	/**
	 * 收藏或取消收藏数据
	 */
	public void showCollect(){
		if(strNode!=null){
			// is_collect 0 means not yet favourited, so a favourite request is sent; any other
			// value sends the cancel request.
			if(strNode.path("data").path("is_collect").asInt()==0){//数据未收藏
				sendCollect();
			}else{//  已经收藏
				sendCanselCollect();
			}
		}
	}
	/**
	 * 获取评论数据
	 */
	public void getPinglunData(){
		// Lists the comments for inforId as a POST; the reply is handled as what 2.
		getClient().getJson_T("http://www.portal.example/index2.php?s=/interfaces/Zixun/comment_lists/", Client.TYPE.POST, Client.MapToNameValuePair(new HashMap<String, String>() {
			{
				put("doc_id", inforId);
			}
		}),2);
	
	}
	/**
	 * 发布评论
	 */
	public void sendPingLunData(){
			getClient().getJson_T("http://www.portal.example/index2.php?s=/interfaces/Document/comment_add/", Client.TYPE.POST, Client.MapToNameValuePair(new HashMap<String, String>() {
				{
					put("doc_id", inforId);
					// The content is trimmed only here, when the request is built.
					put("content", edit_pinglun.getText().toString().trim());
				}
			}),3);
	
	}
	/**
	 * 收藏数据
	 */
	public void sendCollect(){
		// Favourite and cancel share reply code 4, and collectData tells them apart by the current
		// is_collect value.
		getClient().getJson_T("http://www.portal.example/index2.php?s=/interfaces/Document/favor/", Client.TYPE.POST, Client.MapToNameValuePair(new HashMap<String, String>() {
			{
				put("id", inforId);
				put("type", inforCategory);
			}
		}),4);
	
	}
	/**
	 * 取消收藏
	 */
	public void sendCanselCollect(){
		getClient().getJson_T("http://www.portal.example/index2.php?s=/interfaces/Document/cancel_favor/", Client.TYPE.POST, Client.MapToNameValuePair(new HashMap<String, String>() {
			{
				put("id", inforId);
				put("type", inforCategory);
			}
		}),4);
	
	}
	/**
	 * 请求结果
	 */
	@Override
	public void onNetWorkResult(Message msg, String url, String result,NetWorkHandler handler) {
		// Clears the title bar spinner for any reply before the reply is dispatched by its code.
		if(this.getTitleBar().getProgressBar().getVisibility()==View.VISIBLE){
			this.getTitleBar().getProgressBar().setVisibility(View.INVISIBLE);
		}
		if(msg.what==1){
			super.onNetWorkResult(msg, url, result,handler);
			strNode=handler.getData(msg.what);
			if(strNode==null){
				Toast("出错了");
				return;
			}
			// A missing status reads as 1 here and counts as an error, so only an explicit 0 shows
			// the detail.
			if(strNode.path("status").asInt(1)!=0){
				Toast(strNode.path("msg").asText("出错了"));
				return;
			}else{
				showDataResult(strNode.path("data"));
			}
		}
		if(msg.what==2){
			strPing=handler.getData(msg.what);
			// Here asInt() reads a missing status as 0, so only a null reply or a non-zero status
			// is rejected.
			if(strPing==null||strPing.path("status").asInt()!=0){
				Toast("数据异常！");
				return;
			}else{
				System.out.println(strPing.path("data").size());
				pinglun.setText(String.valueOf(strPing.path("data").size()));
				pinglun.setText("评论 ("+String.valueOf(strPing.path("data").size())+")");
				if(strPing.path("data").size()>0){
					list_pinglun.setVisibility(View.VISIBLE);
					PingLunAdapter listAdapter=new PingLunAdapter();
					listAdapter.setData(strPing.path("data"));
					list_pinglun.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
				}else{
					// INVISIBLE keeps the list's space in the layout while it has no comments.
					list_pinglun.setVisibility(View.INVISIBLE);
				}
			}
		}
		if(msg.what==3){
			strPing=handler.getData(msg.what);
			if(strPing!=null){
				if(strPing.path("status").asInt()==0){
					Toast.makeText(getApplicationContext(),"添加评论成功",Toast.LENGTH_SHORT).show();
					// Hides the keyboard and clears the field after a successful post, then
					// reloads the list so the new comment appears.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(edit_pinglun.getWindowToken(), 0); 
					edit_pinglun.setText("");
					getPinglunData();
				}else{
					Toast.makeText(getApplicationContext(),strPing.path("msg").asText(),Toast.LENGTH_SHORT).show();
				}
			}
		}
		if(msg.what==4){
			strCollect=handler.getData(msg.what);
			if(strCollect==null){
				Toast("网络异常！");
			}else{
				if(strCollect.path("status").asInt()==0){
					collectData();
				}else{
					Toast(strCollect.path("msg").asText());
				}
			}
		}
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}
	/**
	 * 收藏数据
	 */
	public void collectData(){
		// Flips the local is_collect and the icon after the server accepts, so the next tap sends
		// the opposite request without reloading the detail.
		if(strNode.path("data").path("is_collect").asInt()==0){
			Toast.makeText(getApplicationContext(),"收藏成功！",Toast.LENGTH_SHORT).show();
			((ObjectNode)strNode.path("data")).put("is_collect", 1);
			item_right.setImageResource(R.drawable.icon_collect2);
		}else if(strNode.path("data").path("is_collect").asInt()==1){
			Toast.makeText(getApplicationContext(),"取消成功！",Toast.LENGTH_SHORT).show();
			((ObjectNode)strNode.path("data")).put("is_collect", 0);
			item_right.setImageResource(R.drawable.icon_collect1);
		}
	}
	/**
	 * 错误提示
	 */
	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}
	/**
	 * 数据分析后台处理
	 */
	public void showDataResult(final JsonNode data) {
		  // The title is set at once on the calling thread, while the HTML body is parsed on a
		  // worker thread.
		  tv_title.setText(data.path("title").asText());
		   new Thread(){
		    public void run(){ 
		   	// Strips blockquote tags, then converts the HTML with ImageGetter supplying inline
		   	// images; the finished text is posted back to cont because views are changed on the UI
		   	// thread.
		   	String html=data.path("content").path("content").asText().replaceAll("<blockquote>", "").replaceAll("</blockquote>", "");  
            Spanned sp = Html.fromHtml(html, new ImageGetter(),null);  
          
            System.out.println(sp.toString());  
		    	cont.post(new Runnable() {
		    		@Override  
		    		public void run() {
		    			cont.setText(sp,TextView.BufferType.SPANNABLE); //SPANNABLE类型
		    		}  
		    		}); 
		   	}  
		   }.start();
	   // The icon matches the loaded flag; a value other than 0 or 1 leaves the icon unchanged.
	   if (strNode.path("data").path("is_collect").asInt()==0) {
		   item_right.setImageResource(R.drawable.icon_collect1);
		} else if(strNode.path("data").path("is_collect").asInt()==1){
			item_right.setImageResource(R.drawable.icon_collect2);
		}
	   pinglun0.setText(strNode.path("data").path("comment").asText());
	   view.setText("阅读 ("+strNode.path("data").path("view").asText()+")");
		// If a favourite tap is waiting (flag 2), it goes out now, as the loaded is_collect asks;
		// the comment list loads either way.
		if (resultFlag==2) {
			showCollect();
		}
		getPinglunData();
	}
	/**
	 * 
	 * 评论列表的适配器
	 */
	public class PingLunAdapter extends BaseAdapter{
		/**
		 * The comment array from the list reply; getCount treats null as an empty list.
		 */
		private JsonNode mData;
		@Override
		public int getCount() {
			return mData!=null?mData.size():0;
		}
		public JsonNode getData() {
			return mData;
		}
		public void setData(JsonNode nData) {
			mData = nData;
		}
		@Override
		public JsonNode getItem(int arg0) {
			// path returns a missing node rather than throwing for an index past the end.
			return mData.path(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JsonNode json=getItem(position);
			ViewHolder holder=null;
			// Inflates and caches the row's views only when no recycled row is given; recycled
			// rows reuse the holder stored in their tag.
			if(convertView==null){
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.list_pinglun, null);
				holder=new ViewHolder();
				holder.pinglun_image=(ImageView) convertView.findViewById(R.id.pinglun_image);
				holder.pinglun_title=(TextView) convertView.findViewById(R.id.pinglun_title);
				holder.pinglun_content=(TextView) convertView.findViewById(R.id.pinglun_content);
				holder.pinglun_date=(TextView) convertView.findViewById(R.id.pinglun_date);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			if(json!=null){
				// The id is shown first and then replaced by the user_info nickname or by the
				// fallback text.
				holder.pinglun_title.setText(json.path("id").asText());
				holder.pinglun_content.setText(json.path("content").asText());
				// create_time is read as a long and passed to FormortDate.dateFormort for display.
				String ac=FormortDate.dateFormort(json.path("create_time").asLong());
				holder.pinglun_date.setText(ac);
				if(json.path("user_info")!=null){
                	if(json.path("user_info").path("header")!=null){
                		getImageLoader().displayImage("http://www.portal.example"+json.path("user_info").path("header").asText(), holder.pinglun_image);
                	}else{
                		holder.pinglun_image.setImageResource(R.drawable.icon);
                	}
                	if(json.path("user_info").path("nickname")!=null){
                		holder.pinglun_title.setText(json.path("user_info").path("nickname").asText());
                	}else{
                		holder.pinglun_title.setText("游客");
                	}
                }else{
                	holder.pinglun_title.setText("游客");
                	holder.pinglun_image.setImageResource(R.drawable.icon);
                }
			}
			return convertView;
		}
		private class ViewHolder {
			public ImageView pinglun_image;
			public TextView  pinglun_content,pinglun_title,pinglun_date;
		}
	}
	/**
	 * 登录后返回的结果处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 11, the login started from onClick, is handled.
		switch (requestCode) {
		case 11:
			switch (resultCode) {
			// Backing out of login without logging in closes this screen too.
			case LoginActivity.LOGIN_FAIL:// 没有登录退出
				this.Toast("没有登录");
				finish();
				break;
			case LoginActivity.LOGIN_SUCCESS:// 登录成功
				// Resumes the action recorded in resultFlag; with flag 0 nothing is sent.
				switch (resultFlag) {
				case 1://发布数据
					  sendPingLunData();
					break;
				case 2://收藏
					 showCollect();
					break;
			}
				break;
			}
			break;
		}
	}
	 //重写返回键的功能
	@Override
	public boolean onBackClick(View v){
		// While a request is running, back does nothing and returns false; otherwise the first
		// press closes a visible progress dialog and only a later press reaches the base class.
		boolean state=false;
		if(!getClient().isExecute()){
		    	 if(getProgressDialog().isShowing()){
		    		 getProgressDialog().cancel();
		    	 }else{
		    		 state= super.onBackClick(v);
		    	 }
		    }
		return state;
	}
	// onTextChanged stores the current text so afterTextChanged can restyle the send button by
	// whether any text is present.
	TextWatcher  watcher = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			  temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(temp.length()>0){
				btn_pinglun.setBackgroundColor(MyColor.COLOR7);
				btn_pinglun.setTextColor(MyColor.COLOR3);
			}else{
				btn_pinglun.setBackgroundColor(MyColor.COLOR3);
				btn_pinglun.setTextColor(MyColor.COLOR8);
			}
			// Shows the characters left under the 255 limit, for example 200 typed leaves 55.
			nums_pinglun.setText(String.valueOf(255-edit_pinglun.length()));
		}
	};
}
