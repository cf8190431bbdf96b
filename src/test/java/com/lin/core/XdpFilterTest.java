/*
 * Tests XdpFilter.handler with mock requests against the H2 database. A cached api keeps its
 * answer until the expiry passes, and cached answers are kept apart per parameter value. A
 * caller-supplied ICache is used in place of the global Cache. Each test writes its own config
 * folder and runs XdpCore.init before sending requests.
 */
package com.lin.core;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import com.lin.cache.Cache;
import com.lin.cache.ICache;

public class XdpFilterTest {

	@Test
	public void cachedApiAnswersFromCacheUntilItExpires() throws Exception {
		XdpTests.config("cached", "c.dao", "<daos><dao name=\"count\">select count(*) as total from user</dao></daos>");
		String xmlPath = XdpTests.config("cached", "c.ctrl",
				"<apis><api name=\"count\" method=\"get\" cache=\"1\" exptime=\"3\"><dao name=\"c.count\"/></api></apis>");
		JdbcTemplate jdbc = XdpTests.jdbc();
		init(xmlPath, null, jdbc);

		long start = System.currentTimeMillis();
		Object before = request("GET", "/c/count").get(0).get("total");
		// cachedAt is taken after the first answer is cached, so the entry expires no later than
		// cachedAt plus 3000 ms.
		long cachedAt = System.currentTimeMillis();
		jdbc.update("insert into user(name, created) values('cached', 0)");
		Thread.sleep(1500);
		Object during = request("GET", "/c/count").get(0).get("total");
		// The cached value is checked only if under 3 seconds have passed since start; on a slow
		// run the entry may already have expired.
		if (System.currentTimeMillis() - start < 3000) {
			assertEquals(before, during);
		}
		// Waits until 100 ms past the latest possible expiry, so the next request must read the
		// database and see the inserted row.
		Thread.sleep(Math.max(0, cachedAt + 3100 - System.currentTimeMillis()));
		assertEquals(((Number) before).longValue() + 1, ((Number) request("GET", "/c/count").get(0).get("total")).longValue());
	}

	@Test
	public void cachedApiAnswersEachParameterValueOnItsOwn() throws Exception {
		XdpTests.config("cachedfind", "f.dao", "<daos><dao name=\"find\">select name from user where name = ${name}</dao></daos>");
		String xmlPath = XdpTests.config("cachedfind", "f.ctrl",
				"<apis><api name=\"find\" method=\"get\" param=\"name\" cache=\"1\"><dao name=\"f.find\"/></api></apis>");
		JdbcTemplate jdbc = XdpTests.jdbc();
		init(xmlPath, null, jdbc);
		jdbc.update("insert into user(name, created) values('first', 0), ('second', 0)");

		// Caching is on with no exptime, so only a cache keyed by the name value can give each
		// request its own row.
		assertEquals("first", request("GET", "/f/find", "name", "first").get(0).get("NAME"));
		assertEquals("second", request("GET", "/f/find", "name", "second").get(0).get("NAME"));
	}

	@Test
	public void callersOwnCacheServesRequests() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// This cache ignores timeouts and keeps everything in a plain map.
		ICache own = new ICache() {
			public void put(String key, Object value) {
				map.put(key, value);
			}

			public void put(String key, Object value, Long timeout) {
				map.put(key, value);
			}

			public Object get(String key) {
				return map.get(key);
			}

			public void remove(String key) {
				map.remove(key);
			}

			public Set<String> keys() {
				return map.keySet();
			}
		};
		// With the global Cache emptied, the api map and the results can only come from own.
		for (String key : Cache.getInstance().keys()) {
			Cache.getInstance().remove(key);
		}
		init("com.lin.xdp", own, XdpTests.jdbc());

		assertEquals(1, request("POST", "/user/add", "name", "own-cache", "day", "2020-01-02").get(0).get("count"));
		assertEquals("own-cache", request("GET", "/user/find", "name", "own-cache").get(0).get("name"));
	}

	private void init(String xmlPath, ICache cache, JdbcTemplate jdbc) {
		XdpTests.console(() -> new XdpCore().init(xmlPath, "com.lin.render", cache, jdbc));
	}

	/**
	 * params are name, value pairs and must come in an even count.
	 */
	private List<Map<String, Object>> request(String method, String uri, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(method, uri);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return XdpFilter.handler(request);
	}
}
