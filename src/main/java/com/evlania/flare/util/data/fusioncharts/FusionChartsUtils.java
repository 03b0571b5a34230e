/*
 * Turns list data into chart XML. A chart id is looked up in FusionChartsConfigFactory, the
 * chart's model maker converts the lists into a FreeMarker data model, and the chart's template
 * renders that model into a string. Single-list methods wrap their list in a one-element list of
 * lists and delegate to the multi-list forms. Map forms repeat the single-chart path once per
 * comma-separated id. Result objects add the SWF path taken from the chart's template. Templates
 * named default:... share one lazily built FreeMarker configuration; the others get a new
 * configuration on each render.
 */
package com.evlania.flare.util.data.fusioncharts;

import com.evlania.flare.common.config.FlareConfig;
import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.iop.NotProguard;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fusionCharts技术中相关转换工具类。
 * 
 */
@NotProguard
public class FusionChartsUtils {
	/**
	 * Built on first use by getDefaultConfig and then reused for every system template.
	 */
	private static Configuration defaultConfig = null;

	/**
	 * 根据图表配置和dataList数据集合生成FusionCharts的XML字符串
	 * 
	 * @param chartItemId - 图表项在xml配置文件中定义的ID值
	 * @param dataList -主要限于[表格数据或键值对形式]构成的列表数据
	 * @return String-FusionCharts的XML字符串表示
	 * @throws Exception
	 * 
	 */
	public static String list2FusionChartsXml(String chartItemId, List dataList)
			throws Exception {
		// The one-element list of lists lets the single-list form share the whole multi-list path.
		List dataLists = new ArrayList();
		dataLists.add(dataList);
		return multipleLists2FusionChartsXml(chartItemId, dataLists);
	}

	/**
	 * 根据图表配置和多组dataList集合生成FusionCharts的XML字符串
	 * 
	 * @param chartItemId - 图表项在xml配置文件中定义的ID值
	 * @param dataLists - 多组表格数据或键值对数据集合
	 * @return FusionCharts的XML字符串表示
	 * @throws Exception
	 */
	public static String multipleLists2FusionChartsXml(String chartItemId,
			List<List> dataLists) throws Exception {
		//从容器中获取所有图表信息
		ChartItem chartItem = FusionChartsConfigFactory
				.getChartItem(chartItemId);

		//数据模型转换器，根据数据模型的配置，调用相应的类进行转换
		ChartDataModelMaker modelMaker = chartItem.getModelMaker();
		//数据模型参数
		Map dataModel = modelMaker.getChartDataModel(chartItem, dataLists);
		String xmlStr = null;
		try {
			// Rendering errors are wrapped with the chart id, while errors from the model maker
			// above propagate as they are.
			xmlStr = renderData(chartItem.getTemplateName(), dataModel);
		} catch (Exception e) {
			throw new Exception(FlareMessage.get("RenderDataError", chartItemId), e);
		}
		// 取消多余的换行符及制表符
		xmlStr = xmlStr.replace("\r", "").replace("\n", "").replace("\t", "");
		return xmlStr;
	}

	/**
	 * 较为方便一些，将dataList生成的图形数据放入map中
	 * 
	 * @param chartItemIds - 多个图表项ID，中间可用,号分隔
	 * @param dataList - 主要限于[表格数据或键值对形式]构成的列表数据
	 * @return 键值对-对应多个swf的xml数据
	 * @throws Exception
	 */
	public static Map<String, String> list2FusionChartsXmlMap(
			String chartItemIds, List dataList) throws Exception {
		List dataLists = new ArrayList();
		dataLists.add(dataList);
		return multipleLists2FusionChartsXmlMap(chartItemIds, dataLists);
	}

	/**
	 * 较为方便一些，将多个数据集生成的一组图形数据放入map中
	 * 
	 * @param chartItemIds - 多个图表项ID，中间可用,号分隔
	 * @param dataLists - 多组表格数据或键值对数据集合
	 * @return 键值对-对应多个fusionChart的xml数据
	 * @throws Exception
	 */
	public static Map<String, String> multipleLists2FusionChartsXmlMap(
			String chartItemIds, List<List> dataLists) throws Exception {
		Map xmlMap = new HashMap();
		// Ids are not trimmed, so "a, b" looks up " b" and uses it as the key. A repeated id
		// overwrites its earlier entry. Every chart receives the same dataLists.
		String[] chartItemIdArray = chartItemIds.split(",");
		for (int i = 0; i < chartItemIdArray.length; i++) {
			String xmlStr = multipleLists2FusionChartsXml(chartItemIdArray[i],
					dataLists);
			xmlMap.put(chartItemIdArray[i], xmlStr);
		}
		return xmlMap;
	}

	/**
	 * 根据表格型的dataList生成一个复合对象
	 * 
	 * @param chartItemId - 图表项ID
	 * @param dataList - 主要限于[表格数据或键值对形式]构成的列表数据
	 * @return 复合对象，其中包含图形的swf路径与生成图形的xml数据
	 * @throws Exception
	 */
	public static FusionChartsResult list2FusionChartsResult(String chartItemId,
			List dataList) throws Exception {
		List dataLists = new ArrayList();
		dataLists.add(dataList);
		return multipleLists2FusionChartsResult(chartItemId, dataLists);
	}

	/**
	 * 根据多组表格型的dataList生成一个复合对象
	 * 
	 * @param chartItemId - 图表项ID
	 * @param dataLists - 多组表格数据或键值对数据集合
	 * @return fusionChartsResult - 复合对象，其中包含图形的swf路径与生成图形的xml数据
	 * @throws Exception
	 */
	public static FusionChartsResult multipleLists2FusionChartsResult(
			String chartItemId, List<List> dataLists) throws Exception {
		FusionChartsResult fusionChartsResult = new FusionChartsResult();
		String xmlData = multipleLists2FusionChartsXml(chartItemId, dataLists);
		fusionChartsResult.setXmlData(xmlData);
		// The chart item and its template are looked up again here, after the XML has been
		// rendered.
		String swfPath = getSwfPath(chartItemId);
		fusionChartsResult.setSwfPath(swfPath);
		return fusionChartsResult;
	}

	/**
	 * 较为方便的获得Map返回值
	 * 
	 * @param chartItemIds - 多个图表项ID，中间可用,号分隔
	 * @param dataList - 主要限于[表格数据或键值对形式]构成的列表数据
	 * @return 对应多个fusionChart的复合对象,见key-value的map对象，
	 *         其中key为图表项ID,value为复合对象，其中包含图形的swf路径与生成图形的xml数据
	 * @throws Exception
	 */
	public static Map<String, FusionChartsResult> list2FusionChartsResultMap(
			String chartItemIds, List dataList) throws Exception {
		List dataLists = new ArrayList();
		dataLists.add(dataList);
		return multipleLists2FusionChartsResultMap(chartItemIds, dataLists);
	}

	/**
	 * 较为方便的获得Map返回值
	 * 
	 * @param chartItemIds - 多个图表项ID，中间可用,号分隔
	 * @param dataLists - 多组表格数据或键值对数据集合
	 * @return 对应多个fusionChart的复合对象,见key-value的map对象，
	 *         其中key为图表项ID,value为复合对象，其中包含图形的swf路径与生成图形的xml数据
	 * @throws Exception
	 */
	public static Map<String, FusionChartsResult> multipleLists2FusionChartsResultMap(
			String chartItemIds, List<List> dataLists) throws Exception {
		Map fusionChartsResultMap = new HashMap();
		// Same splitting as the XML map: each untrimmed id becomes a key holding its own result
		// object.
		String[] chartItemIdArray = chartItemIds.split(",");
		for (int i = 0; i < chartItemIdArray.length; i++) {
			FusionChartsResult fusionChartsResult = multipleLists2FusionChartsResult(
					chartItemIdArray[i], dataLists);
			fusionChartsResultMap.put(chartItemIdArray[i],
					fusionChartsResult);
		}
		return fusionChartsResultMap;
	}

	/**
	 * 通用通过数据模型生成XML字符串的方法
	 * 
	 * @param templateName - 模板名称
	 * @param dataModel - XML数据模型集合
	 * @return - XML字符串
	 * @throws Exception - 执行报错
	 */
	private static String renderData(String templateName,
			Map<String, Object> dataModel) throws Exception {
		StringWriter writer = new StringWriter();
		// 支持内部ID取 配置文件内的ID或直接指定其ID值
		TemplateItem templateItem = FusionChartsConfigFactory
				.getTemplate(templateName);
		//模板文件的路径，以default:开头的为系统模板，其他的按classpath路径加载
		String templatePath = templateItem.getTemplatePath();
		//系统模板
		//最多10次容错处理，避免由于其他线程读取时的冲突导致异常发生
		if(templatePath.matches("default:.+")){
			// Eight characters drop the default: prefix, so default:pie.ftl loads pie.ftl from the
			// default template path.
			String templateFileName = templatePath.substring(8);
			Template template = null;
			// An IOException brings a 100 ms pause and another attempt; the tenth failed attempt
			// throws, wrapped with the default path and file name.
			for(int i=0;i<10;i++){
				try {
					template = getDefaultConfig().getTemplate(templateFileName);
				} catch (IOException e) {
					if(i<9){
						Thread.sleep(100);
						System.out.println("+++++++++查找模板失败，继续第"+(i+1)+"执行！");
					}else{
						throw new Exception(FlareMessage.get("GetTemplateError", FlareConfig.getDefaultTmplPath(), templateFileName), e);
					}
					
				}
			}
			template.process(dataModel, writer);
		}else{
			//扩展模板
			String dirStr = FlareConfig.getExtendTmplPath();
			// The path is forced to start with a slash and then split at its last slash.
			// charts/pie.ftl gives directory /charts and file pie.ftl. pie.ftl becomes /pie.ftl,
			// whose only slash is at index 0, so the extend template path from FlareConfig stays
			// the directory.
			if (!templatePath.matches("/.+")) {
				templatePath = "/" + templatePath;
			}
			if (templatePath.lastIndexOf("/") > 0) {
				dirStr= templatePath.substring(0, templatePath.lastIndexOf("/"));
			}
			String templateFileName = templatePath.substring(templatePath.lastIndexOf("/")+1);
			// Templates are loaded relative to this class from the chosen directory.
			Configuration config = new Configuration();
			config.setClassForTemplateLoading(FusionChartsUtils.class, dirStr);
			Template template = null;
			try {
				template = config.getTemplate(templateFileName);
			} catch (IOException e) {
				throw new Exception(FlareMessage.get("GetTemplateError", FlareConfig.getExtendTmplPath(), templatePath), e);
			}
			template.process(dataModel, writer);
		}
		writer.flush();
		return writer.toString();
	}

	/**
	 * 根据图表项ID获取图表的flash位置信息 SWF文件的路径，各模块自己做约定
	 * 
	 * @param chartItemId - 图表项定的ID
	 * @return swf文件的路径， 支持classpath路径。
	 * @throws Exception
	 */
	private static String getSwfPath(String chartItemId) throws Exception {
		ChartItem chartItem = FusionChartsConfigFactory
				.getChartItem(chartItemId);
		// getTemplate applies the same main. default to a template name without a module prefix.
		TemplateItem template = FusionChartsConfigFactory.getTemplate(chartItem
				.getTemplateName());
		String swfPath = template.getSwfPath();
		return swfPath;
	}

	/**
	 * 生成默认目录的configuration
	 * 
	 * @return configuration
	 */
	private static synchronized Configuration getDefaultConfig() {
		// Because the method is synchronized, concurrent first calls build only one configuration.
		if (defaultConfig == null) {
			defaultConfig = new Configuration();
			String defaultTmplPath = FlareConfig.getDefaultTmplPath();
			defaultConfig.setClassForTemplateLoading(
					FusionChartsUtils.class, defaultTmplPath);
		}
		return defaultConfig;
	}
}
