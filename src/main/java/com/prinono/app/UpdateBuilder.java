/*
 * Collects a SET clause, an optional WHERE clause and their positional arguments; execute builds
 * "UPDATE table SET ... [WHERE ...]" and runs it with the arguments bound in order.
 */
package com.prinono.app;

import java.util.ArrayList;
import java.util.List;

/**
 * An update of a model's table: set(...), an optional where(...), then execute().
 */
public class UpdateBuilder {
	private final Class<?> table;
	private String set;
	private String where;
	private final List<Object> arguments = new ArrayList<Object>();

	public UpdateBuilder(Class<?> table) {
		this.table = table;
	}

	/**
	 * Arguments append in call order, so set must come before where for the placeholders to line
	 * up; calling either twice keeps only the last clause but every argument.
	 */
	public UpdateBuilder set(String set, Object... args) {
		this.set = set;
		add(args);
		return this;
	}

	public UpdateBuilder where(String where, Object... args) {
		this.where = where;
		add(args);
		return this;
	}

	private void add(Object[] args) {
		if (args != null) {
			for (Object arg : args) {
				arguments.add(arg);
			}
		}
	}

	public void execute() {
		// ensureTable creates the table on first use and supplies its name.
		String sql = "UPDATE " + ServiceManager.ensureTable(table) + " SET " + set
				+ (where == null ? "" : " WHERE " + where);
		ServiceManager.getDatabase().execSql(sql, From.bindArgs(arguments));
	}

	public void update() {
		execute();
	}
}
