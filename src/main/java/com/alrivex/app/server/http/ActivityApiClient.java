/*
 * Static settings for the activity service, filled from a classpath properties file. Loading the
 * class runs the static block, which calls getBaseUrl and thus initProperties before building
 * URL_NAME; each getter reloads the file while its field still holds the unset value.
 */
package com.alrivex.app.server.http;

import java.io.IOException;
import java.util.Properties;

/**
 * ActivityApiClient 配置文件
 */
public class ActivityApiClient {

	/**
	 * HTTP 协议
	 */
	public static final String HTTP_PROTOCOL = "http://";

	/**
	 * HTTP 地址文件路径
	 */
	public static final String HTTP_PATH = "/assets/http.properties";

	/**
	 * 
	 * 服务名称
	 * 
	 */
	public static final String HTTP_SERVER_NAME = "/activity";

	/**
	 * 基URL
	 */
	public static String BASE_URL;

	/**
	 * [活动模块]IP 地址值
	 * 
	 */
	public static String HTTP_IP;

	/**
	 * [活动模块]端口
	 */
	public static int HTTP_PORT;

	/**
	 * [活动模块]超时时间
	 */
	public static int HTTP_TIMEOUT = 3000;

	/**
	 * [活动模块]是否加密
	 */
	public static boolean ENCRYPT = true;

	/**
	 * [活动模块]发送请求 URL 地址
	 */
	public static String URL_NAME;

	/**
	 * 
	 * 初始化配置文件
	 * 
	 * @Description：http 地址的配置
	 */
	public static void initProperties() {
		Properties properties = new Properties();
		try {
			// The leading slash makes the path resolve from the classpath root; an IOException
			// leaves the fields unchanged, so a later getter tries again.
			properties.load(RestClient.class.getResourceAsStream(HTTP_PATH));
			HTTP_IP = properties.getProperty("server.ip.activity");
			// A missing or non-numeric value makes parseInt throw NumberFormatException, which
			// this catch does not handle.
			HTTP_PORT = Integer.parseInt(properties.getProperty("server.port.activity"));
			HTTP_TIMEOUT = Integer.parseInt(properties.getProperty("http.timeout.activity"));
			BASE_URL = HTTP_PROTOCOL + HTTP_IP;
			ENCRYPT = Boolean.valueOf(properties.getProperty("message.encrypt.activity"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * @Description: 初始化发送请求 URL 地址
	 */
	static {
		URL_NAME = getBaseUrl() + HTTP_SERVER_NAME;
	}

	/**
	 * 
	 * 获取基 URL
	 * 
	 * @Description：获取url
	 */
	public static String getBaseUrl() {
		if (BASE_URL != null) {
			return BASE_URL;
		} else {
			initProperties();
			return BASE_URL;
		}
	}

	/**
	 * 
	 * 获取 IP 地址值
	 * 
	 * @Description：获取ip
	 */
	public static String getIp() {
		if (HTTP_IP != null) {
			return HTTP_IP;
		} else {
			initProperties();
			return HTTP_IP;
		}
	}

	/**
	 * 
	 * 获取端口
	 * 
	 * @Description：获取端口
	 */
	public static int getPort() {
		// Zero counts as unloaded, so a file that sets port 0 is reread on every call.
		if (HTTP_PORT != 0) {
			return HTTP_PORT;
		} else {
			initProperties();
			return HTTP_PORT;
		}
	}

	/**
	 * 
	 * 获取超时时间
	 * 
	 * @Description：获取超时时间
	 */
	public static int getHttptimeout() {
		if (HTTP_TIMEOUT != 0) {
			return HTTP_TIMEOUT;
		} else {
			initProperties();
			return HTTP_TIMEOUT;
		}
	}

}
