package com.alrivex.app.server.http.exception;

/**
 * <p>
 * <b>类型说明: </b> 操作异常定义
 * <p>
 */
public class OperationFailedException extends Exception {

	/** UID，防止版本冲突 */
	private static final long serialVersionUID = 5114323502108269679L;

	/**
	 * <p>
	 * Title 创建一个OperationFailedException对象
	 * <p>
	 * @param message 异常消息
	 */
	public OperationFailedException(String message) {
		// The message is handed to Exception unchanged, so getMessage() returns exactly the text
		// given here, including null.
		super(message);
	}

}
