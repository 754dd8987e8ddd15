package com.huawei.hidisk.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Post 以及Get请求的解析类
 *
 */
public class HttpParse {
	/**
	 * Maps raw names to raw values. Nothing is URL-decoded, and a repeated name keeps its last
	 * value.
	 */
	private Map parameterMap = new HashMap(); 
	private String queryStr ;
	private String urlPattern; //请求模式

	private String message = null;
	private String pathInfo;
	private String input;
	
	public HttpParse()
	{
		
	}
	
	/**
	 * Any input that does not start with "GET" is parsed as a POST, including other methods.
	 */
	public HttpParse(String input)
	{
		this.input = input;
		this.message = input;
		if (input.startsWith("GET"))
		{
			parseInput();
		}else
		{
			parsePostString();
		}
			
	}
	
	public Map GetparameterMap(){
		
		return parameterMap;
	}
	
    /**
     * 获取url请求序列部分
     */
	public String getPathInfo() {
		
		return pathInfo;
	}
	
	/**
     * 获取路径最后一段
     * @return
     */
	public String getUrlPattern() {
		
		return urlPattern;
		
	}
	
	/**
     * 获取?后得字符串
     * @return
     */
	public String getQueryStr(){
		
		return queryStr;
	}
	
	/**
     * 对输入的字符串中?后面部分进行解析，形成key/value对，
     * 并放到map中
     */
	public void parseInput(){
		// Expects a request line such as "GET /a/b?x=1 HTTP/1.1". That line gives pathInfo "/a/b",
		// queryStr "x=1" and urlPattern "/b". Without " HTTP" the substring call throws.
		int urlStart = message.indexOf("/");
		int queryStart = message.indexOf("?");
		int urlEnd = message.indexOf(" HTTP");
		// With no '?' before " HTTP" (one in a later header line is not the query's), the query
		// runs from " HTTP" to " HTTP", so it is empty and no parameters are stored.
		if (queryStart < 0 || queryStart > urlEnd)
			queryStart = urlEnd;
		pathInfo = message.substring(urlStart, queryStart);
		queryStr = message.substring(queryStart, urlEnd);
		if (queryStr.startsWith("?"))
			queryStr = queryStr.substring(1, queryStr.length());
		
		//动态获取字串
		int lastindex = pathInfo.lastIndexOf("/");
		// The pattern keeps its leading slash ("/b", not "b").
		urlPattern = pathInfo.substring(lastindex, pathInfo.length());
		parseQueryInfo(queryStr);
		
	}
	
	/**
     * 对输入到Post字符串里面的字符串进行模式匹配，并放到map中
     */
	public void parsePostString(){
		
		int urlstart = message.indexOf("/");
		int urlend = message.indexOf(" HTTP/");
		pathInfo = message.substring(urlstart, urlend).trim();
		// A query in the URL, as in "POST /a/b?x=1 HTTP/1.1", is parsed and left out of pathInfo
		// and urlPattern; the body's parameters follow it and win on a repeated name.
		int mark = pathInfo.indexOf("?");
		if (mark >= 0) {
			parseQueryInfo(pathInfo.substring(mark + 1));
			pathInfo = pathInfo.substring(0, mark);
		}
		int patterIndex = pathInfo.lastIndexOf("/");
		urlPattern = pathInfo.substring(patterIndex, pathInfo.length());
		// The body is taken as everything after the last CRLF, e.g. "a=1&b=2". An empty body gives
		// no parameters.
		int query = message.lastIndexOf("\r\n");
		queryStr =message.substring(query, message.length()).trim();
		parseQueryInfo(queryStr);
	}
	
	/**
     * 对&符合后面的参数进行解析，并放到一个Map对象里面
     * @param queryInfo
     */
	public void parseQueryInfo(String queryInfo){
		String[] strs ;
		String[] s;
		try
		{
			        strs = queryInfo.trim().split("&");
	                for(int i = 0; i < strs.length;i++)
	                {
		               // Only pairs with exactly one '=' are stored. "a=" and "a=b=c" are both
		               // dropped.
		               s =strs[i].split("=");
		               if(s.length==2)
		                {
		               parameterMap.put(s[0], s[1]);	
		                }
	                }
	
		}catch(RuntimeException e)
		{
			
		}
		
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer();
		Set<?> set = parameterMap.keySet();
		for(Iterator it = set.iterator();it.hasNext();){
			String key = (String)it.next();
			buf.append("键为"+ key + "  值为" + (String)parameterMap.get(key)+"\n");			
		}
		return buf.toString();
	}
	/**
	 * 
	 * @param paraName
	 * @return 根据参数名称，返回参数名称对应的参数值
	 * @throws Exception
	 */
	public String getParameter(String paraName) throws Exception{
		if(!parameterMap.containsKey(paraName)){
			throw new Exception("request对象当中不包含键"+ paraName);
		}
		return (String)parameterMap.get(paraName);
	}
}
