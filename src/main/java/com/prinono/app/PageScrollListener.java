/*
 * Callback with two methods: one takes a page index and an offset, the other takes a page index
 * alone.
 */
package com.prinono.app;

public interface PageScrollListener {
	void onScroll(int pageIndex,int offset);
	void setCurrent(int pageIndex);
}
