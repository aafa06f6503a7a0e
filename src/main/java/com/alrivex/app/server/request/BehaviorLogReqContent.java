package com.alrivex.app.server.request;

import com.alrivex.app.entity.table.BehaviorLog;
import com.alrivex.app.server.base.Content;

import java.util.ArrayList;

/**
 * <p>
 * <b>类型说明: </b> 画面操作情报请求Bean
 * <p>
 */
public class BehaviorLogReqContent extends ArrayList<BehaviorLog> implements Content {

	/** 为了不在版本更新时产生版本冲突，请随时更新ID */
	private static final long serialVersionUID = 4194513929589713593L;

}
