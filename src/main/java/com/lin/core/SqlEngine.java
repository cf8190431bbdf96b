/*
 * Turns a SQL template into runnable SQL and runs it with Spring's named-parameter JDBC. complie
 * first replaces each $Render.method(args) call with the text its render returns. It then handles
 * ${name} placeholders: numeric values are written inline, and other values become :name markers
 * that execSql binds from the same map. Renders are read from the CACHE_RENDER entry of
 * Cache.getInstance().
 */
package com.lin.core;

import com.lin.bean.RenderStruct;
import com.lin.cache.Cache;
import com.lin.cache.ICache;
import com.lin.exception.XdpSqlEngineException;
import com.lin.util.ClassKit;
import com.lin.util.Logger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

import static com.lin.constant.EasyConstant.*;

/**
 * 功能描述:SQL模板引擎
 */
public class SqlEngine {
	
	static Logger logger = Logger.getLogger(SqlEngine.class);
	
	static ICache cache = Cache.getInstance();
	
	/**
	 * 功能描述:Sql动态语言实现
	 * @param sql
	 * @param paramMapping 运行时参数
	 * @return
	 * @throws XdpSqlEngineException
	 */
	public static String complie(String sql,Map<String,Object> paramMapping) throws XdpSqlEngineException{
		
		logger.debugger("编译之前的SQL:\t"+ sql);
		
		// Renders run first because complieParam would rewrite ${x} inside render arguments to :x
		// or a number, which would hide x from the lookup in complieRender. Render output may
		// itself contain ${...}, which the next step resolves.
		sql = complieRender(sql,paramMapping);
		sql = complieParam(sql,paramMapping);
		
		logger.debugger("编译完成的SQL:\t"+ sql);
		
		return sql;
	} 
	
	/**
	 * 功能描述:sql执行,文本参数以:参数名绑定
	 * @param sql
	 * @param paramMapping 运行时参数
	 * @param jdbcTemplate
	 * @return
	 */
	public static List<Map<String, Object>> execSql(String sql,Map<String,Object> paramMapping,JdbcTemplate jdbcTemplate){
		// The statement kind is read from the untrimmed start of the text. update, insert and
		// delete return one row {count: affected rows}; anything else runs as a query and returns
		// a column-name map per row.
		NamedParameterJdbcTemplate namedJdbc = new NamedParameterJdbcTemplate(jdbcTemplate);
		if(sql.toLowerCase().startsWith("update")||sql.toLowerCase().startsWith("insert")||sql.toLowerCase().startsWith("delete")){
			Integer r = namedJdbc.update(sql, paramMapping);
			Map<String,Object> m = new HashMap<>(1);
			m.put("count", r);
			return Arrays.asList(m);
		}
		return namedJdbc.queryForList(sql, paramMapping);
	}
	
	/**
	 * 功能描述:匹配$参数,数字直接写入SQL,文本换成:参数名在执行时绑定
	 * @param sql
	 * @param paramMapping
	 * @return
	 */
	private static String complieParam(String sql,Map<String,Object> paramMapping){
		// Only placeholders whose key is in paramMapping change. Example: {id=5, name=Tom} turns
		// "id=${id} and name=${name}" into "id=5 and name=:name". quoteReplacement keeps a $ or
		// backslash in a value literal.
		Set<String> ks = paramMapping.keySet();
		for(String k : ks ){
			String regex = "\\$\\{"+k+"\\}";
			String placeholder = "${"+k+"}";
			if(sql.indexOf(placeholder)>=0){
				String v = paramMapping.get(k).toString();
				if(!isNumericLiteral(v)){
					v = ":"+k;
				}
				sql = sql.replaceAll(regex, Matcher.quoteReplacement(v));
			}
		}
		return sql;
	}
	
	/**
	 * 功能描述:RENDER渲染,正则表达意正在此处理,${参数}形式的参数取运行时参数
	 * @param sql
	 * @param paramMapping 运行时参数
	 * @return
	 * @throws XdpSqlEngineException
	 */
	@SuppressWarnings("unchecked")
	public static String complieRender(String sql,Map<String,Object> paramMapping) throws XdpSqlEngineException{
		
		// The lookahead skips "${", and the lazy match stops at the first ")", so arguments cannot
		// contain ")" and need at least one character. A match whose render is not registered gets
		// no appendReplacement, so its text is copied through unchanged.
		Pattern p = Pattern.compile(XDP_SYSTEM_TAG);
		Matcher m = p.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while(m.find()){
			String content = m.group();
			
			// Example: "$Fmt.date(${d},yyyy)" yields clazz "Fmt", method "date" and params
			// "${d},yyyy". The split limit of 2 keeps any dots inside the arguments.
			String clazz = content.split("\\.")[0];
			String method = content.split("\\.",2)[1];
			String params = content.split("\\.",2)[1];
			
			clazz = clazz.substring(1);
			method = method.substring(0, method.indexOf("("));
			params = params.substring(params.indexOf("(")+1, params.indexOf(")"));
			
			Object[] pArr = params.split(",");
			Object[] npArr = new Object[pArr.length];
			
			/**
			 * 匹配Render中的配置信息
			 */
			Map<String, RenderStruct> renderMapping = (Map<String, RenderStruct>) cache.get(CACHE_RENDER);
			if(renderMapping.containsKey(clazz)){
				RenderStruct rs = renderMapping.get(clazz);
				
				/**
				 * 匹配Render中的方法
				 */
				Method oMethod =rs.getMethods().get(method);
				Class<?>[] pTypes =  oMethod.getParameterTypes();

				/**
				 * 类型转换
				 */
				if(pTypes.length != pArr.length){
					throw new XdpSqlEngineException(content+":运行时参数和解析参数不一致.");
				}
				
				// An argument that is exactly ${key} after trimming, with key in paramMapping,
				// takes the runtime value; otherwise its raw text is passed as a String. Types
				// that ClassKit.isBaseType accepts are then converted with ClassKit.cast.
				for(int i=0;i<pTypes.length;i++){
					Object nParam = pArr[i];
					Matcher pm = Pattern.compile("\\$\\{(.+)\\}").matcher(pArr[i].toString().trim());
					if(pm.matches() && paramMapping.containsKey(pm.group(1))){
						nParam = paramMapping.get(pm.group(1));
					}
					if(ClassKit.isBaseType(pTypes[i])){
						nParam = ClassKit.cast(pTypes[i],nParam);
					}
					npArr[i] = nParam;
				}
				
				/**
				 * 反射执行
				 */
				try {
					// The result's toString() replaces the whole match. Any failure, including one
					// thrown inside the render, becomes an XdpSqlEngineException prefixed with the
					// matched text.
					Object r = oMethod.invoke(rs.getInstance(),npArr);
					m.appendReplacement(sb, Matcher.quoteReplacement(r.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					throw new XdpSqlEngineException(content+":"+e.getMessage());
				}
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * 功能描述:为参数加上单引号并转义特殊字符,样例如下
     * sql:select * from xxx where name=? 
     * paramas:张三
     * handed sql: select * from xxx where name = '张三'
	 */
	private static String preHandSqlParam(String param){
    	// Wraps the value in single quotes and backslash-escapes NUL, newline, carriage return,
    	// backslash, single quote and \032 (written as \Z); double quotes pass unchanged. Example:
    	// O'Neil becomes 'O\'Neil'.
    	StringBuilder buf = new StringBuilder((int) (param.length() * 1.1));

        buf.append('\'');

        int stringLength = param.length();

        for (int i = 0; i < stringLength; ++i) {
            char c = param.charAt(i);
            switch (c) {
	            case 0:
	                buf.append('\\').append('0');
	                break;
	            case '\n':
	                buf.append('\\').append('n');
	                break;
	            case '\r':
	                buf.append('\\').append('r');
	                break;
	            case '\\':
	                buf.append('\\').append('\\');
	                break;
	            case '\'':
	                buf.append('\\').append('\'');
	                break;
	            case '"':
                    buf.append('"');
	                break;
	            case '\032':
	                buf.append('\\');
	                buf.append('Z');
	                break;
	            case '\u00a5':
	            case '\u20a9':
	            	buf.append(c);
	                break;
	            default:
	                buf.append(c);
            }
        }

        buf.append('\'');

        return buf.toString();
	}
	
	/**
	 * 功能描述:判断参数是否为纯数字字面量,数字可直接写入SQL
	 */
	private static boolean isNumericLiteral(String v){
		// "-12.5" and "7" pass, while "1e3", "+3" and ".5" do not, so those are bound as :name
		// instead.
		return v.matches("-?\\d+(\\.\\d+)?");
	}
	
	/**
	 * Returns true at the first NUL, newline, carriage return, backslash, quote or \032, after
	 * which scanning stops. Only the first stringLength characters are checked.
	 */
	private static boolean isEscapeNeededForString(String x, int stringLength){
		 boolean needsHexEscape = false;

         for (int i = 0; i < stringLength; ++i) {
             char c = x.charAt(i);

             switch (c) {
            case 0:

                 needsHexEscape = true;
                 break;

            case '\n':
            	needsHexEscape = true;
                break;
            case '\r':
            	needsHexEscape = true;
                break;
            case '\\':
            	needsHexEscape = true;
                break;

            case '\'':
            	needsHexEscape = true;

            case '"':
            	needsHexEscape = true;
                break;

            case '\032':
            	needsHexEscape = true;
                break;
                }

             if (needsHexEscape) {
                 break; // no need to scan more
             }
         }

         return needsHexEscape;

	}
}
