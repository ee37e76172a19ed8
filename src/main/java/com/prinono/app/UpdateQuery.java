package com.prinono.app;

/**
 * The update chain under its other verbs: the first where(...) is the SET clause, the second the
 * filter, and update() runs it.
 */
public class UpdateQuery {
	private final Class<?> table;

	public UpdateQuery(Class<?> table) {
		this.table = table;
	}

	public UpdateBuilder where(String set, Object... args) {
		return new UpdateBuilder(table).set(set, args);
	}
}
