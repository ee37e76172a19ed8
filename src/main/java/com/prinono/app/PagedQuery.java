/*
 * Reads a SQL query one page at a time and keeps the page index between calls, so each
 * loadNextPage call moves on by one page. Optional callbacks receive every loaded page and are
 * told when a short page marks the end.
 */
package com.prinono.app;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;

public class PagedQuery {

	protected SQLiteDatabase database;
	protected int pageIndex=0;
	protected int pageSize=15;
	protected PageSqlBuilder pageSqlBuilder;
	protected Callbacks.Consumer<List<HashMap<String,Object>>> onPageLoaded;
	protected Callbacks.Action onLastPage; 
	
	public PagedQuery (SQLiteDatabase db,String sql){
		this.database=db;
		this.pageSqlBuilder=new PageSqlBuilder(sql);
	}
	
	public int getPageSize(){
		return this.pageSize;
	}
	
	/**
	 * The offset is pageIndex times pageSize, so the third call with size 15 reads rows 30 to 44.
	 * A page with fewer rows than pageSize, including an empty one, fires onLastPage. The index
	 * still advances, so calls past the end return empty pages.
	 */
	public synchronized List<HashMap<String,Object>> loadNextPage(){
		String sql=this.pageSqlBuilder.buildPageSql(pageIndex * this.pageSize, this.pageSize);
		List<HashMap<String,Object>> data=ModelFactory.cursorToList(this.database.rawQuery(sql, null));
		if(onPageLoaded!=null)
			onPageLoaded.invoke(data);
		if(data.size()<this.pageSize){
			if(onLastPage!=null){
				onLastPage.invoke();
			}
		}
		this.pageIndex++;
		return data;
	}
}
