/*
 * Converts string arrays to int arrays and tests whether a string array holds a given value.
 */
package com.evlania.flare.util.type;

import com.evlania.iop.NotProguard;

/**
 * 数组处理工具类
 */
@NotProguard
public class ArrayUtils {

	/**
	 * 字符串数组转换为int数组，有非数字元素时抛出NumberFormatException
	 */
	public static int[] stringArray2IntArray(String[] array) throws NumberFormatException {
		int[] result = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			// Integer.parseInt does not trim, so " 7" throws NumberFormatException just as "a"
			// does.
			result[i] = Integer.parseInt(array[i]);
		}
		return result;
	}

	/**
	 * 数组中是否含有与value相等的元素
	 */
	public static boolean contains(String[] array, String value) {
		// A null array gives false. A null element matches only a null value, which keeps equals
		// from being called on null.
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i] == null ? value == null : array[i].equals(value)) {
				return true;
			}
		}
		return false;
	}
}
