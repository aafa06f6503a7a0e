/*
 * The response content is itself the list of test questions, so a bare array maps straight into
 * it.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.GuaranteeTestQuestion;
import com.alrivex.app.server.base.Content;

import java.util.ArrayList;

/**
 * 保障测试题目列表
 */
public class TestingRespContent extends ArrayList<GuaranteeTestQuestion> implements Content {

	private static final long serialVersionUID = -6633419202175530768L;

}
