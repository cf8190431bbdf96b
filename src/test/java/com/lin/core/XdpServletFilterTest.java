/*
 * Tests XdpServletFilter end to end with Spring mock servlet objects. One filter is initialised
 * once from mock init parameters pointing at the H2 database. Requests to a mapped api then get
 * the result as JSON, and a path no api maps is passed to the filter chain.
 */
package com.lin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class XdpServletFilterTest {

	private static XdpServletFilter filter = new XdpServletFilter();

	@BeforeClass
	public static void start() {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("xmlPath", "com.lin.xdp");
		config.addInitParameter("renderPath", "com.lin.render");
		config.addInitParameter("driver", "org.h2.Driver");
		config.addInitParameter("url", XdpTests.H2_URL);
		config.addInitParameter("user", "sa");
		config.addInitParameter("password", "");
		XdpTests.console(() -> {
			try {
				// init declares ServletException, which a Runnable cannot throw, so it is rethrown
				// unchecked.
				filter.init(config);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void apisAnswerWithJson() throws Exception {
		MockHttpServletRequest add = new MockHttpServletRequest("POST", "/user/add");
		// The name holds a quote and a backslash; the find request must return it unchanged.
		add.addParameter("name", "json-user o'ne\\");
		add.addParameter("day", "2020-01-02");
		assertEquals("[{\"count\":1}]", call(add, new MockFilterChain()).getContentAsString());

		MockHttpServletRequest find = new MockHttpServletRequest("GET", "/user/find");
		find.addParameter("name", "json-user o'ne\\");
		MockHttpServletResponse response = call(find, new MockFilterChain());
		assertEquals("application/json;charset=UTF-8", response.getContentType());
		// In JSON the one trailing backslash is written as two, and the Java literal of eight
		// backslashes is a regex that matches those two.
		assertTrue(response.getContentAsString(), response.getContentAsString().matches("\\[\\{\"ID\":\\d+,\"NAME\":\"json-user o'ne\\\\\\\\\",\"CREATED\":\\d+\\}\\]"));
	}

	@Test
	public void unknownPathGoesDownTheChain() throws Exception {
		MockFilterChain chain = new MockFilterChain();
		call(new MockHttpServletRequest("GET", "/user/nothing"), chain);
		// MockFilterChain records the request only when doFilter is called on it, so a non-null
		// request proves the filter passed it on.
		assertNotNull(chain.getRequest());
	}

	private MockHttpServletResponse call(MockHttpServletRequest request, MockFilterChain chain) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		return response;
	}
}
