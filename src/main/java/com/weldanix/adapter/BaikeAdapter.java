/*
 * Shows a JSON array of entries as rows with a title and a description, reusing row views through
 * a ViewHolder tag. Rows alternate between two background colours by position.
 */
package com.weldanix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.weldanix.utils.MyColor;

import net.garneto.activity.R;

public class BaikeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private JsonNode strNode;
	private Activity context;
	private int[] colors = {MyColor.COLOR5,MyColor.COLOR3};
	
	public BaikeAdapter(Activity context , JsonNode json){
        this.context = context ;
        this.strNode = json;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount() {
		return strNode.size() ;
	}

	@Override
	public JsonNode getItem(int position) {
		// path gives a missing node instead of null, so the null check below passes and missing
		// fields show as empty text.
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
			view = inflater.inflate(R.layout.list_baike, null);
			holder  =new ViewHolder();
			holder.tv_title = (TextView) view.findViewById(R.id.infor_title);
			holder.tv_content = (TextView) view.findViewById(R.id.infor_content);
			view.setTag(holder);
		}else{
			holder  = (ViewHolder) view.getTag();
		}
		
		if(json != null){
			holder.tv_title.setText(json.path("title").asText());
			holder.tv_content.setText(json.path("description").asText());
			
			// Position modulo 2 picks the colour: rows 0, 2, 4 get COLOR5 and rows 1, 3, 5 get
			// COLOR3. It is set on every bind, so a recycled view never keeps the colour of its
			// old row.
			int colorPos = position % colors.length;
			view.setBackgroundColor(colors[colorPos]);
		}
		return view;
	}
	
	private class ViewHolder{
		public TextView tv_title;
		public TextView tv_content;
	}
}
