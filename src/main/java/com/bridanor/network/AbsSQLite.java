/*
 * Abstract SQLiteOpenHelper base for one table named tablePrefix + tableName. Subclasses build its
 * schema in initSQLite by chaining createTableStartSql, addFieldSql and createTableEndSql, then
 * calling execute. initDb opens the database lazily, and every query helper dereferences db, so
 * initDb (or onCreate) must run first. An upgrade drops that table and rebuilds it through
 * onCreate. The sql and fieldSQL builder state is shared across those calls.
 */
package com.bridanor.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public  abstract class AbsSQLite extends SQLiteOpenHelper {
	public static final String FLAG = "BRIDANOR-Database";
	/**
	 * Passed as the version by callers such as CacheThreadClient. Raising it makes
	 * SQLiteOpenHelper run onUpgrade on databases stored with a lower version.
	 */
	public static final int DB_VERSION = 2;
	protected SQLiteDatabase db=null;
	public String tableName="";
	public String tablePrefix="";
	public StringBuffer sql = new StringBuffer();
	/**
	 * Column definitions are never removed, so every createTableEndSql call emits all columns
	 * added so far.
	 */
	protected List<String> fieldSQL = new ArrayList<String>();

	public AbsSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);

	}
	public void initDb(){
		// getWritableDatabase may call onCreate or onUpgrade on first open, before it returns.
		if(db==null)
			 db= this.getWritableDatabase();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Stored here because onCreate runs inside getWritableDatabase, before initDb has assigned
		// db, so initSQLite's execute needs it.
		this.db = db;
		initSQLite(db);
		Log.i(FLAG, "onCreate:"+sql);
	}
	public abstract void initSQLite(SQLiteDatabase db);
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		    StringBuffer drop = new StringBuffer(); 
			drop.append("DROP TABLE IF EXISTS ");
			drop.append(tablePrefix).append(tableName);
			// Dropping discards all rows of this one table, and onCreate then recreates it empty.
			database.execSQL(drop.toString());
			Log.i(FLAG, "onUpgrade:"+drop.toString());
		    onCreate(database);
	}
	public void updateColumn(SQLiteDatabase db,String oldColumn, String newColumn, String typeColumn) 
	{ 
	    try 
	    { 
	    	StringBuffer update = new StringBuffer();
	        update.append("ALTER TABLE ").append(tablePrefix).append(tableName);
	        update.append(" CHANGE") .append(" ");
	        update.append(oldColumn) .append(" ");
	        update.append(newColumn) .append(" ");
	        update.append(typeColumn);
	        // Any SQL error is caught and printed below, so callers get no signal of failure.
	        db.execSQL(update.toString());
	        Log.e(FLAG, "onUpgrade:"+update.toString());
	    } 
	    catch (Exception e) 
	    { 
	        e.printStackTrace();
	    } 
	} 
	public AbsSQLite createTableStartSql(){
		sql.append("CREATE TABLE IF NOT EXISTS "+tablePrefix+tableName+"(");
		return this;
	}
	
	public AbsSQLite createTableEndSql(){
		// Joins entries with commas, e.g. ["id INTEGER NOT NULL primary key","url TEXT NOT NULL"]
		// becomes "id INTEGER NOT NULL primary key,url TEXT NOT NULL)".
		for(int i=0;i<fieldSQL.size();i++){
			if(i<fieldSQL.size()-1){
				sql.append(fieldSQL.get(i)).append(",");
			}else{
				sql.append(fieldSQL.get(i));
			}
		}
		sql.append(")");
		
		return this;
	}
	public AbsSQLite addFieldSql(String name,String type){
		// Defaults to NOT NULL and not a primary key.
		return addFieldSql(name, type, true);
	}
    public AbsSQLite addFieldSql(String name,String type,boolean notNULL){
    	return addFieldSql(name, type, notNULL, false);
	}
    public AbsSQLite addFieldSql(String name,String type,boolean notNULL,boolean isPrimary){
    	// This local buffer shadows the sql field, so the column text only lands in fieldSQL until
    	// createTableEndSql joins it.
    	StringBuffer sql = new StringBuffer();
    	sql.append(name+" "+type);
		if(notNULL){
			sql.append(" NOT NULL");
		}
		if(isPrimary){
			sql.append(" primary key");
		}
		fieldSQL.add(sql.toString());
		return this;
	}
	public void execute(){
		db.execSQL(sql.toString());
		// Cleared after running so the next built statement starts empty.
		sql.delete(0, sql.length());
	}
	
	public Cursor getField(String field,String value){
		// value is bound as an argument, but field is spliced into the SQL and must be a column
		// name.
		return db.query(getTableName(), null, field+"=?", new String[]{value},null, null, null, null);
	}
	
	public int setField(String whereClause,String[] whereArgs,String field,String value){
		ContentValues cv = new ContentValues();
		cv.put(field, value);
		return db.update(getTableName(), cv, whereClause, whereArgs);
	}
	public long add(ContentValues values){
		return db.insert(getTableName(), null, values);
	}
	public boolean haveVaule(String filed,String value){
		return haveVaule(filed,new String[]{value});
	}
	public boolean haveVaule(String filed,String[] value){
		// True when at least one row matches. The cursor is closed before returning.
		Cursor cursor = db.query(tablePrefix+tableName, null, filed+"=?", value, null, null, null);
		boolean b = cursor.moveToFirst();
		Log.e("filed="+value+":", b+"");
		cursor.close();
		return b;
	}
	public String getTableName(){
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
	

	/**
	 * @return 新插入行的行ID，出错时为-1
	 */
	public long insert(ContentValues values) {
		// "id" is the null-column hack, letting an empty ContentValues still insert a row with id
		// set to NULL.
		long insert = db.insert(tablePrefix + tableName,"id",	 values);
		Log.i("insert:", insert+":"+values.toString());
		return insert;
	}
	public long insert(ContentValues values,String primary) {
		long insert = db.insert(getTableName(),primary,	 values);
		Log.i("insert:", insert+":"+values.toString());
		return insert;
	}

	/***
	 * 按条件更新数据库
	 * 
	 * @param values
	 * @param where WHERE 子句
	 * @return 受影响的行数
	 */
	public int save(ContentValues values, String where) {
		// No where arguments are bound, so values must be written into the clause, and a null
		// where updates every row.
		int i = db.update(getTableName(), values,	where, null);
		Log.i("save:", i+":"+values.toString());
		return i;
	}

}
