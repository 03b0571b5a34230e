/*
 * Converts camelCase names to underscore form, and re-reads a string's UTF-8 bytes in another
 * charset.
 */
package com.evlania.flare.util.type;

import com.evlania.iop.NotProguard;

import java.io.UnsupportedEncodingException;

/**
 * 字符串处理工具类
 */
@NotProguard
public class StringUtils {

	/**
	 * 驼峰式命名转换为下划线命名，如parentId转换为parent_id；null返回null
	 */
	public static String camel2Underline(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Every uppercase letter gets its own underscore. So userID becomes user_i_d, and a
			// leading capital gives a leading underscore, as Name gives _name.
			if (Character.isUpperCase(c)) {
				result.append('_').append(Character.toLowerCase(c));
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * 将字符串的UTF-8字节按charset重新解读，用于HTTP头(如Content-Disposition)中的文件名
	 */
	public static String encodeString(String str, String charset) throws UnsupportedEncodingException {
		// With ISO-8859-1 as the charset, each UTF-8 byte becomes one char of the result.
		return new String(str.getBytes("UTF-8"), charset);
	}
}
