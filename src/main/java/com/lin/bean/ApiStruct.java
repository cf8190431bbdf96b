/*
 * Holds the settings of one api tag read from a Ctrl config file: the mapped url and request
 * method, the login and cache flags, the cache expiry, the parameter names and the Dao calls it
 * runs. It is a plain bean with no behavior beyond its accessors.
 */
package com.lin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:Api结构对象,对应Ctrl配置文件中的一个api标签
 */
public class ApiStruct {

	// 方法名称
	private String name;
	// 是否需要登录
	private Integer needLogin;
	// 方法参数
	private List<String> params = new ArrayList<String>();
	// 是否需要缓存
	private Integer needCache;
	// 缓存过期时间
	private Long expressTime;
	// 请求方法
	private String method;
	// 方法标题
	private String title;
	// 方法描述
	private String desc;
	// 调用的Dao
	private List<DaoStruct> daoStruct;
	// 映射地址
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedLogin(Integer needLogin) {
		this.needLogin = needLogin;
	}

	/**
	 * params starts as an empty list, so it is null only after setParams(null); the live list is
	 * returned, so a caller adding to it changes this object.
	 */
	public List<String> getParams() {
		return params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}

	public Integer getNeedCache() {
		return needCache;
	}

	public void setNeedCache(Integer needCache) {
		this.needCache = needCache;
	}

	public Long getExpressTime() {
		return expressTime;
	}

	public void setExpressTime(Long expressTime) {
		this.expressTime = expressTime;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Unlike params, daoStruct has no initial value and stays null until setDaoStruct is called.
	 */
	public List<DaoStruct> getDaoStruct() {
		return daoStruct;
	}

	public void setDaoStruct(List<DaoStruct> daoStruct) {
		this.daoStruct = daoStruct;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
