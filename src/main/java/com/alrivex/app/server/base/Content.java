package com.alrivex.app.server.base;

import java.io.Serializable;

/**
 * 请求/返回体接口
 * 
 */
public interface Content extends Serializable {
}
