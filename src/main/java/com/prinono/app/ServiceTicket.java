/*
 * Wraps the ex.service_ticket string; parseResponse creates one only when the response contains
 * that entry.
 */
package com.prinono.app;

/*
 * 封装了服务器校验请求后返回的服务票据
 */
public class ServiceTicket {

	protected String ticket;

    public ServiceTicket() {
	}

	public ServiceTicket(String ticket) {
		this.ticket = ticket;
	}


}
