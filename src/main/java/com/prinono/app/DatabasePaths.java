/*
 * Builds the database path from the package name, dots replaced by underscores.
 */
package com.prinono.app;

public class DatabasePaths
{
    public static final String safePackageName = AppInfo.packageName.replace(".", "_");
    public static final String databasePath = "/data/data/" + AppInfo.packageName + "/databases/" + safePackageName;
}
