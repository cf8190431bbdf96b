/*
 * Bundles one render's class, the shared instance that calls run on, and its methods keyed by
 * name, so SQL can invoke them by reflection.
 */
package com.lin.bean;

import com.lin.render.IRender;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 功能描述:Render结构对象
 */
public class RenderStruct {

	// 实例对象
	private IRender instance;
	// Render中的方法们
	private Map<String, Method> methods;
	// render类
	private Class<? extends IRender> clazz;

	public IRender getInstance() {
		return instance;
	}

	public void setInstance(IRender instance) {
		this.instance = instance;
	}

	public Map<String, Method> getMethods() {
		return methods;
	}

	/**
	 * Keys are bare method names, so overloaded methods share a single entry.
	 */
	public void setMethods(Map<String, Method> methods) {
		this.methods = methods;
	}

	public Class<? extends IRender> getClazz() {
		return clazz;
	}

	public void setClazz(Class<? extends IRender> clazz) {
		this.clazz = clazz;
	}

}
