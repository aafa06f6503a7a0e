package com.alrivex.app.server.http.exception;

/**
 * <p>
 * <b>类型说明: </b> 未登录异常,请随时catch
 * <p>
 */
public class LoginRequiredException extends Exception {

	/** 请随时更新版本，防止版本冲突 */
	private static final long serialVersionUID = 5114323502108269679L;

	
	
	
}
