/*
 * Field-less Content used where a request or response carries no data.
 */
package com.alrivex.app.server.base;

/**
 * 请求的空返回数据
 * 
 */
public class RequestEmptyContent implements Content {

	private static final long serialVersionUID = -7761601279032588614L;

}
