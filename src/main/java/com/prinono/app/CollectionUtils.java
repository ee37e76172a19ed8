/*
 * Two small helpers: a linear search of an array using equals, and joining a collection's toString
 * values with a delimiter.
 */
package com.prinono.app;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils {
	public static <T> int indexOf(T[] arr, T val) {
		for (int i = 0, len = arr.length; i < len; i++) {
			T t = arr[i];
			// equals is called on each element, so elements before a match must not be null.
			if (t.equals(val)) {
				return i;
			}
		}
		return -1;
	}

	public static <T> String join(Collection<T> s, String delimiter) {
		if (s.isEmpty()) {
			return "";
		}
		Iterator<T> iter = s.iterator();
		// For example, [a, b, c] with "," gives "a,b,c"; a single element gives just that element.
		StringBuffer buffer = new StringBuffer(iter.next().toString());
		while (iter.hasNext()) {
			buffer.append(delimiter).append(iter.next().toString());
		}
		return buffer.toString();
	}
}
