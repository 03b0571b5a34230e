/*
 * Formats dates to strings and parses strings to dates in one of two fixed patterns, chosen by the
 * FORMAT_ constants.
 */
package com.evlania.flare.util.type;

import com.evlania.iop.NotProguard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理工具类
 */
@NotProguard
public class DateUtils {

	/**
	 * 格式8：yyyyMMddHHmmss，只含数字，用于文件名
	 */
	public static final int FORMAT_DIGITS = 8;

	/**
	 * 格式9：yyyy-MM-dd HH:mm:ss
	 */
	public static final int FORMAT_DATETIME = 9;

	public static String date2String(Date date, int format) {
		return getFormat(format).format(date);
	}

	public static Date string2Date(String str, int format) throws ParseException {
		return getFormat(format).parse(str);
	}

	/**
	 * A new SimpleDateFormat is made per call because that class is not thread-safe. Any code
	 * other than 8 or 9 throws IllegalArgumentException. Parsing is lenient by default, so a month
	 * of 13 rolls over into the next year.
	 */
	private static SimpleDateFormat getFormat(int format) {
		switch (format) {
		case FORMAT_DIGITS:
			return new SimpleDateFormat("yyyyMMddHHmmss");
		case FORMAT_DATETIME:
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		default:
			throw new IllegalArgumentException("Unsupported date format: " + format);
		}
	}
}
