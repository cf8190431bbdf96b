/*
 * Tests SqlEngine.complie after XdpCore has loaded the renders from com.lin.render. Numeric
 * parameters are written into the SQL and text parameters become named placeholders. Render calls
 * receive converted arguments, and a render with the wrong argument count is rejected.
 */
package com.lin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lin.exception.XdpSqlEngineException;

public class SqlEngineTest {

	@BeforeClass
	public static void loadRenders() {
		XdpTests.console(() -> new XdpCore().init("com.lin.xdp", "com.lin.render", null, XdpTests.jdbc()));
	}

	@Test
	public void numbersGoInAsTheyAreTextIsBoundByName() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "-5");
		// The value holds a quote, a backslash and render syntax; the expected :name placeholder
		// shows none of it reaches the SQL text.
		params.put("name", "o'ne\\il $Render.buildLimitSQL(1,2)");
		assertEquals("select * from user where id=-5 and name=:name",
				SqlEngine.complie("select * from user where id=${id} and name=${name}", params));
		assertEquals("-5", SqlEngine.complie("${id}", params));
	}

	@Test
	public void rendersAreCalledWithTypedArguments() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageno", "1");
		params.put("pagesize", "10");
		params.put("day", "2020-01-02");
		// The expected value comes from the same local-time parse, so the test holds in any time
		// zone.
		long day = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02").getTime();
		// Per this assertion, pageno 1 and pagesize 10 give LIMIT 10,10.
		assertEquals("select * from user where created >= " + day + " LIMIT 10,10",
				SqlEngine.complie("select * from user where created >= $DateRender.dateToLong(${day})$Render.buildLimitSQL(${pageno}, ${pagesize})", params));
	}

	@Test
	public void renderWithWrongArgumentCountThrows() {
		try {
			SqlEngine.complie("select 1 $Render.buildLimitSQL(0.5)", new HashMap<String, Object>());
			fail();
		} catch (XdpSqlEngineException e) {
			assertEquals("$Render.buildLimitSQL(0.5):运行时参数和解析参数不一致.", e.getMessage());
		}
	}
}
