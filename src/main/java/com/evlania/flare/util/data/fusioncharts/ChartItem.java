/*
 * Builds a chart item from a dom4j chart-item element. The item holds its id, its template name, a
 * model maker created from a class name, and its param name/value pairs. Callers read the parsed
 * values through the getters, and model makers such as SingleSeriesModelMaker read the params map.
 */
package com.evlania.flare.util.data.fusioncharts;

import com.evlania.flare.util.ReflectionUtils;
import com.evlania.iop.NotProguard;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * 图表项配置，对应chart-item结点：
 * &lt;chart-item id="…" template="…" model-maker="类名"&gt;&lt;param name="…" value="…"/&gt;…&lt;/chart-item&gt;
 */
@NotProguard
public class ChartItem {

	//图表项ID
	private String id;
	//模板名称
	private String templateName;
	//数据模型转换器
	private ChartDataModelMaker modelMaker;
	//图表参数，供数据模型转换器读取
	private Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * 解析chart-item结点
	 */
	public static ChartItem getChartItemFromElement(Element item) throws Exception {
		ChartItem chartItem = new ChartItem();
		chartItem.id = item.attributeValue("id");
		chartItem.templateName = item.attributeValue("template");
		// The named class needs a public no-argument constructor and must implement
		// ChartDataModelMaker, or the cast throws ClassCastException. A missing model-maker
		// attribute makes Class.forName fail.
		chartItem.modelMaker = (ChartDataModelMaker) ReflectionUtils.newInstance(Class.forName(item.attributeValue("model-maker")));
		for (Iterator i = item.elementIterator("param"); i.hasNext();) {
			Element param = (Element) i.next();
			// The LinkedHashMap keeps params in document order. A repeated name keeps its last
			// value, in the position of its first occurrence.
			chartItem.params.put(param.attributeValue("name"), param.attributeValue("value"));
		}
		return chartItem;
	}

	public String getId() {
		return id;
	}

	public String getTemplateName() {
		return templateName;
	}

	public ChartDataModelMaker getModelMaker() {
		return modelMaker;
	}

	/**
	 * Returns the live map, so a change made by one caller is seen by every later user of this
	 * item.
	 */
	public Map<String, String> getParams() {
		return params;
	}
}
