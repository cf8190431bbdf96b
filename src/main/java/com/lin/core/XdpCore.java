/*
 * Loads the XDP configuration at startup and publishes it through the cache. init validates its
 * arguments and hands the JdbcTemplate and cache to XdpFilter. It then sorts the .ctrl and .dao
 * files of a classpath directory, parses DAO SQL blocks, then API definitions that must point at
 * already parsed DAOs, and finally registers render classes found in a package directory. The
 * three maps go into the cache under CACHE_DAO, CACHE_API and CACHE_RENDER, and the APIs are
 * printed as a plain-text listing.
 */
package com.lin.core;

import com.lin.bean.ApiStruct;
import com.lin.bean.DaoStruct;
import com.lin.bean.RenderStruct;
import com.lin.cache.Cache;
import com.lin.cache.ICache;
import com.lin.exception.XdpRuntimeException;
import com.lin.render.IRender;
import com.lin.util.Logger;
import com.lin.util.StringKit;
import com.lin.util.XmlParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import static com.lin.constant.EasyConstant.*;

/**
 * 功能描述:核心处理器
 */
public class XdpCore {
	
	private Logger logger = Logger.getLogger(XdpCore.class);
	
	// Xdp配置文件路径
	private String filePath = "com.lin.xdp";
	// Xdp自定义渲染器路径
	private String renderPath = "com.lin.render";
	// 缓存对象
	private ICache cache = Cache.getInstance();
	// 数据库对象
	private JdbcTemplate jdbcTemplate;
	// Ctrl配置文件集合
	private List<File> apisFiles = new ArrayList<File>();
	// Dao配置文件集合
	private List<File> daosFiles = new ArrayList<File>();
	// Dao结构存储对象
	private Map<String, DaoStruct> daoMapping = new HashMap<String, DaoStruct>();
	// Ctrl结构存储对象
	private Map<String, ApiStruct> ctrlMapping = new HashMap<String, ApiStruct>();
	// Render结构存储对象
	private Map<String, RenderStruct> renderMapping = new HashMap<String, RenderStruct>();

	/**
	 * 功能描述:核心调度入口
	 * @param xdpXmlPath
	 * @param xdpRenderPath
	 * @param xdpCache
	 * @param xdpJdbc
	 */
	public void init(String xdpXmlPath,String xdpRenderPath,ICache xdpCache,JdbcTemplate xdpJdbc){
		
		// Order matters: initXdpParam sets the fields that XdpFilter.init reads, and
		// parseXdpController resolves each API's DAO references against daoMapping, so DAOs must
		// be parsed first. The listed failures, including XdpRuntimeException, are rethrown as
		// IllegalStateException with the cause kept.
		try {
			printBanner();
			initXdpParam(xdpXmlPath,xdpRenderPath,xdpCache,xdpJdbc);
			XdpFilter.init(jdbcTemplate, cache);
			initXdpFile();
			parseXdpDao();
			parseXdpController();
			initXdpRender();
			
			printApis();
		} catch (IOException e) {
			throw new IllegalStateException("Xdp初始化失败:" + e.getMessage(), e);
		} catch (SAXException e) {
			throw new IllegalStateException("Xdp初始化失败:" + e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Xdp初始化失败:" + e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Xdp初始化失败:" + e.getMessage(), e);
		} catch (InstantiationException e) {
			throw new IllegalStateException("Xdp初始化失败:" + e.getMessage(), e);
		} catch (XdpRuntimeException e) {
			throw new IllegalStateException("Xdp初始化失败:" + e.getMessage(), e);
		}
	}
	
	/**
	 * 功能描述:初始化传入参数
	 * @param xdpXmlPath
	 * @param xdpRenderPath
	 * @param xdpCache
	 */
	private void initXdpParam(String xdpXmlPath,String xdpRenderPath,ICache xdpCache,JdbcTemplate xdpJdbc) throws XdpRuntimeException{
		// Both paths must be non-empty. A null cache keeps the Cache.getInstance() default, while
		// a null JdbcTemplate is rejected.
		if(StringKit.isEmpty(xdpXmlPath)){
			throw new XdpRuntimeException("XML文件路径不能为空");
		}
		filePath = xdpXmlPath;
		if(StringKit.isEmpty(xdpRenderPath)){
			throw new XdpRuntimeException("Render路径不能为空");
		}
		renderPath = xdpRenderPath;
		if(xdpCache!=null){
			cache = xdpCache;
		}
		if(xdpJdbc!=null){
			jdbcTemplate = xdpJdbc;
		}else{
			throw new XdpRuntimeException("JdbcTemplate对象不能为空");
		}
	}
	
	/**
	 * 功能描述:初始化自定义渲染器
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	@SuppressWarnings("unchecked")
	private void initXdpRender() throws ClassNotFoundException, IllegalAccessException, InstantiationException{
		logger.debugger("正在初始化渲染器...");
		// The classpath root becomes a filesystem path through URI, which also decodes escapes
		// such as %20. The dotted renderPath becomes subdirectories, e.g. com.lin.render becomes
		// root + com/lin/render.
		String basePath = URI.create(this.getClass().getResource("/").toString()).getPath();
		StringBuilder path = new StringBuilder(basePath).append(renderPath.replace(".", File.separator));
		File pfile = new File(path.toString());
		File[] fs = pfile.listFiles();
		for(File f : fs){
			//过滤IRender.class
			if((IRender.class.getSimpleName()+".class").equals(f.getName())){
				// Skips the interface's own class file so that it is never instantiated.
				continue;
			}
			
			// Foo.class in com.lin.render loads com.lin.render.Foo. Every file here is loaded as a
			// class, but only IRender implementations are registered.
			Class<?> render = Class.forName(new StringBuilder(renderPath).append(".").append(f.getName().substring(0, f.getName().indexOf("."))).toString());
			
			if(IRender.class.isAssignableFrom(render)){
				logger.debugger("正在解析渲染器【"+f.getName()+"】");
				RenderStruct renderStruct = new RenderStruct();
				Method[] methods = render.getMethods();
				renderStruct.setClazz((Class<? extends IRender>) render);
				// Each render gets one instance, made with its public no-arg constructor and
				// shared by all SQL calls. getMethods includes inherited public methods, and for
				// overloads the last one put under a name wins.
				renderStruct.setInstance((IRender)render.newInstance());
				Map<String,Method> methodMap = new HashMap<String, Method>();
				for(Method method : methods){
					methodMap.put(method.getName(), method);
				}
				renderStruct.setMethods(methodMap);
				// Keyed by simple class name, which is the Name that SQL writes as
				// $Name.method(...).
				renderMapping.put(render.getSimpleName(), renderStruct);
			}
		}
		cache.put(CACHE_RENDER, renderMapping);
	}
	
	/**
	 * 功能描述:解析Api全部配置文件
	 * @throws IOException
	 * @throws SAXException
	 */
	private void parseXdpController() throws IOException, SAXException,XdpRuntimeException{
		logger.debugger("正在分析Controller配置文件");
		for(File file : apisFiles){
			logger.debugger("正在分析文件:\t"+file.getName());
			
			Document document = XmlParser.getDocument(file);
			
			NodeList nodes = document.getElementsByTagName(CTRL_XML_TAG);
			
			for(int i=0;i<nodes.getLength();i++){
				ApiStruct apiStruct = new ApiStruct();
				
				Node node = nodes.item(i);
				
				// Attributes are matched by name in any order. login and cache must parse as
				// integers and exptime as a long; method is upper-cased, and unknown attributes
				// are ignored.
				NamedNodeMap attrs = node.getAttributes();
				for(int j=0;j<attrs.getLength();j++){
					Node attr = attrs.item(j);
					if(CTRL_XML_NAME.equals(attr.getNodeName())){
						apiStruct.setName(attr.getNodeValue());
					}
					if(CTRL_XML_LOGIN.equals(attr.getNodeName())){
						apiStruct.setNeedLogin(Integer.parseInt(attr.getNodeValue()));
					}
					if(CTRL_XML_PARAM.equals(attr.getNodeName())){
						apiStruct.setParams(Arrays.asList(attr.getNodeValue().split(",")));
					}
					if(CTRL_XML_CACHE.equals(attr.getNodeName())){
						apiStruct.setNeedCache(Integer.parseInt(attr.getNodeValue()));
					}
					if(CTRL_XML_EXPTIME.equals(attr.getNodeName())){
						apiStruct.setExpressTime(Long.parseLong(attr.getNodeValue()));
					}
					if(CTRL_XML_METHOD.equals(attr.getNodeName())){
						apiStruct.setMethod(attr.getNodeValue().toUpperCase());
					}
					if(CTRL_XML_TITLE.equals(attr.getNodeName())){
						apiStruct.setTitle(attr.getNodeValue());
					}
					if(CTRL_XML_DESC.equals(attr.getNodeName())){
						apiStruct.setDesc(attr.getNodeValue());
					}
				}
				
				//没有给标签设置名称，抛出异常
				if(StringKit.isEmpty(apiStruct.getName())){
					// name is mandatory because it forms part of the API key built below.
					throw new XdpRuntimeException("解析Ctrl配置文件出错**********没有给标签设置方法名称**********");
				}
				
				// Each child element other than text and comment nodes names one DAO through its
				// name attribute in daoMapping key form, e.g. user.find, and an unknown name fails
				// startup. An empty element throws, but one holding only whitespace has a text
				// child and ends up with no DAOs.
				NodeList cnodes = node.getChildNodes();
				if(cnodes.getLength()>0){
					List<DaoStruct> daoStructs = new ArrayList<DaoStruct>();
					
					for(int j=0;j<cnodes.getLength();j++){
						Node cnode = cnodes.item(j);
						if(XML_EMPTY_NODE.equals(cnode.getNodeName()) || cnode.getNodeType() == Node.COMMENT_NODE){
							continue;
						}
						NamedNodeMap cattr = cnode.getAttributes();
					
						for(int k = 0;k<cattr.getLength();k++){
							String dname = cattr.item(k).getNodeValue();
							if(CTRL_XML_NAME.equals(cattr.item(k).getNodeName())){
								if(!daoMapping.containsKey(dname)){
									throw new XdpRuntimeException("解析Ctrl配置文件出错**********调用了不存在的Dao方法【"+dname+"】**********");
								}
								daoStructs.add(daoMapping.get(dname));
							}
						}
					}
					
					//设置Ctrl对应Dao解析结构
					apiStruct.setDaoStruct(daoStructs);
				}else{
					throw new XdpRuntimeException("解析Ctrl配置文件出错**********没有调用Dao文件**********");
				}
				
				// Key and URL are built from the file name before its first dot, "/", the API
				// name, "@" and the method. Example: user.ctrl with name="list" method="get" gives
				// "user/list@GET", so one path may appear once per HTTP method.
				String k = new StringBuilder(file.getName().substring(0,file.getName().indexOf("."))).append(URL_SPLIT).append(apiStruct.getName()).append(CTRL_XML_SPLIT).append(apiStruct.getMethod()).toString();
				
				apiStruct.setUrl(k);
				
				if(ctrlMapping.containsKey(k)){
					throw new XdpRuntimeException("解析Ctrl配置文件出错**********出现相同的方法名称【"+k+"】**********");
				}

				ctrlMapping.put(k, apiStruct);
				
				logger.debugger(new StringBuilder(k).append("\t").append("分析完成").toString());
			}
		}
		cache.put(CACHE_API, ctrlMapping);
	}
	
	/**
	 * 功能描述:解析Dao配置文件
	 * @throws IOException
	 * @throws SAXException
	 */
	private void parseXdpDao() throws IOException, SAXException,XdpRuntimeException{
		logger.debugger("正在分析Dao配置文件");
		for(File file : daosFiles){
			logger.debugger("正在分析文件:\t"+file.getName());
			
			// Removes ".dao", so user.dao gives the prefix "user" used in keys such as user.find.
			String xdpClass = file.getName().replace(XML_DAO_END, "");
			
			Document document = XmlParser.getDocument(file);
			NodeList nodes = document.getElementsByTagName(DAO_XML_TAG);
			for(int i=0;i<nodes.getLength();i++){
				DaoStruct daoStruct = new DaoStruct();
				Node node = nodes.item(i);
				NamedNodeMap attrs = node.getAttributes();
				for(int j=0;j<attrs.getLength();j++){
					Node attr = attrs.item(j);
					if(DAO_XML_NAME.equals(attr.getNodeName())){
						daoStruct.setName(attr.getNodeValue());
					}
					if(DAO_XML_PARAM.equals(attr.getNodeName())){
						daoStruct.setParams(Arrays.asList(attr.getNodeValue().split(",")));
					}
				}
				// The element text is split on ";", so one dao element can hold several
				// statements. For example, "select 1; select 2" yields two entries after
				// StringKit.cleanSql.
				String[] sqls = node.getTextContent().split(";");
				daoStruct.setSqls(Arrays.asList(StringKit.cleanSql(sqls)));
				
				String cacheKey = new StringBuilder(xdpClass).append(".").append(daoStruct.getName()).toString();
				// Names must be unique within a file prefix, and the error reports only the bare
				// DAO name.
				if(daoMapping.containsKey(cacheKey)){
					throw new XdpRuntimeException("解析Dao配置文件出错**********出现相同的方法名称【"+daoStruct.getName()+"】**********");
				}
				daoMapping.put(cacheKey, daoStruct);
				
				logger.debugger(new StringBuilder(daoStruct.getName()).append("\t分析完成").toString());
			}
		}
		// The map is published under CACHE_DAO only after every file has been parsed.
		cache.put(CACHE_DAO, daoMapping);
	}
	
	/**
	 * 功能描述:执行文件归类
	 * @throws XdpRuntimeException
	 */
	private void initXdpFile() throws XdpRuntimeException{
		
		if(StringKit.isEmpty(filePath)){
			throw new XdpRuntimeException("配置文件路径没有设置");
		}
		
		// Resolves the classpath root the same way as initXdpRender. Only direct children ending
		// in .ctrl or .dao are kept; other files are ignored and subdirectories are not searched.
		String basePath = URI.create(this.getClass().getResource("/").toString()).getPath();
		StringBuilder path = new StringBuilder(basePath).append(filePath.replace(".", File.separator));
		logger.debugger("正在执行文件归类...");
		File pfile = new File(path.toString());
		File[] fs = pfile.listFiles();
		for(File f : fs){
			if(f.getName().endsWith(XML_CTRL_END)){
				apisFiles.add(f);
			}
			if(f.getName().endsWith(XML_DAO_END)){
				daosFiles.add(f);
			}
		}
	}
	
	/**
	 * 功能描述:打印Banner
	 */
	private void printBanner(){
		System.out.println("******************************************");
		System.out.println("*  ___   ___     _______     .______     *");
		System.out.println("*  \\  \\ /  /    |       \\    |   _  \\    *");
		System.out.println("*   \\  V  /     |  .--.  |   |  |_)  |   *");
		System.out.println("*    >   <      |  |  |  |   |   ___/    *");
		System.out.println("*   /  .  \\     |  '--'  |   |  |        *");
		System.out.println("*  /__/ \\__\\    |_______/    | _|        *");
		System.out.println("*                                        *");
		System.out.println("******************************************"); 
	}
	
	/**
	 * 功能描述:打印APIs描述
	 */
	private void printApis(){
		System.out.println("\n---------------------------------API接口文档---------------------------------\n");
		ctrlMapping.entrySet().stream().forEach(e->{
			ApiStruct as = e.getValue();
			System.out.println(">接口标题: "+((as.getTitle()==null)?"暂无":as.getTitle()));
			// Shows the URL without its "@METHOD" suffix, so user/list@GET prints as user/list.
			System.out.println(">接口地址: "+as.getUrl().split(CTRL_XML_SPLIT)[0]);
			System.out.println(">请求方法: "+as.getMethod());
			System.out.println(">接口参数: "+StringKit.join(as.getParams(), ','));
			System.out.println(">接口描述: "+((as.getDesc()==null)?"暂无":as.getDesc()));
			System.out.println("----------------------------------------------------------------------------");
		});
	}
}
