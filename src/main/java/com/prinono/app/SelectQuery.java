package com.prinono.app;

/**
 * Starts a select chain: new SelectQuery().from(Model.class).where(...).list().
 */
public class SelectQuery {
	public <T> From<T> from(Class<T> table) {
		return new From<T>(table, false);
	}
}
