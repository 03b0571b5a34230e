/*
 * Serializes lists and single objects to JSON text with json-lib, optionally limited to the named
 * properties. Each overload without a property list passes null. With null, the JsonConfig gets no
 * filter, so every property is written.
 */
package com.evlania.flare.util.data;

import com.evlania.iop.NotProguard;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * JavaBean、Map及列表转换为JSON字符串的工具类。
 */
@NotProguard
public class JSONUtils {

	/**
	 * 列表转换为JSON数组字符串，转换所有属性
	 */
	public static String list2JsonString(List list) {
		return list2JsonString(list, null);
	}

	/**
	 * 列表转换为JSON数组字符串
	 * @param properties 只转换这些属性，为null时转换所有属性
	 */
	public static String list2JsonString(List list, String[] properties) {
		return JSONArray.fromObject(list, getJsonConfig(properties)).toString();
	}

	/**
	 * 对象转换为JSON字符串，转换所有属性
	 */
	public static String bean2JsonString(Object bean) {
		return bean2JsonString(bean, null);
	}

	/**
	 * 对象转换为JSON字符串
	 * @param properties 只转换这些属性，为null时转换所有属性
	 */
	public static String bean2JsonString(Object bean, String[] properties) {
		return JSONObject.fromObject(bean, getJsonConfig(properties)).toString();
	}

	/**
	 * A new JsonConfig is built for each call, so a property filter set for one conversion does
	 * not carry over to the next one.
	 */
	private static JsonConfig getJsonConfig(String[] properties) {
		JsonConfig config = new JsonConfig();
		if (properties != null) {
			config.setJsonPropertyFilter(new PropertyFilterImpl(properties));
		}
		return config;
	}
}
