/*
 * Column type keywords that TableStruct's put methods append after a column name when building its
 * CREATE TABLE statement.
 */
package com.bridanor.db;

/**
 * 表结构字段类型
 */
public interface TableStructFields
{
	public static final String NULL="NULL";
	public static final String VARCHAR="VARCHAR";
	public static final String CHAR="CHAR";
	public static final String INTEGER="INTEGER";
	public static final String REAL="REAL";
	public static final String TEXT="TEXT";
	public static final String BLOB="BLOB";
	public static final String DATE="DATE";
	public static final String TIME="TIME";
}
