/*
 * Builds a MySQL-style LIMIT clause from a zero-based page number.
 */
package com.lin.render;

public class Render implements IRender {
	public String buildLimitSQL(Integer pageno, Integer pagesize) {
		// Page 2 with size 10 gives offset 20, so the result is " LIMIT 20,10".
		Integer startNo = pageno * pagesize;
		return new StringBuilder(" LIMIT ").append(startNo).append(",").append(pagesize).toString();
	}
}
