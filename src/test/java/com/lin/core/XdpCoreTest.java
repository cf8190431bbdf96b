/*
 * Tests XdpCore.init. Apis are registered in the global Cache under keys made of url and
 * upper-case method, and their titles, parameters and descriptions are printed. Bad configs fail
 * with IllegalStateException messages naming the problem, and an XML comment inside an api tag
 * does not break it.
 */
package com.lin.core;

import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.lin.cache.Cache;
import com.lin.constant.EasyConstant;

public class XdpCoreTest {

	@Test
	public void initMapsApisAndPrintsTheList() {
		String out = XdpTests.console(() -> new XdpCore().init("com.lin.xdp", "com.lin.render", null, XdpTests.jdbc()));
		Map<?, ?> apis = (Map<?, ?>) Cache.getInstance().get(EasyConstant.CACHE_API);
		assertTrue(apis.containsKey("user/list@GET"));
		assertTrue(apis.containsKey("user/add@POST"));
		assertTrue(out, out.contains(">接口标题: 分页查询用户") && out.contains(">接口参数: name,day") && out.contains(">接口描述: 按name和day(yyyy-MM-dd)新增一个用户"));
	}

	@Test
	public void configErrorsAreReported() throws Exception {
		// Each bad config goes in its own folder, so each init sees exactly one error.
		String noName = XdpTests.config("bad_noname", "a.ctrl", "<apis><api method=\"get\"><dao name=\"a.x\"/></api></apis>");
		String unknownDao = XdpTests.config("bad_unknown", "a.ctrl", "<apis><api name=\"x\" method=\"get\"><dao name=\"a.missing\"/></api></apis>");
		String twice = XdpTests.config("bad_twice", "a.dao", "<daos><dao name=\"x\">select 1</dao><dao name=\"x\">select 2</dao></daos>");
		assertTrue(report(noName).contains("没有给标签设置方法名称"));
		assertTrue(report(unknownDao).contains("调用了不存在的Dao方法【a.missing】"));
		assertTrue(report(twice).contains("出现相同的方法名称【x】"));
	}

	@Test
	public void commentsInAnApiAreSkipped() throws Exception {
		XdpTests.config("commented", "a.dao", "<daos><dao name=\"x\">select 1</dao></daos>");
		// The dao file is written first in the same folder because a.ctrl refers to a.x; api x
		// with method get in a.ctrl is then keyed a/x@GET.
		String xmlPath = XdpTests.config("commented", "a.ctrl", "<apis><api name=\"x\" method=\"get\"><!-- x --><dao name=\"a.x\"/></api></apis>");
		XdpTests.console(() -> new XdpCore().init(xmlPath, "com.lin.render", null, XdpTests.jdbc()));
		assertTrue(((Map<?, ?>) Cache.getInstance().get(EasyConstant.CACHE_API)).containsKey("a/x@GET"));
	}

	/**
	 * Runs init on the folder and returns the exception message; an init that succeeds fails the
	 * test.
	 */
	private String report(String xmlPath) {
		try {
			XdpTests.console(() -> new XdpCore().init(xmlPath, "com.lin.render", null, XdpTests.jdbc()));
		} catch (IllegalStateException e) {
			return e.getMessage();
		}
		throw new AssertionError("init没有失败");
	}
}
