package com.lin.constant;

/**
 * 功能描述:常量
 *
 */
public class EasyConstant {

	/**
	 * 功能描述:API对应缓存Key
	 */
	public final static String CACHE_API = "CACHE_API";

	/**
	 * 功能描述:DAO对应缓存Key
	 */
	public final static String CACHE_DAO = "CACHE_DAO";
	
	/**
	 * 功能描述:Render对应缓存Key
	 */
	public final static String CACHE_RENDER = "CACHE_RENDER";

	/**
	 * 功能描述:Dao中对应名称
	 */
	public final static String DAO_XML_NAME = "name";

	/**
	 * 功能描述:Dao方法所需要参数
	 */
	public final static String DAO_XML_PARAM = "param";

	/**
	 * 功能描述:方法标签
	 */
	public final static String DAO_XML_TAG = "dao";

	/**
	 * 功能描述:Ctrl中对应名称
	 */
	public final static String CTRL_XML_NAME = "name";

	/**
	 * 功能描述:Ctrl中方法需要参数
	 */
	public final static String CTRL_XML_PARAM = "param";

	/**
	 * 功能描述:Ctrl中Tag
	 */
	public final static String CTRL_XML_TAG = "api";

	/**
	 * 功能描述:Ctrl中是否登录
	 */
	public final static String CTRL_XML_LOGIN = "login";

	/**
	 * 功能描述:Ctrl中是否开通缓存
	 */
	public final static String CTRL_XML_CACHE = "cache";

	/**
	 * 功能描述:Ctrl中缓存过期时间
	 */
	public final static String CTRL_XML_EXPTIME = "exptime";

	/**
	 * 功能描述:Ctrl中Method
	 */
	public final static String CTRL_XML_METHOD = "method";

	/**
	 * 功能描述:Ctrl中名称与Method的分隔符
	 */
	public final static String CTRL_XML_SPLIT = "@";

	/**
	 * 功能描述:Ctrl中方法标题
	 */
	public final static String CTRL_XML_TITLE = "title";

	/**
	 * 功能描述:Ctrl中方法描述
	 */
	public final static String CTRL_XML_DESC = "desc";

	/**
	 * 功能描述:XML空节点标签
	 */
	public final static String XML_EMPTY_NODE = "#text";

	/**
	 * 功能描述:XML中ctrl文件尾缀
	 */
	public final static String XML_CTRL_END = ".ctrl";

	/**
	 * 功能描述:XML中dao文件尾缀
	 */
	public final static String XML_DAO_END = ".dao";

	/**
	 * 功能描述:URL分隔标签
	 */
	public final static String URL_SPLIT = "/";
	
	/**
	 * 功能描述:SQL中Render调用的匹配表达式,形如$Render.method(args)
	 */
	public final static String XDP_SYSTEM_TAG = "\\$(?!\\{).+?\\(.+?\\)";

}
