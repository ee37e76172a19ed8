package com.prinono.app;

/**
 * The delete chain under its other name.
 */
public class DeleteBuilder extends DeleteQuery {
}
