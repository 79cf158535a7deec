/*
 * Builds and runs a CREATE TABLE statement for one table through an open-helper subclass, then
 * offers small insert, update and lookup helpers on that table. A subclass sets tableName and
 * tablePrefix and implements initSQLite, which is expected to chain createTableStartSql, the
 * addFieldSql calls, createTableEndSql and execute. onCreate hands it the fresh database, and
 * onUpgrade drops the table and reruns onCreate. The shared sql buffer and fieldSQL list hold the
 * statement between these calls, and db must be set by onCreate or initDb before any query helper
 * runs.
 */
package com.bridanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsSQLite extends SQLiteOpenHelper
{
	// 打印数据库日志标记
	public static final String FLAG = "BRIDANOR-Database";
	// 数据库版本
	public static final int DB_VERSION = 2;
	/**
	 * Called from onCreate with the database being created; this.db is already assigned at that
	 * point, so execute() can use it.
	 */
	public abstract void initSQLite(SQLiteDatabase db);
	// 表名
	public String tableName="";
	// 表前缀
	public String tablePrefix="";
	// SQL语句
	public StringBuffer sql = new StringBuffer();
	// 数据库
	protected SQLiteDatabase db=null;
	// SQL字段
	protected List<String> fieldSQL=new ArrayList<String>();

	public AbsSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(context, name, factory, version);
	}
	/**
	 * Opens the writable database lazily; getWritableDatabase may itself trigger onCreate or
	 * onUpgrade, which also assign db.
	 */
	public void initDb()
	{		
		if(db==null) db=this.getWritableDatabase();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Stored before initSQLite runs so that execute() works against this database rather than
		// a null field.
		this.db=db;
		initSQLite(db);
		Log.i(FLAG,"onCreate:"+sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// The prefix and name are joined with no separator, e.g. prefix "app_" and name "user"
		// give table app_user.
		String dropsql="DROP TABLE IF EXISTS "+tablePrefix+tableName;
		
		db.execSQL(dropsql);	
		Log.i(FLAG,"onUpgrade:"+dropsql);
		// Recreates the table through the subclass's initSQLite, so an upgrade discards every
		// existing row.
		onCreate(db);		
	}
	public void updateColumn(SQLiteDatabase db,String oldColumn,String newColumn,String typeColumn)
	{
		// Any failure of the statement is caught and printed, so callers get no signal that the
		// column was not changed.
		try {
			String altersql="ALTER TABLE "+tablePrefix+tableName+" CHANGE "+oldColumn+" "+newColumn+" " +typeColumn;
			db.execSQL(altersql);
			Log.e(FLAG,"onUpgrade:"+altersql);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	public AbsSQLite createTableStartSql()
	{		
		//创建表
		sql.append("CREATE TABLE IF NOT EXISTS "+tablePrefix+tableName+"(");	
		return this;
	}
	
	public AbsSQLite createTableEndSql()
	{		
		// Joins the column definitions with commas and no trailing comma, e.g. ["id INTEGER",
		// "name TEXT"] becomes "id INTEGER,name TEXT".
		for(int i=0;i<fieldSQL.size();i++)
		{
			if(i<fieldSQL.size()-1) 
			{
				sql.append(fieldSQL.get(i)).append(",");
			}
			else 
			{
				sql.append(fieldSQL.get(i));
			}
		}
		
		//结束
		sql.append(")");	
		
		return this;
	}
	
	public AbsSQLite addFieldSql(String fields,String fieldtype,boolean notNULL)
	{
		return addFieldSql(fields,fieldtype,notNULL,false);
	}
	public AbsSQLite addFieldSql(String fields,String fieldtype)
	{
		// Defaults to NOT NULL and not a primary key.
		return addFieldSql(fields,fieldtype,true);
	}
	public AbsSQLite addFieldSql(String fields,String fieldtype,boolean notNULL,boolean isPrimary)
	{
		// This local buffer shadows the sql field, so each definition waits in fieldSQL until
		// createTableEndSql; ("id","INTEGER",true,true) yields "id INTEGER NOT NULL primary key".
		StringBuffer sql=new StringBuffer();
		sql.append(fields +" "+fieldtype);
		if(notNULL) sql.append(" NOT NULL");
		if(isPrimary) sql.append(" primary key");
		fieldSQL.add(sql.toString());
		return this;
	}
	
	public void execute()
	{
		db.execSQL(sql.toString());
		// Emptying the buffer lets the same builder assemble another statement afterwards.
		sql.delete(0, sql.length());
	}
	
	// 按字段值查询
	public Cursor getField(String fieldWhere,String fieldValue)
	{
		// The column name is concatenated into the selection while the value is bound as a ?
		// argument.
		return db.query(getTableName(), null, fieldWhere+"=?", new String[]{fieldValue}, null, null, null, null);
	}
	
	// 设置字段值
	public int setField(String where, String[] whereArgs,String field,String value)
	{
		ContentValues cv=new ContentValues();
		cv.put(field, value);

		return db.update(getTableName(), cv,where, whereArgs);
	}
	
	// 添加
	public long add(ContentValues cv)
	{
		return db.insert(getTableName(), null, cv);
	}
	// 检查字段值是否存在
	public boolean haveVaule(String filed,String values)
	{
		return haveVaule(filed,new String[]{values});
	}
	// 检查字段值是否存在
	public boolean haveVaule(String filed,String[] values)
	{
		boolean exitHaving=false;		
		// Only one ? placeholder is written, so values is expected to hold exactly one bound
		// argument.
		Cursor cursor= db.query(tablePrefix+tableName, null,filed+"=?", values, null, null, null);
		// moveToFirst returns true when at least one row matched.
		exitHaving = cursor.moveToFirst();			
		Log.e("filed="+values+":",exitHaving+"");
		cursor.close();
		return exitHaving;
	}
	
	public String getTableName() {
		return tablePrefix+tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public void setTablePrefix(String tablePrefix) {
		this.tablePrefix = tablePrefix;
	}
	public SQLiteDatabase getDb() {
		return db;
	}
	// 插入数据
	public long insert( ContentValues cv)
	{
		long id=-1;
		// "id" is the nullColumnHack, so an empty ContentValues still inserts a row with id set to
		// NULL; insert returns -1 on error.
		id=db.insert( tablePrefix + tableName,"id", cv);
		Log.i("insert:", id+":"+cv.toString());
		return id;
	}
	// 插入数据
	public long insert(ContentValues cv,String primary)
	{
		long id=-1;
		id=db.insert( getTableName(),primary, cv);
		Log.i("insert:", id+":"+cv.toString());
		return id;
	}
	
	// 保存数据
	public int save(ContentValues cv, String whereClause)
	{
		int id=-1;
		// With null arguments the whereClause must carry its values inline; the result is the
		// number of rows changed.
		id=db.update( getTableName(), cv, whereClause, null);
		Log.i("save:", id+":"+cv.toString());
		return id;
	}
	
}
