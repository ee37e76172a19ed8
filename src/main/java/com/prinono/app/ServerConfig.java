/*
 * Serializable holder of the push server's host and port plus the access token and device id;
 * PushClient.applyConfig copies host and port into the TCP client, and sendLogin reads the token
 * and device id from it.
 */
package com.prinono.app;

import java.io.Serializable;

public class ServerConfig implements Serializable
{
	// server address of push center
	private String host;
	private int port;

	// TCP 长连接的账号信息
	/* 令牌 */
	private String accessToken;
	/* 设备编号 */
	private String deviceId;

	public String getHost()
	{
		return host;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public int getPort()
	{
		return port;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getAccessToken()
	{
		return this.accessToken;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public String getDeviceId()
	{
		return this.deviceId;
	}

}
