/*
 * The response content is itself the list of Insurance items, so a bare array needs no wrapper
 * field.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.Insurance;
import com.alrivex.app.server.base.Content;

import java.util.ArrayList;

/**
 * 保险礼包列表
 */
public class EnsureRespContent extends ArrayList<Insurance> implements Content {

	private static final long serialVersionUID = 5214807381903226451L;

}
