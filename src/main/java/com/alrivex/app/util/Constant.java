package com.alrivex.app.util;

/**
 * 常量
 */
public class Constant {

	// 网络状态日志里的名称
	public static final String NETWORK_NAME = "network";
}
