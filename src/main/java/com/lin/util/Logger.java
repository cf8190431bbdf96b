/*
 * Prints timestamped lines to standard output, tagged with the owning class name.
 */
package com.lin.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
	/**
	 * Each method prints only when level is at or below its threshold: debugger at 1, info at 2,
	 * error at 3. With level at 1, all three print.
	 */
	private int level = 1;
	private Class<?> clazz;

	public static Logger getLogger(Class<?> target) {
		Logger logger = new Logger();
		logger.clazz = target;
		return logger;
	}

	private void printMsg(String msg) {
		System.out
				.println("[XDP插件日志]\t" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date()) + "\t" + clazz.getName() + "\t" + msg);
	}

	public void debugger(String msg) {
		if (level == 1) {
			printMsg(msg);
		}
	}

	public void info(String msg) {
		if (level <= 2) {
			printMsg(msg);
		}
	}

	public void error(String msg) {
		if (level <= 3) {
			printMsg(msg);
		}
	}
}
