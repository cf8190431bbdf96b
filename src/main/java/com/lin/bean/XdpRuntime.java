package com.lin.bean;

/**
 * 功能描述:SQL运行对象
 *
 */
public class XdpRuntime {
	
}
