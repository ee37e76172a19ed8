/*
 * Selects the database backend: platform SQLite (BUILDIN) or SQLCipher (CIPHER).
 */
package com.prinono.app;

public enum DbMode {
	BUILDIN, CIPHER
}
