package com.evlania.flare.util.data;

import com.evlania.flare.util.type.ArrayUtils;
import com.evlania.iop.NotProguard;

import net.sf.json.util.PropertyFilter;

/**
 * JSONUtils转换JavaBean到JSON字符串时所使用的过滤器实现，过滤属性名。
 */
@NotProguard
class PropertyFilterImpl implements PropertyFilter {
	
    /**
     * 过滤所依据的属性名。
     */
	private String[] properties;

	/**
	 * 构造函数。
	 * 
	 * @param properties 过滤所依据的属性名。
	 */
	PropertyFilterImpl(String[] properties) {
		this.properties = properties;
	}

    /**
     * 实现的过滤接口。
     * 
     * @param source                    源对象
     * @param name                      属性名
     * @param value                     属性值
     * 
     * @return true : 过滤掉
     *         false : 不过滤掉
     */
	public boolean apply(Object source, String name, Object value) {		
		// Returning true excludes the property, so only names listed in properties are kept and
		// every other property is dropped.
		if(ArrayUtils.contains(properties, name)) {
			return false;
		} else {
			return true;
		}
	}
}
