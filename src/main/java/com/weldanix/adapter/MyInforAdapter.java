/*
 * Shows a JSON array of articles as rows with an icon, a title, and comment and view counts. Icons
 * load through the library's default image loader, and rows reuse views through a ViewHolder tag.
 */
package com.weldanix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.garneto.activity.R;

public class MyInforAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private JsonNode strNode;
	private Activity context;
	private ImageLoader mImageLoader;
	
	public MyInforAdapter(Activity context , JsonNode json){
        this.context = context ;
        this.strNode = json;
        inflater = LayoutInflater.from(context);
        // The fully qualified name is needed because the helper class and the imported return type
        // share the simple name ImageLoader.
        mImageLoader = com.bridanor.android.ImageLoader.getDefaultImageLoader(context);
    }
	
	@Override
	public int getCount() {
		return strNode.size() ;
	}

	@Override
	public JsonNode getItem(int position) {
		return strNode.path(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		JsonNode json = getItem(position);
		ViewHolder holder = null ;
		if(view == null){
			view = inflater.inflate(R.layout.list_zixun, null);
			holder  =new ViewHolder();
			holder.infor_image = (ImageView) view.findViewById(R.id.infor_image);
			holder.infor_title = (TextView) view.findViewById(R.id.infor_title);
			holder.infor_num = (TextView) view.findViewById(R.id.infor_num);
			holder.infor_view = (TextView) view.findViewById(R.id.infor_view);
			view.setTag(holder);
		}else{
			holder  = (ViewHolder) view.getTag();
		}
		
		if(json != null){
			// asText on a JSON null gives the text "null", which this check catches; a missing
			// field reads as empty text instead. The else branch also replaces any image left on a
			// recycled row.
			if(!json.path("icon").asText().equals("null")){
	            // icon holds a path that is appended to the site root to form the image address.
	            mImageLoader.displayImage("http://www.shop.example" + json.path("icon").asText(), holder.infor_image);
	        }else{
	        	holder.infor_image.setImageResource(R.drawable.bg_image);
	        }
			holder.infor_title.setText(json.path("title").asText());
			// The count is wrapped in a label: a comment value of 12 shows as 评论(12).
			holder.infor_num.setText("评论(" + json.path("comment").asText() + ")");
			holder.infor_view.setText("阅读(" + json.path("view").asText() + ")");
		}
		return view;
	}
	
	private class ViewHolder{
		public ImageView infor_image;
		public TextView infor_title;
		public TextView infor_num;
		public TextView infor_view;
	}
}
