/*
 * Servlet filter that builds a JDBC data source from its init parameters and hands it, with the
 * xml and render paths, to XdpCore at startup. On each request it asks XdpFilter whether the
 * request is one it serves. If so, the handler's result is written as JSON; if not, the request
 * goes on down the chain.
 */
package com.lin.core;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 功能描述:Web容器入口,启动时初始化Xdp,请求能被Xdp处理时以JSON返回结果,否则交给后续过滤器
 */
public class XdpServletFilter implements Filter {

	private ObjectMapper objectMapper = new ObjectMapper();

	@Override
	public void init(FilterConfig config) throws ServletException {
		DriverManagerDataSource dataSource = new DriverManagerDataSource(config.getInitParameter("url"),
				config.getInitParameter("user"), config.getInitParameter("password"));
		dataSource.setDriverClassName(config.getInitParameter("driver"));
		// The cache argument passed here is null.
		new XdpCore().init(config.getInitParameter("xmlPath"), config.getInitParameter("renderPath"), null,
				new JdbcTemplate(dataSource));
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		if (!XdpFilter.canFilter(req)) {
			chain.doFilter(request, response);
			return;
		}
		// Any failure in handling or writing is rethrown as ServletException carrying the request
		// URI, so the container reports which path failed.
		try {
			Object r = XdpFilter.handler(req);
			response.setContentType("application/json;charset=UTF-8");
			objectMapper.writeValue(response.getWriter(), r);
		} catch (Exception e) {
			throw new ServletException("Xdp处理请求出错:" + req.getRequestURI(), e);
		}
	}
}
