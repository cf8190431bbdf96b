/*
 * Small string helpers that check for empty values, tidy SQL text and join lists.
 */
package com.lin.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringKit {

	/**
	 * 功能描述:任意一个字符串为null或空串时返回true
	 * @param strs
	 * @return
	 */
	public static boolean isEmpty(String... strs) {
		// With no arguments the loop never runs and the result is false.
		for (String s : strs) {
			if (s == null || s.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 功能描述:整理SQL,换行与制表符替换为空格,去掉首尾空白与空语句
	 * @param sqls
	 * @return
	 */
	public static String[] cleanSql(String[] sqls) {
		List<String> r = new ArrayList<String>();
		for (String sql : sqls) {
			// For example a line break, then select 1, then a tab becomes just select 1, and a
			// blank entry is dropped.
			String s = sql.replaceAll("[\r\n\t]", " ").trim();
			if (!isEmpty(s)) {
				r.add(s);
			}
		}
		return r.toArray(new String[r.size()]);
	}

	/**
	 * 功能描述:用分隔符连接字符串
	 * @param list
	 * @param split
	 * @return
	 */
	public static String join(List<String> list, char split) {
		return String.join(String.valueOf(split), list);
	}
}
