/*
 * Static helpers that read application meta-data from the manifest and test class ancestry by
 * walking superclasses.
 */
package com.prinono.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ManifestUtils {

	@SuppressWarnings("unchecked")
	public static <T> T getMetaData(Context context, String name) {
		try {
			PackageManager manager = context.getPackageManager();

			ApplicationInfo info = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			if (info.metaData != null) {
				// The cast is unchecked, so a wrong T fails only where the caller uses the result;
				// no metadata or a missing key yields null.
				return (T) info.metaData.get(name);
			}
		} catch (Exception e) {
			LogConfig.log("Couldn't find meta-data: " + name);
		}

		return null;
	}

	public static boolean isAnnotatedSubclass(Class<?> c) {
		return isSubclassOf(c, BaseEntity.class)
				&& c.isAnnotationPresent(EntityMarker.class);
	}

	public static boolean isSubclassOf(Class<?> cls, Class<?> subcls) {
		if (cls.getSuperclass() != null) {
			// Checks every ancestor up to the root, so it is true for indirect subclasses but
			// false when cls equals subcls.
			return cls.getSuperclass().equals(subcls)
					|| isSubclassOf(cls.getSuperclass(), subcls);
		}

		return false;
	}

	public static boolean isBaseRecordSubclass(Class<?> classObject) {
		return isSubclassOf(classObject, BaseRecord.class);
	}

}
