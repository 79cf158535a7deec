/*
 * Wraps one SQLite database file opened through the Context with a chainable query builder over a
 * current table. Clause setters such as where, field, order, limit, group and having store strings
 * in the options map; add, select, save() and delete() then read them and clear the map, so each
 * builder chain applies to a single operation. The constructor opens the file, asks an
 * OnTableNotExistListener to create the table when it is missing, and then makes it the current
 * table. Rows come back as a Cursor, ContentValues or string maps, with every column read as a
 * string.
 */
package com.bridanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Model implements IModelFields
{	
	public final static String DataBaseName="";
	protected SQLiteDatabase db;
	/**
	 * Holds the pending clauses keyed by IModelFields names; it is shared by all calls on this
	 * instance and cleared by add, select, save() and delete().
	 */
	protected final Map<String, String> options=new HashMap<String, String>();
	protected String mLastSql="";
	protected Exception mError=null;
	protected String mTable="";
	protected Map<String, Map<String, String>> mFieldsInfo=null;
	public static boolean IS_DEBUG=false;
	public Model(Context context,String dbFileName,String noExistTable,OnTableNotExistListener linstener) {
		// With a null context no database is opened, and db stays null until setDb is called.
		if(context!=null)
		{				
			db=context.openOrCreateDatabase(dbFileName, Context.MODE_PRIVATE, null);
			// The listener runs before table() is assigned, so inside onCreateTable the model's
			// table() still returns an empty string.
			if(!tabbleIsExist(noExistTable) && linstener!=null)
				linstener.onCreateTable(this);	
			table(noExistTable);
		}
	}
	public Model(Context context,String dbFileName,String noExistTable) 
	{
		this(context,dbFileName,noExistTable,null);
	}
	public boolean tabbleIsExist(String tableName)
	{
		boolean result = false;
		// Null or empty names report false without querying.
		if (tableName == null || tableName.equals("")) return false;
		try
		{
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			// The name is trimmed and bound as an argument; any exception is printed and the table
			// is reported as absent.
			Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
			if (cursor.moveToNext()) 
			{
				int count = cursor.getInt(0);
				if (count > 0) result = true;
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public void close()
	{
		if(db!=null) db.close();
	}
	
	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
	public SQLiteDatabase getDb() {
		return db;
	}
	public Model table(String table)
	{
		mTable=table;
		return this;
	}
	public String table()
	{
		return mTable;
	}
	public Model where(String where)
	{
		options.put(IModelFields.SQL_WHERE, where);
		return this;
	}
	public String where()
	{
		return options.get(IModelFields.SQL_WHERE);
		
	}
	public Model field(String field)
	{
		options.put(IModelFields.SQL_FIELD, field);
		return this;
	}
	public String field()
	{
		return options.get(IModelFields.SQL_FIELD);
		
	}
	public Model order(String order)
	{
		options.put(IModelFields.SQL_ORDER, order);
		return this;
	}
	public String order()
	{
		return options.get(IModelFields.SQL_ORDER);
		
	}
	public Model limit(String limit)
	{
		options.put(IModelFields.SQL_LIMIT, limit);
		
		return this;
	}
	public String limit()
	{
		return options.get(IModelFields.SQL_LIMIT);
	}
	
	public Model page(int page)
	{
		// Reads the page size from the current limit, so limit must already hold a plain integer;
		// pages count from zero, e.g. limit "10" and page(2) give "20,10", skipping 20 rows and
		// returning 10.
		int size=Integer.valueOf(options.get(IModelFields.SQL_LIMIT));
		int num=page*size;
		
		String limit=String.valueOf(num)+","+size;
		options.put(IModelFields.SQL_LIMIT, limit);

		return this;
	}
	
	public Model group(String group)
	{
		options.put(IModelFields.SQL_GROUP, group);
		return this;
	}
	public String group()
	{
		return options.get(IModelFields.SQL_GROUP);
		
	}
	
	public Model having(String having)
	{
		options.put(IModelFields.SQL_HAVING, having);
		return this;
	}
	public String having()
	{
		return options.get(IModelFields.SQL_HAVING);		
	}
	
	public synchronized long add(ContentValues cValue)
	{
		// Clearing here discards any clauses set before the insert, since an insert uses none of
		// them.
		long lastid=db.insert(table(), null, cValue);
		options.clear();
		return lastid;
	}
	
	public int delete()
	{
		// Uses the stored where clause with no bound arguments; a null clause makes
		// SQLiteDatabase.delete remove every row of the table.
		int flag=delete(where(),null);
		options.clear();
		return flag;
	}
	
	/**
	 * Leaves options untouched, unlike the no-argument form.
	 */
	public synchronized int delete(String whereClause,String[] args)
	{
		return db.delete(table(), whereClause, args);
	}
	
	public int save(ContentValues values)
	{
		// As with delete(), an unset where clause makes the update apply to every row.
		int flag=save(values,where(),null);
		options.clear();
		return flag;
	}
	
	public synchronized int save(ContentValues values, String whereClause ,String[] whereArgs)
	{
		return db.update(table(), values, whereClause, whereArgs);
	}
	
	public Cursor rawQuery(String sql)
	{
		return rawQuery(sql,null);
	}
	public synchronized Cursor rawQuery(String sql,String[] selectionArgs)
	{
		return db.rawQuery(sql, selectionArgs);
	}
	public synchronized Cursor query(String[] columns, String selection,String[] selectionArgs, 
			String groupBy, 
			String having,String orderBy, String limit)
	{
		return db.query(table(), columns,selection,selectionArgs, groupBy, having, orderBy,limit);
	}
	
	public Cursor select()
	{
		// Despite its name this holds the column list: field("id,name") selects columns id and
		// name, while an unset or empty field passes null and returns all columns.
		String[] where=null;
		if(field()!=null && !field().equals(""))
			where=field().split(",");
		// Options are cleared only after the query is built, so the returned Cursor is unaffected;
		// the caller must close it.
		Cursor c = query(where,where(), null, group(),having() , order(), limit());
		options.clear();
		return c;
	}
	
	public Cursor find()
	{
		// "0,1" means offset 0 and count 1; it replaces any limit set earlier in the chain.
		limit("0,1");
		return select();
	}
	
	public List<ContentValues> selectList()
	{
		Cursor cursor=select();
		List<ContentValues>	result=	new ArrayList<ContentValues>();

		// Column indexes are looked up once before the row loop rather than once per row.
		String[] column=cursor.getColumnNames();
		int[] index=new int[column.length];
		for(int i=0;i<column.length;i++)
			index[i]=cursor.getColumnIndex(column[i]);
		
		while (cursor.moveToNext())
		{
		   ContentValues temp=new ContentValues();
		   for(int i=0;i<column.length;i++)
		   {		
			   // Every value is read with getString, so numbers come back as text.
			   temp.put(column[i], cursor.getString(index[i]));
		   }
		   
		   result.add(temp);
		}
		cursor.close();
		
		return result;
	}
	
	public List<Map<String, String>> selectMap()
	{
		Cursor cursor=select();
		List<Map<String, String>>	result=	new ArrayList<Map<String,String>>();

		String[] column=cursor.getColumnNames();
		int[] index=new int[column.length];
		for(int i=0;i<column.length;i++)
			index[i]=cursor.getColumnIndex(column[i]);
		
		while (cursor.moveToNext())
		{
		   Map<String, String> temp=new HashMap<String, String>();
		   for(int i=0;i<column.length;i++)
		   {		
			   temp.put(column[i], cursor.getString(index[i]));
		   }
		   
		   result.add(temp);
		}
		cursor.close();
		
		return result;
	}
	
	public ContentValues findContentValues()
	{
		Cursor cursor=find();
		ContentValues	temp=	new ContentValues();

		String[] column=cursor.getColumnNames();
		int[] index=new int[column.length];
		for(int i=0;i<column.length;i++)
			index[i]=cursor.getColumnIndex(column[i]);
		
		// Only the first row is read; with no match the returned ContentValues is empty rather
		// than null.
		if(cursor.moveToNext())
		{
		   
		   for(int i=0;i<column.length;i++)
		   {		
			   temp.put(column[i], cursor.getString(index[i]));
		   }
		
		}
		cursor.close();
		return temp;
	}
	
	public Map<String, String> findMap()
	{
		Cursor cursor=find();
		Map<String, String>	temp=	new HashMap<String,String>();

		String[] column=cursor.getColumnNames();
		int[] index=new int[column.length];
		for(int i=0;i<column.length;i++)
			index[i]=cursor.getColumnIndex(column[i]);
		
		// With no matching row the map is returned empty.
		if(cursor.moveToNext())
		{
		   
		   for(int i=0;i<column.length;i++)
		   {		
			   temp.put(column[i], cursor.getString(index[i]));
		   }
		
		}
		cursor.close();
		return temp;
	}
	
	public ContentValues getFieldContentValues(String fldName,String value)
	{
		// 转义单引号
		where("`"+fldName+"`='"+String.valueOf(value).replace("'", "''")+"'");
		return findContentValues();
	}
	
	public Map<String, String> getFieldMap(String fldName,String value)
	{
		// 转义单引号
		where("`"+fldName+"`='"+String.valueOf(value).replace("'", "''")+"'");
		return findMap();
	}
	
	public void execute(String sql)
	{		
		db.execSQL(sql);	
	}
	
	public boolean createTable(TableStruct table)
	{
		// Only a TableStruct closed with end() is executed; an SQLException is printed and
		// reported as false.
		if(table.isEnd())
		{
			try 
			{
				db.execSQL(table.toString());	
				return true;
			} catch (SQLException e) 
			{
				e.printStackTrace();
			}	
		}
		return false;
	}
}
