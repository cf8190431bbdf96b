/*
 * Maps servlet requests onto SQL API definitions kept in the cache under CACHE_API, whose keys
 * join a URL and an HTTP method with CTRL_XML_SPLIT. canFilter and handler both strip the context
 * path and match the request through handleUrl. handler builds a cache key, returns a cached
 * result when caching is on, and otherwise compiles and runs each DaoStruct SQL through SqlEngine
 * with the request parameters, then caches the rows. init must run first: it sets the JdbcTemplate
 * and gives SqlEngine the same cache.
 */
package com.lin.core;

import com.lin.bean.ApiStruct;
import com.lin.bean.DaoStruct;
import com.lin.cache.Cache;
import com.lin.cache.ICache;
import com.lin.util.ListKit;
import com.lin.util.Logger;
import com.lin.util.StringKit;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.jdbc.core.JdbcTemplate;

import static com.lin.constant.EasyConstant.*;

public class XdpFilter {
	static Logger logger = Logger.getLogger(XdpFilter.class);
	/**
	 * Holds Cache.getInstance() until init replaces it.
	 */
	private static ICache cache = Cache.getInstance();
	/**
	 * Null until init sets it, and handler passes it to every SqlEngine.execSql call.
	 */
	private static JdbcTemplate jdbcTemplate;

	public static void init(JdbcTemplate _jdbcTemplate, ICache _cache) {
		jdbcTemplate = _jdbcTemplate;
		cache = _cache;
		// Keeps SqlEngine on the same cache instance as this class.
		SqlEngine.cache = _cache;
	}

	// 是否可以处理
	public static boolean canFilter(HttpServletRequest request) {
		logger.debugger("请求预处理:" + request.getRequestURI());
		String contextPath = request.getContextPath();// 得到 context-path上下文
		String url = request.getRequestURI().replace(contextPath, "");
		return handleUrl(url, request.getMethod()) != null;
	}

	// 对请求进行调度
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> handler(HttpServletRequest request) throws Exception {
		String contextPath = request.getContextPath();// 得到 context-path上下文
		String url = request.getRequestURI().replace(contextPath, "");
		// Callers check canFilter first, because a null ApiStruct here would fail on the next
		// line.
		ApiStruct as = handleUrl(url, request.getMethod());
		String cacheKey = new StringBuilder(as.getUrl()).append(CTRL_XML_SPLIT).append(request.getMethod()).toString();
		for (String pn : as.getParams()) {// 缓存按参数区分
			// A missing parameter encodes as an empty string, so absent and empty values share one
			// entry. With params id and name and only id=5, the key ends in "&id=5&name=".
			cacheKey += "&" + pn + "=" + URLEncoder.encode(Objects.toString(request.getParameter(pn), ""), "UTF-8");
		}
		logger.debugger(url + " 缓存拦截尝试");
		// A null or non-positive needCache skips the lookup.
		if (as.getNeedCache() != null && as.getNeedCache() > 0) {// 需要缓存的情况
			Object r = cache.get(cacheKey);
			if (r != null)  {
				logger.debugger(url + " 缓存拦截成功." + r.toString());
				return (List<Map<String, Object>>) r;
			}
		}

		// 映射参数
		List<String> paramNames = as.getParams();
		Map<String, Object> paramMapping = new HashMap<String, Object>(16);
		for(String pn:paramNames)  {
			String pv = request.getParameter(pn);
			// Empty values are left out, so SqlEngine sees them as absent.
			if(!StringKit.isEmpty(pv)) {
				paramMapping.put(pn, pv);
			}
		}


		List<DaoStruct> ds = as.getDaoStruct(); // 逐个处理

		// Rows from every SQL of every DaoStruct are appended in order into this one list.
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (DaoStruct d : ds) {
			List<String> sqls = d.getSqls();
			for (String sql : sqls) {
				// 解析SQL
				String newSql = SqlEngine.complie(sql,paramMapping);
				// 执行SQL
				r.addAll(SqlEngine.execSql(newSql, paramMapping, jdbcTemplate));
			}
		}

		if (as.getNeedCache() != null && as.getNeedCache() > 0) {// 缓存处理逻辑
			// The cache stores the same list object that is returned.
			cache.put(cacheKey, r, as.getExpressTime());
		}
		return r;
	}

	private static ApiStruct handleUrl(String url, String method) {
		if (StringKit.isEmpty(url, method)) {
			return null;
		}
		Map<String, ApiStruct> apiMapping = (Map<String, ApiStruct>) cache.get(CACHE_API);
		for (String k : apiMapping.keySet()) {
			// Only keys whose separator sits after position 0 can match; other keys are skipped.
			if (k.indexOf(CTRL_XML_SPLIT) > 0) {
				String u = k.split(CTRL_XML_SPLIT)[0];
				String m = k.split(CTRL_XML_SPLIT)[1];
				String[] us = ListKit.removeEmptyEle(u.split(URL_SPLIT));
				String[] ous = ListKit.removeEmptyEle(url.split(URL_SPLIT));
				// Segments must match in count and order, and the method comparison is
				// case-sensitive. The first matching key in map iteration order wins.
				if (ListKit.isSameList(us, ous) && m.equals(method)) {
					logger.debugger("该请求【" + url + "】可以被Xdp拦截处理");
					return apiMapping.get(k);
				}
			}
		}
		return null;
	}
}
