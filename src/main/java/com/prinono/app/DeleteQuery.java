package com.prinono.app;

/**
 * Starts a delete chain: new DeleteQuery().from(Model.class).where(...).delete().
 */
public class DeleteQuery {
	public <T> From<T> from(Class<T> table) {
		return new From<T>(table, true);
	}
}
