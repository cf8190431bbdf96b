/*
 * Converts date text for templates into epoch milliseconds, given as a decimal string.
 */
package com.lin.render;

import java.text.SimpleDateFormat;

public class DateRender implements IRender {
	public String dateToLong(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() + "";
		} catch (Exception e) {
			// Any parse failure is rethrown unchecked, keeping the original as its cause.
			throw new IllegalArgumentException("日期格式应为yyyy-MM-dd:" + date, e);
		}
	}
}
