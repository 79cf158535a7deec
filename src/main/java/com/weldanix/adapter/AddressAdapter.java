/*
 * Shows a JSON array of addresses in a list, one row per element, with the realname, address and
 * phone fields. Each row view is inflated once and reused through a ViewHolder kept as the view's
 * tag. mSelect and isShowBox set the checkbox state and visibility. Nothing in this class changes
 * either value, so the boxes stay invisible.
 */
package com.weldanix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;

import net.garneto.activity.R;

public class AddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private JsonNode strNode;
	private Activity context;
	private enum CheckBoxState{Normal,CheckAll,NotCheckAll};
	private CheckBoxState mSelect = CheckBoxState.Normal;
	private boolean isShowBox = false;
	public AddressAdapter(Activity context , JsonNode json){
        this.context = context ;
        this.strNode = json;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount() {
		// size() counts array elements; a value node gives 0, so the list shows no rows.
		return strNode.size() ;
	}

	@Override
	public JsonNode getItem(int position) {
		// path never returns null: an index past the end gives a missing node whose fields read as
		// empty text.
		return strNode.path(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final JsonNode json = getItem(position);
		ViewHolder holder = null ;
		if(view == null){
			view = inflater.inflate(R.layout.list_addr, null);
			holder  =new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.list_addr_name);
			holder.addr = (TextView) view.findViewById(R.id.list_addr_addr);
			holder.tel = (TextView) view.findViewById(R.id.list_addr_tel);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			holder.delete = (TextView) view.findViewById(R.id.addr_delete);
			holder.change = (TextView) view.findViewById(R.id.addr_change);
			view.setTag(holder);
		}else{
			holder  = (ViewHolder) view.getTag();
		}
		
		if(json != null){
			// CheckAll and NotCheckAll force the box and overwrite the holder's flag. Normal
			// restores that flag, which belongs to the recycled view, not to the list position.
			if(mSelect == CheckBoxState.CheckAll){
				holder.checkBox.setChecked(true);
				holder.Checked = true;
			}else if(mSelect == CheckBoxState.NotCheckAll){
				holder.checkBox.setChecked(false);
				holder.Checked = false;
			}else{
				holder.checkBox.setChecked(holder.Checked);
			}
			// INVISIBLE keeps the box's space in the layout, so row text does not shift when the
			// boxes appear.
			holder.checkBox.setVisibility(isShowBox ? View.VISIBLE:View.INVISIBLE);
			holder.name.setText(json.path("realname").asText());
			holder.addr.setText(json.path("address").asText());
			holder.tel.setText(json.path("phone").asText());
			
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		return view;
	}
	
	private class ViewHolder{
		public boolean Checked = false;
		public TextView name;
		public TextView addr;
		public TextView tel;
		public TextView delete;
		public TextView change;
		public CheckBox checkBox;
	}

}
