package com.bridanor.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bridanor.db.Model;
import com.bridanor.db.OnTableNotExistListener;
import com.bridanor.db.TableStruct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static key/value configuration. Values are kept in memory in mData, and an optional SQLite table
 * "config" holds name/value rows. Database rows reach mData only when dbAppend copies them.
 */
public class UserConfig implements IConfigFields {
	protected static Map<String,Object> mData = new HashMap<String, Object>();
	protected static Model model;
	public static final long VERSION = 115;
	/**
	 * 闪屏页面数据
	 */
	public static final Map<String, Object> SplashData = new HashMap<String, Object>();
	/**
	 * 登陆页面数据
	 */
	public static final Map<String, Object> LoginData = new HashMap<String, Object>();
	/**
	 * 启用数据库模型
	 * @param context
	 */
	public static final void enabledDb(Context context){
		model = new Model(context, "config.db", "config", new OnTableNotExistListener() {
			@Override
			public void onCreateTable(Model mModel) {
				// The table stores name (varchar 48) and value (text), the only two columns read
				// and written in this class.
				mModel.createTable(new TableStruct("config").begin()
						.putVarcharField("name", 48)
						.putTextField("value")
						.end());
			}
		});
	}
	/**
	 * 数据库追加
	 */
	public static final void dbAppend(){
		if(model == null)
			return;
		List<ContentValues> list = model.selectList();
		ContentValues temp = null;
		for(int i = 0;i < list.size();i++){
			temp = list.get(i);
			// Database values arrive as Strings, so the typed getters parse them. Rows are read in
			// order, so with a duplicate name the last row wins.
			UserConfig.mData.put(temp.getAsString("name"),temp.getAsString("value"));
		}
	}
	/**
	 * 设置配置项
	 * 当前操作会覆盖配置中已有的所有配置项
	 * @param value 要传入的参数
	 * @return true 设置成功
	 */
	public static final boolean setConfig(Map<String,Object> value){
		if(value == null){
			new Exception("要传递的参数不能为null!").printStackTrace();
			return false;
		}
		// This keeps the caller's map itself, not a copy. Earlier entries are dropped, and later
		// changes the caller makes to that map show up here.
		mData = value;
		return true;
	}
	/**
	 * 向配置项中追加子项
	 * @param value 要追加配置项
	 * @return true 追加成功
	 */
	public static final boolean append(Map<String,Object> value){
		if(value == null){
			new Exception("要传递的参数不能为null!").printStackTrace();
			return false;
		}
		Iterator<Map.Entry<String, Object>> iterator = value.entrySet().iterator();
		Map.Entry<String, Object> temp = null;
		while (iterator.hasNext()) {
			temp = iterator.next();
			mData.put(temp.getKey(), temp.getValue());
		}
		return true;
	}
	/**
	 * 向配置项中追加子项
	 * @param key 键名
	 * @param value 键值
	 */
	public static final boolean put(String key,Object value){
		// Null values are rejected here, but append, setConfig and dbAppend can still store null.
		if(key == null || key.equals("")){
			new Exception("键名不能为null或空!").printStackTrace();
			return false;
		}
		if(value == null){
			new Exception("键值不能为null!").printStackTrace();
			return false;
		}else{
			mData.put(key, value);
		}
		return true;
	}
	/**
	 * 移除配置项
	 * @param key 
	 */
	public static final void remove(String key){
		mData.remove(key);
	}
	/**
	 * 向配置项中追加子项
	 * @param key 键名
	 * @param value 键值
	 */
	public static final boolean putDb(String key,String value){
		boolean isOk = false;
		if(model == null){
			new Exception("数据库模型model未初始化,请调用'enabledDb'方法启用数据库模型。").printStackTrace();
		}else{
			if(key == null || key.equals("")){
				new Exception("键名不能为null或空!").printStackTrace();
			}else{
				if(value == null){
					new Exception("键值不能为null!").printStackTrace();
				}else{
					ContentValues options = new ContentValues();
					options.put("name", key);
					options.put("value", value);
					// 转义单引号,防止键名破坏查询条件
					String where = "name='"+key.replace("'", "''")+"'";
					// The lookup decides between updating the existing row and inserting a new
					// one. Either path reports failure when the model call returns 0.
					if(model.where(where).find().moveToNext()){
						long result = model.where(where).save(options);
						isOk = result == 0?false:true;
					}else{
						long result = model.add(options);
						isOk = result == 0?false:true;
					}
				}
			}
		}
		return isOk;
	}
	/**
	 * 获取数据库中的值
	 * @param key
	 * @return
	 */
	public static final String getDbString(String key){
		// Stays "" when the model is missing, the key is bad or no row matches. An empty stored
		// value therefore looks the same as an absent one, and the getDb* getters return their
		// default in all these cases.
		String temp = "";
		if(model == null){
			new Exception("数据库模型model未初始化,请调用'enabledDb'方法启用数据库模型。").printStackTrace();
		}else{
			if(key == null || key.equals("")){
				new Exception("键名不能为null或空!").printStackTrace();
			}else{
				// 转义单引号,防止键名破坏查询条件
				Cursor cursor = model.where("name='"+key.replace("'", "''")+"'").find();
				if(cursor.moveToNext()) 
					temp = cursor.getString(cursor.getColumnIndex("value"));
			}
		}
		return temp;
	}
	/**
	 * 获取short值
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final int getDbShort(String key,short defaultValue){
		String temp = getDbString(key);
		if(!temp.equals(""))
			defaultValue = Short.valueOf(temp);
		return defaultValue;
	}
	/**
	 * 获取long值,
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final long getDbLong(String key,long defaultValue){
		String temp = getDbString(key);
		if(!temp.equals(""))
			defaultValue = Long.valueOf(temp);
		return defaultValue;
	}
	/**
	 * 获取float值,
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final float getDbFloat(String key,float defaultValue){
		String temp = getDbString(key);
		if(!temp.equals(""))
			defaultValue = Float.valueOf(temp);
		return defaultValue;
	}
	/**
	 * 获取double值,
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final double getDbDouble(String key,double defaultValue){
		String temp = getDbString(key);
		if(!temp.equals("")){
			defaultValue = Double.valueOf(temp);
		}
		return defaultValue;
	}
	/**
	 * 获取boolean值,
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final boolean getDbBoolean(String key,boolean defaultValue){
		String temp = getDbString(key);
		if(!temp.equals(""))
			defaultValue = Boolean.valueOf(temp);
		return defaultValue;
	}
	/**
	 * 获取指定名的值
	 * @param key 键名
	 * @return 要获取的对象
	 */
	public static final Object getObject(String key){
		Object temp = null;
		if(key == null)
			new Exception("要传递的参数不能为null!").printStackTrace();
		else if(key.equals(""))
			new Exception("要传递的参数不能为空!").printStackTrace();
		else
			temp = mData.get(key);
		return temp;
	}
	@SuppressWarnings("unchecked")
	/**
	 * 获取指定名的值
	 * @param key 键名
	 * @return 要获取的对象
	 */
	public static final <T extends Object> T get(String key){
		Object temp = null;
		if(key == null)
			new Exception("要传递的参数不能为null!").printStackTrace();
		else if(key.equals(""))
			new Exception("要传递的参数不能为空!").printStackTrace();
		else if(mData.containsKey(key))
			temp = mData.get(key);
		return (T) temp;
	}
	/**
	 * 获取String值,
	 * @param key 键名
	 * @return 键值
	 */
	public static final String getString(String key){
		Object temp = getObject(key);
		return temp == null?"":temp instanceof String?(String)temp:temp.toString();
	}
	/**
	 * 获取int值,
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final int getInt(String key,int defaultValue){
		Object temp = getObject(key);
		if(temp != null){
			// Long, Float and Double are narrowed, so 3.9 becomes 3. A String that is not an
			// integer throws NumberFormatException, and unlisted types return defaultValue.
			if(temp instanceof Integer)
				defaultValue = (Integer) temp;
			else if(temp instanceof String)
				defaultValue = Integer.valueOf((String)temp);
			else if(temp instanceof Long)
				defaultValue = ((Long)temp).intValue();
			else if(temp instanceof Float)
				defaultValue = ((Float)temp).intValue();
			else if(temp instanceof Double)
				defaultValue = ((Double)temp).intValue();
			else if(temp instanceof Short)
				defaultValue = ((Short)temp).intValue();
			else if(temp instanceof Boolean)
				defaultValue = ((Boolean)temp)?1:0;
		}
		return defaultValue;
	}
	/**
	 * 获取float值,
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final float getFloat(String key,float defaultValue){
		Object temp = getObject(key);
		if(temp != null){
			if(temp instanceof Float)
				defaultValue = ((Float)temp).floatValue();
			else if(temp instanceof String)
				defaultValue = Float.valueOf((String)temp);
			else if(temp instanceof Double)
				defaultValue = ((Double)temp).floatValue();
			else if(temp instanceof Integer)
				defaultValue = ((Integer)temp).intValue();
			else if(temp instanceof Long)
				defaultValue = ((Long)temp).floatValue();
			else if(temp instanceof Short)
				defaultValue = ((Short)temp).floatValue();
			else if(temp instanceof Boolean)
				defaultValue = ((Boolean)temp)?1:0;
		}
		return defaultValue;
	}
	/**
	 * 获取boolean值,
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final boolean getBoolean(String key,boolean defaultValue){
		// A missing key gives false, not defaultValue. defaultValue is used only for types not
		// listed below.
		boolean isOk = false;
		Object temp = getObject(key);
		if(temp == null)
			isOk = false;
		else if(temp instanceof Boolean)
			isOk = ((Boolean)temp).booleanValue();
		else if(temp instanceof String){
			// Any String other than "false" counts as true, including "0" and "".
			if(temp.equals("false"))
				isOk = false;
			else
				isOk = true;
		}else if(temp instanceof Integer){
			isOk = ((Integer)temp) == 0?false:true;
		}
		else if(temp instanceof Long)
			isOk = ((Long)temp).intValue() == 0?false:true;
		else if(temp instanceof Float)
			isOk = ((Float)temp).intValue() == 0?false:true;
		else if(temp instanceof Double)
			isOk = ((Double)temp).intValue() == 0?false:true;
		else if(temp instanceof Short)
			isOk = ((Short)temp).intValue() == 0?false:true;
		else
			isOk = defaultValue;
		return isOk;
	}
	/**
	 * 获取double值,
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final double getDouble(String key,double defaultValue){
		Object temp = getObject(key);
		if(temp != null){
			if(temp instanceof Double)
				defaultValue = ((Double)temp).doubleValue();
			else if(temp instanceof String)
				defaultValue = Double.valueOf((String)temp);
			else if(temp instanceof Float)
				defaultValue = ((Float)temp).floatValue();
			else if(temp instanceof Integer)
				defaultValue = ((Integer)temp).intValue();
			else if(temp instanceof Long)
				defaultValue = ((Long)temp).floatValue();
			else if(temp instanceof Short)
				defaultValue = ((Short)temp).floatValue();
			else if(temp instanceof Boolean)
				defaultValue = ((Boolean)temp)?1:0;
		}
		return defaultValue;
	}
	/**
	 * 获取short值,
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final short getShort(String key,short defaultValue){
		Object temp = getObject(key);
		if(temp != null){
			if(temp instanceof Short)
				defaultValue = ((Short)temp).shortValue();
			else if(temp instanceof String)
				defaultValue = Integer.valueOf((String)temp).shortValue();
			else if(temp instanceof Integer)
				defaultValue = ((Integer)temp).shortValue();
			else if(temp instanceof Float)
				defaultValue = ((Float)temp).shortValue();
			else if(temp instanceof Double)
				defaultValue = ((Double)temp).shortValue();
			else if(temp instanceof Long)
				defaultValue = ((Long)temp).shortValue();
			else if(temp instanceof Boolean)
				defaultValue = (short) (((Boolean)temp)?1:0);
		}
		return defaultValue;
	}
	/**
	 * 获取long值,
	 * @param key 键名
	 * @param defaultValue 默认值
	 * @return 键值
	 */
	public static final long getLong(String key,long defaultValue){
		Object temp = getObject(key);
		if(temp != null){
			if(temp instanceof Long)
				defaultValue = (Long)temp;
			else if(temp instanceof String)
				defaultValue = Long.valueOf((String)temp);
			else if(temp instanceof Integer)
				defaultValue = ((Integer)temp);
			else if(temp instanceof Short)
				defaultValue = ((Short)temp);
			else if(temp instanceof Float)
				defaultValue = ((Float)temp).longValue();
			else if(temp instanceof Double)
				defaultValue = ((Double)temp).longValue();
			else if(temp instanceof Boolean)
				defaultValue = ((Boolean)temp)?1:0;
		}
		return defaultValue;
	}
	/**
	 * 获取List<Object>值,没有就返回null
	 * @param key 键名
	 * @return 键值
	 */
	public static final List<?> getList(String key){
		return get(key);
	}
	/**
	 * 获取List<Object>值,没有就返回null
	 * @param key 键名
	 * @return 键值
	 */
	public static final List<Object> getListObject(String key){
		Object temp = getObject(key);
		// The element type is not checked here. A mismatch shows up only when the caller reads an
		// element.
		return (List<Object>) temp;
	}
	/**
	 * 获取List<String>值,没有就返回null
	 * @param key 键名
	 * @return 键值
	 */
	
	public static final List<String> getListString(String key){
		Object temp = getObject(key);
		return (List<String>) temp;
	}

	/**
	 * 获取Map<Object, Object>值,没有就返回null
	 * @param key 键名
	 * @return 键值
	 */
	public static final Map<?,?> getMap(String key){
		return get(key);
	}
	/**
	 * 获取Map<String,Object>值,没有就返回null
	 * @param key 键名
	 * @return 键值
	 */
	@SuppressWarnings("unchecked")
	public static final Map<String,Object> getMapObject(String key){
		Object temp = getObject(key);
		return (Map<String, Object>) temp;
	}
	/**
	 * 获取Map<String,String>值,没有就返回null
	 * @param key 键名
	 * @return 键值
	 */
	@SuppressWarnings("unchecked")
	public static final Map<String,String> getMapString(String key){
		Object temp = getObject(key);
		return (Map<String,String>) temp;
	}
}
