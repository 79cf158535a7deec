/*
 * SQLite helper for the mesh_url_log table with url, request_date and cache_time columns, defined
 * through the AbsSQLite builder chain.
 */
package com.bridanor.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * URL数据库
 *
 */
class UrlSQLite extends AbsSQLite {

    public UrlSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        setTableName("mesh_url_log");
    }

    public static final String DB_NAME = "mesh_url_log.db";

    @Override
    public void initSQLite(SQLiteDatabase db) {
        // The table name is set again here, as well as in the constructor, before the create
        // statement is built.
        setTableName("mesh_url_log");
        createTableStartSql()
                .addFieldSql("url", "TEXT", true, true)
                .addFieldSql("request_date", "INT(11)")
                .addFieldSql("cache_time", "INT(11)")
                .createTableEndSql()
                .execute();
    }
}
