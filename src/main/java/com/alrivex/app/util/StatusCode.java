/*
 * Groups status codes: enums that pair names with code strings, and checks that classify a reply's
 * status string. The login checks compare the status against ExceptionCode values with exact,
 * case-sensitive string equality; a null status never matches.
 */
package com.alrivex.app.util;

import com.alrivex.app.server.util.ExceptionCode;

/**
 * 状态码
 */
public class StatusCode {

	/**
	 * 请求处理结果（Response.status）
	 */
	public enum ProcessCode {
		PROCESS_SUCCESS(ExceptionCode.PROCESS_SUCCESS.getCode()), // 操作成功
		PROCESS_FAIL(ExceptionCode.PROCESS_FAIL.getCode()), // 操作失败
		NETWORK_FAIL("0x9000"); // 网络不可用（客户端自定义）

		private String code;

		ProcessCode(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * 找回/修改密码的校验方式
	 */
	public enum PasswordType {
		TYPE_CHECK_PHONE("1"), // 校验手机号
		TYPE_CHECK_IDCARD("2"), // 校验身份证
		TYPE_CHECK_MODIFY_PWD("3"); // 修改密码

		private String code;

		PasswordType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * 选项字母 A、B、C...
	 */
	public enum LetterEnum {
		A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z;

		/**
		 * Maps a zero-based index to a letter: 0 gives "A", 25 gives "Z", and anything outside
		 * 0..25 gives an empty string.
		 */
		public static String getName(int index) {
			LetterEnum[] values = values();
			if (index < 0 || index >= values.length) {
				return "";
			}
			return values[index].name();
		}
	}

	/**
	 * 登录失效：未登录、会话过期、在别处登录、非法token
	 */
	public static boolean isLoginInvalid(String status) {
		return is(status, ExceptionCode.LOGIN_FRIST, ExceptionCode.SESSION_TIME_OUT,
				ExceptionCode.OTHER_LOGIN, ExceptionCode.ILLEGAL_TOKEN);
	}

	/**
	 * 会话过期
	 */
	public static boolean isLoginExpired(String status) {
		return is(status, ExceptionCode.SESSION_TIME_OUT);
	}

	/**
	 * 需要重新登录的状态码（登录失效或用户被锁定）
	 */
	public static boolean isExistCode(String status) {
		// Wider than isLoginInvalid: USER_LOCKED also counts.
		return isLoginInvalid(status) || is(status, ExceptionCode.USER_LOCKED);
	}

	/**
	 * Returns true at the first code whose string equals status.
	 */
	private static boolean is(String status, ExceptionCode... codes) {
		if (status == null) {
			return false;
		}
		for (ExceptionCode code : codes) {
			if (code.getCode().equals(status)) {
				return true;
			}
		}
		return false;
	}
}
