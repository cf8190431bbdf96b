/*
 * Holds one dao tag read from a Dao config file: its method name, its parameter names and the SQL
 * statements it runs.
 */
package com.lin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:Dao结构对象,对应Dao配置文件中的一个dao标签
 */
public class DaoStruct {

	// 方法名称
	private String name;
	// 方法参数
	private List<String> params = new ArrayList<String>();
	// 方法中的SQL们
	private List<String> sqls;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}

	/**
	 * sqls has no initial value and is null until setSqls is called.
	 */
	public List<String> getSqls() {
		return sqls;
	}

	public void setSqls(List<String> sqls) {
		this.sqls = sqls;
	}

}
