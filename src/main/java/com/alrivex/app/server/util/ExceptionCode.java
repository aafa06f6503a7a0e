package com.alrivex.app.server.util;

/**
 * Result codes sent as hex-like strings. Callers compare the string from getCode(), not the
 * ordinal, so an entry's code must stay fixed once clients rely on it.
 */
public enum ExceptionCode {

	// 接口指令必传参数校验
	PROCESS_SUCCESS("0x1000"), // 操作成功
	PROCESS_FAIL("0x1001"), // 操作失败
	LOGIN_SUCCESS("0x1002"), // 登录成功
	LOGIN_FAIL("0x1003"), // 登录失败
	CHECK_PERMISSION_SUCCESS("0x1004"),		// 权限校验成功
	CHECK_PERMISSION_ERROR("0x1005"),		// 权限校验异常
	CHECK_PERMISSION_NOT_EXIST("0x1006"),	// 权限不存在
	/**
	 * Numbered out of sequence with its group, so neighbouring codes are not contiguous.
	 */
	APP_VERSIONS_NOTHINGNESS("0x1017"),  	// app最新版本为空

	// 登录相关异常码
	LOGIN_FRIST("0x1007"), // 当前操作需登录后才能使用
	SESSION_TIME_OUT("0x1008"), // 会话过期
	OTHER_LOGIN("0x1009"), // 已在其它地方登录
	FILTRATION_REQ("0x1010"), // 请求过滤
	USER_LOCKED("0x1011"), // 用户被锁定
	CHECK_TOKEN_SUCCESS("0x1012"), // 校验token成功
	ILLEGAL_TOKEN("0x1013"), // 非法token
	PASSWORD_INCORRECT("0x1014"),// 密码校验失败
	USER_NAME_NOT_EXIST("0x1015"),// 用户名不存在

	// 设备相关异常码
	DEVICE_ILLEGAL("0x1016"), // 不受信任的设备，请先到手机端注册受信任的设备

	// 系统跳转相关异常
	MESSAGE_NULL("0x7008"),	// 系统跳转消息为空

	// 通信相关异常
	VALIDATION_SUCCESS("0x7000"), // 校验必填项成功
	TRANS_CODE_NULL("0x7001"), // 交易码为空
	REQUEST_NO_NULL("0x7002"), // 请求流水为空
	LOGINNAME_NULL("0x7005"), // 用户名为空
	REMEMBERME_NULL("0x7006"), // authcode为空
	CONTENT_NULL("0x7007"), // 内容对象为空
	APP_VERSION_NULL("0x7008"), // 没有检测到有最新版本
	DEVICE_NO_NULL("0x7009"), // 设备号为空

	// 内部服务相关异常码
	ENTRY_EXCEPTION("0x8000"), 		// 接口异常
	JSON_EXCEPTION("0x8001"), 		// JSON解析异常
	PLAT_FORM_EXCEPTION("0x8002"),	// 在第三方平台操作异常
	MOBILE_EXCEPTION("0x8003"),     // 手机验证码异常
	SERVICE_EXCEPTION("0x8004"),	// 服务端异常
	PLUGIN_EXCEPTION("0x8005"),	    // 服务端插件异常
	ACTIVITY_DOES_NOT_EXIST("0x8006"),	    //活动不存在
	ACTIVITY_NOT_STARTED("0x8007"),	    //活动未开启
	ACTIVITY_HAS_ENDED("0x8008");	    //活动已结束

	private String code;

	public String getCode() {
		return this.code;
	}

	/**
	 * Each constant holds exactly one code string, which never changes after construction.
	 */
	private ExceptionCode(String code) {
		this.code = code;
	}

}
