package com.evlania.flare.util.type;

import com.evlania.iop.NotProguard;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 基本类型数据转换工具类
 *
 */
@NotProguard
public class VarTypeConvertUtils {
	private static final Logger log = Logger.getLogger(VarTypeConvertUtils.class);
	
	/**
	 * 将String型转换为Short型
	 * 
	 * @param str
	 * @return
	 * @throws NumberFormatException
	 */
	public static Short string2Short(String str) throws NumberFormatException {
		// Only null and the empty string count as missing. Whitespace such as " " reaches
		// parseShort and throws NumberFormatException, and so does out-of-range text like "40000".
		if(str != null && !"".equals(str)) {
			return Short.parseShort(str);
		}
		return null;
	}
	
	/**
	 * 将String型转换为Short型
	 * 
	 * @param str
	 * @param defaultValue 默认值，当str为null或者为空的时候，直接返回
	 * @return
	 * @throws NumberFormatException
	 */
	public static Short string2Short(String str, short defaultValue) throws NumberFormatException {
		// The default is used only for null or empty input; non-numeric text still throws.
		if(str != null && !"".equals(str)) {
			return Short.parseShort(str);
		}
		return defaultValue; 
	}
	
	/**
	 * 将String型转换为Integer型
	 * 
	 * @param str
	 * @return
	 * @throws NumberFormatException
	 */
	public static Integer string2Integer(String str) throws NumberFormatException {
		if(str != null && !"".equals(str)) {
			return Integer.parseInt(str);
		}
		return null;
	}
	
	/**
	 * 将String型转换为Integer型
	 * 
	 * @param str
	 * @param defaultValue 默认值，当str为null或者为空的时候，直接返回
	 * @return
	 * @throws NumberFormatException
	 */
	public static Integer string2Integer(String str, int defaultValue) throws NumberFormatException {
		if(str != null && !"".equals(str)) {
			return Integer.parseInt(str);
		}
		return defaultValue; 
	}
	
	/**
	 * 将String型转换为Long型
	 * 
	 * @param str
	 * @return
	 * @throws NumberFormatException
	 */
	public static Long string2Long(String str) throws NumberFormatException {
		// Unlike the other parsers, the literal text "null" is also treated as missing here.
		if(str != null && !"".equals(str) && !"null".equals(str)) {
			return Long.parseLong(str);
		}
		return null;
	}
	
	/**
	 * 将String型转换为Long型
	 * 
	 * @param str
	 * @param defaultValue 默认值，当str为null或者为空的时候，直接返回
	 * @return
	 * @throws NumberFormatException
	 */
	public static Long string2Long(String str, long defaultValue) throws NumberFormatException {
		if(str != null && !"".equals(str) && !"null".equals(str)) {
			return Long.parseLong(str);
		}
		return defaultValue; 
	}
	
	/**
	 * 将String型转换为Double型
	 * 
	 * @param str
	 * @return
	 * @throws NumberFormatException
	 */
	public static Double string2Double(String str) throws NumberFormatException {
		// Double.parseDouble trims surrounding whitespace, so " 1.5" parses to 1.5, while the
		// integer parsers throw on it.
		if(str != null && !"".equals(str)) {
			return Double.parseDouble(str);
		}
		return null;
	}
	
	/**
	 * 将String型转换为Double型
	 * 
	 * @param str
	 * @param defaultValue 默认值，当str为null或者为空的时候，直接返回
	 * @return
	 * @throws NumberFormatException
	 */
	public static Double string2Double(String str, double defaultValue) throws NumberFormatException {
		if(str != null && !"".equals(str)) {
			return Double.parseDouble(str);
		}
		return defaultValue; 
	}
	
	/**
	 * 将String型转换为Float型
	 * 
	 * @param str
	 * @return
	 * @throws NumberFormatException
	 */
	public static Float string2Float(String str) throws NumberFormatException {
		if(str != null && !"".equals(str)) {
			// The text is parsed as a double and then narrowed. "1e39" exceeds the float range and
			// becomes Infinity, and digits beyond float precision are rounded away.
			return Double.valueOf(str).floatValue();
		}
		return null;
	}
	
	/**
	 * 将String型转换为Float型
	 * 
	 * @param str
	 * @param defaultValue 默认值，当str为null或者为空的时候，直接返回
	 * @return
	 * @throws NumberFormatException
	 */
	public static Float string2Float(String str, float defaultValue) throws NumberFormatException {
		if(str != null && !"".equals(str)) {
			return Double.valueOf(str).floatValue();
		}
		return defaultValue;
	}
	
	/**
	 * 将short型转换为String型
	 * 
	 * @param value
	 * @return 如果value == null，则返回null
	 */
	public static String short2String(Short value) {
		return value == null ? null : String.valueOf(value);
	}
	
	/**
	 * 将Integer型转换为String型
	 * 
	 * @param value
	 * @return 如果value == null，则返回null
	 */
	public static String integer2String(Integer value) {
		return value == null ? null : String.valueOf(value);
	}
	
	/**
	 * 将Long型转换为String型
	 * 
	 * @param value
	 * @return 如果value == null，则返回null
	 */
	public static String long2String(Long value) {
		return value == null ? null : String.valueOf(value);
	}
	
	/**
	 * 将Double型转换为String型
	 * 
	 * @param value
	 * @return 如果value == null，则返回null
	 */
	public static String double2String(Double value) {
		return value == null ? null : String.valueOf(value);
	}
	
	/**
	 * 将Float型转换为String型
	 * 
	 * @param value
	 * @return 如果value == null，则返回null
	 */
	public static String float2String(Float value) {
		return value == null ? null : String.valueOf(value);
	}
	
    /**
     * 将数组转换成list
     * @param array
     * @return
     */
    public static <T> List<T> array2List(T[] array) {
        // The list is a fixed-size view over the array. set() writes through to the array, while
        // add() and remove() throw UnsupportedOperationException.
        return array == null ? null : Arrays.asList(array);
    }
    
    /**
     * 将list转换成数组
     * @param list
     * @return 如果list是null，则返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] list2Array(List<T> list) {
        if(list == null) {
            return null;
        }
        // The array's runtime type is the nearest class shared by the non-null elements, so a list
        // of strings gives a String[]; an empty or all-null list gives an Object[]. Elements are
        // copied in list order.
        Class<?> type = null;
        for(T element : list) {
            if(element != null) {
                if(type == null) {
                    type = element.getClass();
                }
                while(!type.isInstance(element)) {
                    type = type.getSuperclass();
                }
            }
        }
        Object[] array = (Object[]) Array.newInstance(type == null ? Object.class : type, list.size());
        for(int i=0; i<list.size(); i++) {
            array[i] = list.get(i);
        }
        return (T[]) array;
    }
}
