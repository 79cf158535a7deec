/*
 * Searches a category for the typed text and lists the hits, loading further pages as the list is
 * scrolled to its end. The menu button sends the first search, answered as msg.what 1; that reply
 * resets pageNum and builds a BaikeAdapter for category "BAIKE" or a MyInforAdapter otherwise.
 * Reaching the footer while idle requests page pageNum+1 as code 2, and its items are appended to
 * strNode's data array before the adapter is notified. A footer row shows a spinner or an
 * end-of-results message, and tapping a row opens Infor_infor with the id, title and category
 * extras it reads.
 */
package net.garneto.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.adapter.BaikeAdapter;
import com.weldanix.adapter.MyInforAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Infor_search extends Activity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
       /**
        * seartchId, titleText and seartch_category come from the intent; seartch_category selects
        * the adapter and is sent back to Infor_infor.
        */
       private String seartchId="",titleText,seartch_category="";
       private EditText edit_search;
       private JsonNode strNode,strAdd;
       private ListView list_search;
       private MyInforAdapter zixunListAdapter;
       private BaikeAdapter baikeAdapter;
       /**
        * pageNum is the last page loaded, and headviewId_1 records that the footer is already
        * attached.
        */
       private int pageNum=1,headviewId_1=0;
       public TextView tv_footer;
       public ProgressBar grassbar_footer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.infor_search);
	  initTitleBar(R.id.title_bar, null);
      this.getTitleBar().getTitle().setVisibility(View.GONE);
      seartchId=this.getIntent().getStringExtra("seartch_id");
      titleText=this.getIntent().getStringExtra("infor_title");
      seartch_category=getIntent().getStringExtra("seartch_category");
      initView();
      edit_search=(EditText) findViewById(R.id.edit_search);
      list_search=(ListView) findViewById(R.id.list_search);
      list_search.setOnItemClickListener(this);
      list_search.setOnScrollListener(this);
      // Runs after list_search is assigned, because the footer is added to that list.
      initFooterView();
	}
	public  void initView() {
			this.getActivity().getTitleBar().addMenuButton((ViewGroup)LayoutInflater.from(this.getActivity()).inflate(R.layout.layout_menu_img, null));
	}
	@Override
	public boolean onMenuClick(View v) {
		switch(v.getId()){
		case R.id.menu_image:
			if(edit_search.length()>0){
				// Clearing strNode makes the scroll handler and the what 2 branch ignore paging
				// until the new results arrive.
				strNode=null;
				// The search text is encoded into the URL path for this first page.
				getClient().getJson_T("http://www.portal.example/index2.php?s=/interfaces/Document/search/type/"+seartch_category+"/category_id/"+seartchId+"/src/"+Uri.encode(edit_search.getText().toString()));
			}else{
				Toast("请不要输入空信息!");
			}
		break;
		}
		return super.onMenuClick(v);
	}
	
	/**
	 * 初始化视图滑动到底部显示的view
	 */
	public void initFooterView() {
		LinearLayout headview;
		headview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_footer,null);
		tv_footer = (TextView) headview.findViewById(R.id.footer_hint_textview);
		grassbar_footer = (ProgressBar) headview.findViewById(R.id.footer_progressbar);
		tv_footer.setVisibility(View.INVISIBLE);
		grassbar_footer.setVisibility(View.VISIBLE);
		// The guard stops a second call from adding another footer row.
		if (headviewId_1 == 0) {
			list_search.addFooterView(headview);
			headviewId_1=1;
		}
	}
	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}
	@Override
	public void onNetWorkResult(Message msg, String url, String result,NetWorkHandler handler) {
		if (msg.what == 1) {
			super.onNetWorkResult(msg, url, result, handler);
			JsonNode reply = handler.getData(msg.what);
			// Only a reply with status 0 replaces the results; a failed search leaves strNode
			// null.
			if(reply!=null&&reply.path("status").asInt()==0){
				strNode = reply;
				// a new search starts its paging again
				pageNum=1;
				if(seartch_category.equals("BAIKE")){
					baikeAdapter=new BaikeAdapter(this.getActivity(), strNode.path("data"));
					list_search.setAdapter(baikeAdapter);
				}else{
					zixunListAdapter = new MyInforAdapter(this.getActivity(), strNode.path("data"));
					list_search.setAdapter(zixunListAdapter);
				}
				if(strNode.path("data").size()>0){//正在加载
					// Pages hold 20 items, so a shorter first page is the last one; for example,
					// 12 hits shows the end message at once.
					if (strNode.path("data").size() >= 20) {
						grassbar_footer.setVisibility(View.VISIBLE);
					} else {//无更多
						grassbar_footer.setVisibility(View.INVISIBLE);
						tv_footer.setVisibility(View.VISIBLE);
						tv_footer.setText("已至尾页...");
					}
				}else{//没有找到要搜素的结果
					grassbar_footer.setVisibility(View.INVISIBLE);
					tv_footer.setVisibility(View.VISIBLE);
					tv_footer.setText("没有找到您要搜素的结果...");
				}
			}
		}
		// a next page that answers after a new search has begun (strNode dropped) is dropped too
		if(msg.what==2&&strNode!=null){
			strAdd=handler.getData(msg.what);
			if(strAdd==null){
				 Toast("加载失败！");
				 return;
			 }
			System.out.println(strAdd.path("data").size());
			if(strAdd.path("status").asInt()!=0){
				 Toast("加载失败！");
				 return;
			 }
			// pageNum grows only when a page brings items, so an empty page does not move paging
			// forward.
			if(strAdd.path("data").size()>0){//正在加载
				pageNum++;
				((ArrayNode)strNode.path("data")).addAll(((ArrayNode)strAdd.path("data")));
				if(seartch_category.equals("BAIKE")){
					baikeAdapter.notifyDataSetChanged();
				}else{
					zixunListAdapter.notifyDataSetChanged();
				}
			if(strAdd.path("data").size()<20){
						grassbar_footer.setVisibility(View.INVISIBLE);
						tv_footer.setVisibility(View.VISIBLE);
						tv_footer.setText("数据已全部加载。");
			   	    }		
			}else{//无更多
					grassbar_footer.setVisibility(View.INVISIBLE);
					tv_footer.setVisibility(View.VISIBLE);
					tv_footer.setText("已至尾页...");
			}
		}
		getProgressDialog().cancel();
		this.getTitleBar().getLoadingTop().setVisibility(View.GONE);
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		// Only a failed page load gets a toast here; errors for other codes are left to the base
		// class.
		if(msg.what==2){
			 Toast("加载失败！");
		 }
		getProgressDialog().cancel();
		this.getTitleBar().getLoadingTop().setVisibility(View.GONE);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The extra keys are the ones Infor_infor reads in onCreate.
			Intent intent = new Intent(getActivity(), Infor_infor.class);
			if(seartch_category.equals("BAIKE")){
				intent.putExtra("infomations", baikeAdapter.getItem(position).path("id").asText());
			}else{
				intent.putExtra("infomations", zixunListAdapter.getItem(position).path("id").asText());
			}
			intent.putExtra("infomations0", titleText);
			intent.putExtra("infomations00", seartch_category);
			startActivity(intent); 
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes the footer row, so this fires when the footer is the last visible
			// row; it is skipped while no search result is held.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && strNode != null) {// 到了最底部
				System.out.println(strNode.path("data").size());
				// Skips the request while another is running, so repeated scroll stops do not ask
				// for the same page twice.
				if (!getClient().isExecute()) {
					List<NameValuePair> mParams = new ArrayList<NameValuePair>();  
					// For later pages the search text goes as the POST parameter src instead of in
					// the path; after the first page, pageNum 1 asks for page 2.
					mParams.add(new BasicNameValuePair("src", edit_search.getText().toString()));  
					getClient().getJson_T("http://www.portal.example/index2.php?s=/interfaces/Document/search/type/"+seartch_category+"/category_id/"+seartchId+"/p/"+String.valueOf(pageNum+1), Client.TYPE.POST, mParams, 2);
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}
	 //重写返回键的功能
	@Override
	public boolean onBackClick(View v){
		// Behaves like the detail screen: back is ignored during a request and first closes a
		// visible progress dialog.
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
}
