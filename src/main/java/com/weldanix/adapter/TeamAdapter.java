/*
 * Turns a JSON array into list rows, one row per element, using the list_downman layout. getView
 * inflates a row only when none is offered for reuse, caches its six views in a ViewHolder stored
 * as the row's tag, and then fills them from the element's nickname, frd_id, frd_name and sign
 * text. The state and header fields pick the picture: state 1 shows the header image loaded from
 * the site's base address, or a local icon when header is null, and any other state shows a
 * default header icon.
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

public class TeamAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private JsonNode listNode;
	private ImageLoader mImageLoader;

	public TeamAdapter(Activity context, JsonNode json) {
		this.context = context;
		this.listNode = json;
		inflater = LayoutInflater.from(context);
		mImageLoader = com.bridanor.android.ImageLoader.getDefaultImageLoader(context);
	}

	public int getCount() {
		return listNode.size();
	}

	public JsonNode getItem(int position) {
		// For an index past the end, path returns a missing node rather than null, so that row's
		// text fields read as empty strings.
		return listNode.path(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		JsonNode json = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_downman, null);
			holder = new ViewHolder();

			holder.man_image = (ImageView) convertView
					.findViewById(R.id.man_image);
			holder.man_username = (TextView) convertView
					.findViewById(R.id.man_username);
			holder.man_state = (TextView) convertView
					.findViewById(R.id.man_state);
			holder.man_userid = (TextView) convertView
					.findViewById(R.id.man_userid);
			holder.man_nickname = (TextView) convertView
					.findViewById(R.id.man_nickname);
			holder.man_sgin = (TextView) convertView.findViewById(R.id.man_sgin);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (json != null) {
			// asInt gives 0 for a missing or non-numeric state, so only an explicit 1 takes this
			// branch; both branches set the image and the state label, so a recycled row keeps
			// nothing from the element it showed before.
			if(json.path("state").asInt()==1)
			{
				holder.man_state.setText("在线");
				if(!json.path("header").asText().equals("null"))
				   mImageLoader.displayImage("http://www.infoportal.example"+json.path("header").asText(), holder.man_image);
			   else{
				   holder.man_image.setImageResource(R.drawable.icon);
			   }
			}else{
				holder.man_image.setImageResource(R.drawable.icon_header);
				holder.man_state.setText("");
			}
			holder.man_nickname.setText(json.path("nickname").asText());
			holder.man_userid.setText(json.path("frd_id").asText());
			holder.man_username.setText(json.path("frd_name").asText());
			holder.man_sgin.setText(json.path("sign").asText());
		}
		return convertView;
	}

	private class ViewHolder {

		public ImageView man_image;
		public TextView man_username;
		public TextView man_state;
		public TextView man_userid;
		public TextView man_nickname;
		public TextView man_sgin;

	}



}
