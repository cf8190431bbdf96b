/*
 * Test helpers shared by the core tests: a JdbcTemplate on a named in-memory H2 database, a way to
 * write config files under the class path root, and capture of console output.
 */
package com.lin.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 测试辅助:H2(MySQL模式)数据库、临时配置目录与控制台输出捕获
 */
class XdpTests {

	/**
	 * NON_KEYWORDS=USER allows a table named user, DB_CLOSE_DELAY=-1 keeps the database alive
	 * between connections, and INIT runs schema.sql when a connection opens.
	 */
	static final String H2_URL = "jdbc:h2:mem:xdp;MODE=MySQL;NON_KEYWORDS=USER;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";

	static JdbcTemplate jdbc() {
		return new JdbcTemplate(new DriverManagerDataSource(H2_URL, "sa", ""));
	}

	/**
	 * 在类路径根目录下的folder中写入一个配置文件,返回可交给XdpCore.init的路径
	 */
	static String config(String folder, String file, String xml) throws Exception {
		File dir = new File(new File(XdpTests.class.getResource("/").toURI()), folder);
		dir.mkdirs();
		Files.write(new File(dir, file).toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// Only the folder name is returned; tests pass it to XdpCore.init as the xml path.
		return folder;
	}

	/**
	 * 运行run,返回其间打印到System.out与System.err的内容
	 */
	static String console(Runnable run) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(buf, true);
		System.setOut(ps);
		System.setErr(ps);
		try {
			run.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String(buf.toByteArray());
	}
}
