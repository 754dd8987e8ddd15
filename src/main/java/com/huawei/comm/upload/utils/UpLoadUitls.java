/*
 * Upload helpers that turn a string map into a JSON string and compute MD5 digests of a file's
 * bytes or a string's UTF-8 bytes, both rendered as lowercase hex by byteToHexStringSingle.
 */
package com.huawei.comm.upload.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONObject;

public class UpLoadUitls {

	/**
	 * 将Map转换为JSON字符串
	 * 
	 * @param parameterMap
	 * @return String
	 */
	public static String convertMap2Json(Map<String, String> parameterMap) {

		return new JSONObject(parameterMap).toString();

	}

	/**
	 * 获取文件的MD5码
	 * 
	 * @param file
	 * @return 文件的MD5码
	 */
	public static String getMD5(File file) {

		FileInputStream fis = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[2048];
			int length = -1;
			// Streams the file through the digest in chunks of at most 2048 bytes until read
			// returns -1.
			while ((length = fis.read(buffer)) != -1) {
				md.update(buffer, 0, length);
			}

			return byteToHexStringSingle(md.digest());
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取String的MD5码
	 * 
	 * @param str
	 * @return String的MD5码
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			return byteToHexStringSingle(messageDigest.digest(str.getBytes("utf-8")));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String byteToHexStringSingle(byte[] byteArray) {
		StringBuffer md5StrBuff = new StringBuffer();

		// 每个字节转为两位小写16进制字符，不足两位时补0
		for (int i = 0; i < byteArray.length; ++i) {
			// Masking with 0xFF turns a signed byte into 0..255, so -1 gives "ff" and 10 gives
			// "a", padded to "0a"; a 16-byte digest becomes 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();

	}
}
