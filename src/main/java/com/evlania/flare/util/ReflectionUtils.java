/*
 * Reads and writes bean properties through getter and setter names built from a property name, and
 * creates objects through public constructors, all by reflection.
 */
package com.evlania.flare.util;

import com.evlania.iop.NotProguard;

/**
 * 反射工具类，通过getter/setter读写业务对象的属性。
 */
@NotProguard
public class ReflectionUtils {

	/**
	 * 属性名对应的getter方法名，如userName得到getUserName
	 */
	public static String getGetterName(String property) {
		return "get" + capitalize(property);
	}

	/**
	 * 通过getter方法取得属性值
	 */
	public static Object getFieldValue(Object obj, String property) throws Exception {
		// Only a public getter with no parameters is found. An exception thrown inside the getter
		// comes out wrapped in InvocationTargetException.
		return obj.getClass().getMethod(getGetterName(property)).invoke(obj);
	}

	/**
	 * 通过参数类型为type的setter方法设置属性值
	 */
	public static void setFieldValue(Object obj, String property, Class type, Object value) throws Exception {
		// getMethod matches parameter types exactly, so an int property needs int.class here, not
		// Integer.class.
		obj.getClass().getMethod("set" + capitalize(property), type).invoke(obj, value);
	}

	/**
	 * 通过无参构造函数创建对象
	 */
	public static <T> T newInstance(Class<T> clazz) throws Exception {
		return clazz.getConstructor().newInstance();
	}

	/**
	 * 通过参数为一个String的构造函数创建对象
	 */
	public static <T> T newInstance(Class<T> clazz, String arg) throws Exception {
		return clazz.getConstructor(String.class).newInstance(arg);
	}

	private static String capitalize(String property) {
		// Only the first character is upper-cased, so userName gives UserName. An empty property
		// throws StringIndexOutOfBoundsException.
		return Character.toUpperCase(property.charAt(0)) + property.substring(1);
	}
}
