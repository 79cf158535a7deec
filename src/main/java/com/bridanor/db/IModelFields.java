/*
 * Key names under which Model stores the clauses of a pending query in its options map until
 * select, save or delete reads them.
 */
package com.bridanor.db;

public interface IModelFields
{
	public final static String SQL_WHERE="WHERE";
	public final static String SQL_TABLE="TABLE";
	public final static String SQL_FIELD="FIELD";
	public final static String SQL_ORDER="ORDER";
	public final static String SQL_LIMIT="LIMIT";
	public final static String SQL_GROUP="GROUP";
	public final static String SQL_HAVING="HAVING";
	public final static String SQL_LEFTJOIN="LEFT_JOIN";
	public final static String SQL_RIGHTJOIN="RIGHT_JOIN";
	public final static String SQL_PAGE="PAGE";
}
