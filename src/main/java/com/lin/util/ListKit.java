/*
 * Array helpers used to compare URL path segments.
 */
package com.lin.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表工具类
 */
public class ListKit {
	public static boolean isSameList(String[] one, String[] two) {
		if (one.length == two.length) {
			// Equal lengths are compared through their comma-joined text.
			String os = StringKit.join(Arrays.asList(one), ',');
			String ts = StringKit.join(Arrays.asList(two), ',');
			if (os.equals(ts)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removing empty segments means a separator at either end, or a doubled one, does not change a
	 * match.
	 */
	public static String[] removeEmptyEle(String[] ss) {
		List<String> r = new ArrayList<String>();
		for (String s : ss) {
			if (!StringKit.isEmpty(s)) {
				r.add(s);
			}
		}
		return r.toArray(new String[r.size()]);
	}
}
