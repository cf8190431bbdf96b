package com.lin.render;

import java.text.SimpleDateFormat;

public class DateRender implements IRender {
	public String dateToLong(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "000000000";
	}
}
