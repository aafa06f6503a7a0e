/*
 * String-keyed map of PushObject values, typed as Content so it can travel as a body.
 */
package com.alrivex.app.entity.javabean;

import com.alrivex.app.server.base.Content;

import java.util.HashMap;

/**
 * 
 * 消息推送回调中 remindData 设置
 * 
 */
public class PushRemindData extends HashMap<String, PushObject> implements
		Content {

	private static final long serialVersionUID = 1561797272595785824L;

}
