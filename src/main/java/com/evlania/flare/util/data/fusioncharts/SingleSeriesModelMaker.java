/*
 * Turns the first data list into a single-series chart model: one label/value set per record, plus
 * the remaining chart item params as chart attributes. A record may be a Map, read by key, or a
 * bean, read through its getters.
 */
package com.evlania.flare.util.data.fusioncharts;

import com.evlania.flare.util.ReflectionUtils;
import com.evlania.iop.NotProguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 单系列图表(柱状图、饼图等)的数据模型转换器，配合系统模板default:singleSeries.ftl使用。
 * 图表项参数labelField、valueField指定标签和数值取自记录的哪个字段，其余参数作为chart结点的属性(如caption)。
 * 数据取第一组列表，记录可以是Map或JavaBean。
 */
@NotProguard
public class SingleSeriesModelMaker implements ChartDataModelMaker {

	public static final String LABEL_FIELD = "labelField";

	public static final String VALUE_FIELD = "valueField";

	public Map<String, Object> getChartDataModel(ChartItem chartItem, List<List> dataLists) throws Exception {
		Map<String, String> params = chartItem.getParams();
		String labelField = params.get(LABEL_FIELD);
		String valueField = params.get(VALUE_FIELD);
		//chart结点的属性
		Map<String, String> attributes = new LinkedHashMap<String, String>(params);
		attributes.remove(LABEL_FIELD);
		attributes.remove(VALUE_FIELD);
		//每条记录生成一个set结点
		List<Map<String, String>> sets = new ArrayList<Map<String, String>>();
		// Only the first list is read. An empty dataLists throws IndexOutOfBoundsException.
		for (Object row : dataLists.get(0)) {
			Map<String, String> set = new HashMap<String, String>();
			// String.valueOf turns a missing value into the text "null" rather than failing.
			set.put("label", String.valueOf(getValue(row, labelField)));
			set.put("value", String.valueOf(getValue(row, valueField)));
			sets.add(set);
		}
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("attributes", attributes);
		model.put("sets", sets);
		return model;
	}

	private static Object getValue(Object row, String field) throws Exception {
		if (row instanceof Map) {
			// A map without the key yields null. A bean without the matching getter throws
			// NoSuchMethodException.
			return ((Map) row).get(field);
		}
		return ReflectionUtils.getFieldValue(row, field);
	}
}
