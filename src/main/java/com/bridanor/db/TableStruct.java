/*
 * Collects column definitions for one table and renders them into a CREATE TABLE IF NOT EXISTS
 * statement. Each put method stores a full "name type" definition keyed by column name, so a
 * repeated name replaces the earlier definition. end() marks the structure complete, and create,
 * like Model.createTable, runs the statement only after end() has been called.
 */
package com.bridanor.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TableStruct implements TableStructFields
{
	/**
	 * A TreeMap orders columns by name, not by insertion, e.g. fields "name" then "id" are emitted
	 * as id before name.
	 */
	protected final Map<String, String> mFields=new TreeMap<String, String>();
	protected String mTable;
	protected boolean isEnd=false;
	
	public TableStruct(String tableName) {
		mTable=tableName;
	}
	
	public TableStruct begin()
	{
		isEnd=false;
		return this;
	}
	
	public TableStruct putField(String field,String types)
	{
		// The stored value is the whole definition, e.g. putVarcharField("name",20) stores "name
		// VARCHAR(20)".
		mFields.put(field, field+" "+types);
		return this;
	}
	public TableStruct putPrimaryField(String field,String types)
	{
		return putField(field, types+" PRIMARY KEY");
	}
	public TableStruct putAutoincrementField(String field)
	{
		return putField(field, INTEGER+ " PRIMARY KEY AUTOINCREMENT");
	}
	public TableStruct putVarcharField(String field,int size)
	{
		return putField(field, VARCHAR+"("+size+")");
	}
	public TableStruct putCharField(String field,int size)
	{
		return putField(field, CHAR+"("+size+")");
	}
	public TableStruct putIntegerField(String field)
	{
		return putField(field, INTEGER);
	}
	public TableStruct putRealField(String field)
	{
		return putField(field, REAL);
	}
	public TableStruct putTextField(String field)
	{
		return putField(field, TEXT);
	}
	public TableStruct putBlobField(String field)
	{
		return putField(field, BLOB);
	}
	public TableStruct putDateField(String field)
	{
		return putField(field, DATE);
	}
	public TableStruct putTimeField(String field)
	{
		return putField(field, TIME);
	}
	public TableStruct remove(String field)
	{
		mFields.remove(field);
		return this;
	}
	
	
	public TableStruct end()
	{
		isEnd=true;
		return this;
	}
	
	public boolean isEnd() {
		return isEnd;
	}
	
	public void clear()
	{
		// Resets to an unfinished state with no fields and an empty table name.
		isEnd=false;
		mFields.clear();
		mTable="";
	}
	public int fieldNums()
	{
		return mFields.size();
	}
	public boolean create(SQLiteDatabase db)
	{
		// Without end() nothing runs and false is returned; an SQLException is printed and also
		// yields false.
		if(isEnd())
		{
			try 
			{
				db.execSQL(createSql());	
				return true;
			} catch (SQLException e) 
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	public boolean create(Model model)
	{
		return create(model.getDb());
	}
	private String createSql()
	{
		StringBuffer sb=new StringBuffer();
		sb.delete(0, sb.length());
		sb.append("CREATE TABLE IF NOT EXISTS ");
		// Backticks quote the table name, while column names are written unquoted.
		sb.append("`"+mTable+"`");
		sb.append(" ");
		sb.append("(");
		Iterator<Map.Entry<String, String>> it=mFields.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<String, String> temp=it.next();
			// Looks the value up again by its key, which gives the same string as temp.getValue().
			sb.append(mFields.get(temp.getKey()));
			sb.append(",");
		}
		// Drops the trailing comma; with no fields the statement ends in "()".
		if(mFields.size()>0)
			sb.deleteCharAt(sb.length()-1);
		sb.append(")");
		
		return sb.toString();
	}
	@Override
	public String toString()
	{
		return createSql();
	}
}
