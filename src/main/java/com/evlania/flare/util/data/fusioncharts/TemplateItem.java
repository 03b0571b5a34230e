/*
 * Parses the template children of a templates element into TemplateItem objects, each holding a
 * template name, a template path and an swf path. The list keeps the elements in document order,
 * and the getters expose the parsed values unchanged.
 */
package com.evlania.flare.util.data.fusioncharts;

import com.evlania.iop.NotProguard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * 图表模板配置，对应templates节下的template结点：
 * &lt;template name="…" path="…" swf="…"/&gt;
 */
@NotProguard
public class TemplateItem {

	//模板名称
	private String templateName;
	//模板路径，以default:开头的为系统模板
	private String templatePath;
	//图形的swf路径
	private String swfPath;

	/**
	 * 解析templates节，每个template子结点生成一个TemplateItem
	 */
	public static List<TemplateItem> getTemplateListFromElement(Element templates) {
		List<TemplateItem> templateList = new ArrayList<TemplateItem>();
		// Only direct children named template are read. With none, the result is an empty list. A
		// missing attribute leaves its field null.
		for (Iterator i = templates.elementIterator("template"); i.hasNext();) {
			Element el = (Element) i.next();
			TemplateItem templateItem = new TemplateItem();
			templateItem.templateName = el.attributeValue("name");
			templateItem.templatePath = el.attributeValue("path");
			templateItem.swfPath = el.attributeValue("swf");
			templateList.add(templateItem);
		}
		return templateList;
	}

	public String getTemplateName() {
		return templateName;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public String getSwfPath() {
		return swfPath;
	}
}
