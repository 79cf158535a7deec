/*
 * Keeps the order address list as a Jackson tree, shared under the UserConfig key "OrderAddress".
 * main() reads that key: if it holds JSON text, the text is parsed and the parsed node replaces
 * it, and if it already holds a node, that node is reused. setData, addItem, delItem and clear
 * change the in-memory list and put it back under the same key at once. Each then starts a
 * background thread that writes the JSON text, or an empty string for clear, to the database with
 * putDb.
 */
package com.weldanix.activity.Action;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.bridanor.action.Action;
import com.bridanor.android.UserConfig;

import java.io.IOException;

//收货地址列表，缓存在 UserConfig 中并写入数据库
public class OrderAddressAction extends Action {
		protected JsonNode mData;
		@Override
		public void main(Object data) {
			super.main(data);
			String Address;
			if(UserConfig.get("OrderAddress") instanceof String){
				Address = UserConfig.get("OrderAddress");
				try {
					// When parsing fails, only the stack trace is printed, so mData keeps its
					// earlier value and the text stays in UserConfig.
					mData = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readTree(Address);
					// Storing the parsed node means later calls take the JsonNode branch and skip
					// parsing.
					UserConfig.put("OrderAddress", mData);
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(UserConfig.get("OrderAddress") instanceof JsonNode){
				mData = UserConfig.get("OrderAddress");
			}
		}
		public JsonNode getData(){
			return mData;
		}
		public void setData(final JsonNode data){
			mData = data;
			UserConfig.put("OrderAddress", data);
			new Thread(){
				@Override
				public void run() {
					// The thread captures the parameter rather than mData, so it saves the node
					// passed to this call.
					UserConfig.putDb("OrderAddress", data.toString());
				}
			}.start();
		}
		public void addItem(JsonNode item){
			// After clear(), or with no stored list, the item starts a new list.
			if (!(mData instanceof ArrayNode)) {
				mData = new ObjectMapper().createArrayNode();
			}
			((ArrayNode) mData).insert(0, item);
			UserConfig.put("OrderAddress", mData);
			new Thread(){
				@Override
				public void run() {
					// mData is read when the thread runs, so the database gets the list as it
					// stands at that moment, later changes included.
					UserConfig.putDb("OrderAddress", mData.toString());
				}
			}.start();
		}
		public void clear(){
			mData = null;
			UserConfig.put("OrderAddress", null);
			new Thread(){
				@Override
				public void run() {
					UserConfig.putDb("OrderAddress", "");
				}
			}.start();
			
		}
		public void delItem(int id){
			((ArrayNode) mData).remove(id);
			UserConfig.put("OrderAddress", mData);
			new Thread(){
				@Override
				public void run() {
					UserConfig.putDb("OrderAddress", mData.toString());
				}
			}.start();
		}
	}
