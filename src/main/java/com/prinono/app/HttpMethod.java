/*
 * Request kinds that HttpRequest2 builds; FORM is sent as a POST.
 */
package com.prinono.app;

/**
 * http请求方法
 */
public enum HttpMethod {
	
	GET,
	
	POST,
	
	PUT,
	
	DELETE,
	
	// POST请求，提交表单数据将使用application/x-www-form-urlencoded进行编码
	FORM
	
}
