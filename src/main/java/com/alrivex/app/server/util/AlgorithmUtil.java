/*
 * Static helpers for message protection. encrypt turns text into Base64 of DES ciphertext and
 * decode reverses it, both through the private des routine; md5crypt gives a hex digest. encrypt
 * and decode log the error and return null on failure, while decrypt throws instead.
 */
package com.alrivex.app.server.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密与摘要：DES/ECB/PKCS5Padding + Base64（message.encrypt=true 时使用），MD5
 */
public class AlgorithmUtil {

	private static final String TAG = "AlgorithmUtil";
	private static final String CIPHER = "DES/ECB/PKCS5Padding";
	private static final String UTF_8 = "UTF-8";

	// 未登录（没有 tokenKey）时使用的默认密钥
	public static final String parentKey = "aLr1vExK";

	/**
	 * @return 小写十六进制的 MD5（UTF-8）
	 */
	public static String md5crypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The & 0xf masks undo sign extension: the byte 0xAB gives high nibble a and low
				// nibble b, so the result is 32 lowercase hex characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 标准 Base64，不换行
	 */
	public static String encodeBASE64(byte[] data) {
		// NO_WRAP keeps the output on one line; decryptBASE64 uses DEFAULT, which also accepts
		// wrapped input.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decryptBASE64(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	/**
	 * 加密报文：Base64(DES(json))，密钥取 key 的前 8 个字节
	 *
	 * @return null on failure
	 */
	public static String encrypt(String json, String key) {
		try {
			// PKCS5 padding rounds up to 8-byte blocks: 13 bytes of text become 16 bytes of
			// ciphertext, which is 24 Base64 characters.
			return encodeBASE64(des(Cipher.ENCRYPT_MODE, json.getBytes(UTF_8), key));
		} catch (Exception e) {
			Log.e(TAG, "encrypt", e);
			return null;
		}
	}

	/**
	 * 解密报文，encrypt 的逆过程
	 *
	 * @return null on failure
	 */
	public static String decode(String cipherText, String key) {
		try {
			return new String(decrypt(decryptBASE64(cipherText), key), UTF_8);
		} catch (Exception e) {
			Log.e(TAG, "decode", e);
			return null;
		}
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		return des(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] des(int mode, byte[] data, String key) throws Exception {
		// 不足 8 字节时补 0
		byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF_8), 8);
		Cipher cipher = Cipher.getInstance(CIPHER);
		// ECB mode takes no IV, so init needs only the key.
		cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
		return cipher.doFinal(data);
	}
}
