/*
 * Wraps a query as a subselect and adds a SQLite LIMIT offset,count clause; for example, offset 30
 * with size 15 gives select * from(q) Limit 30,15.
 */
package com.prinono.app;

public class PageSqlBuilder { 
	private String sql;
	public PageSqlBuilder(String sql){
		this.sql = sql;
	} 
	public String buildPageSql(long offset,long pageSize){
		return String.format("select * from(%s) Limit %s,%s",this.sql,offset,pageSize);
	}
}
