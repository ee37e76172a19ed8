package com.prinono.app;

/**
 * The select chain under its other name.
 */
public class QueryBuilder extends SelectQuery {
}
