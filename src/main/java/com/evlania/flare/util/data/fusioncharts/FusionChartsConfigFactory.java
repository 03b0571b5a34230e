/*
 * Loads chart and template definitions once, in the static initializer, from an XML file on the
 * classpath, and keeps them in two static maps. Keys are the file's module name plus a dot plus
 * the entry's id or template name. Import elements make loading recursive into the same maps. A
 * list of parsed files makes any file reached twice an error. Afterwards getChartItem and
 * getTemplate only read the maps.
 */
package com.evlania.flare.util.data.fusioncharts;

import com.evlania.flare.common.config.FlareConfig;
import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.iop.NotProguard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * FusionCharts配置文件生成类
 * 
 */
@NotProguard
public class FusionChartsConfigFactory {	
	private static final Logger log = Logger.getLogger(FusionChartsConfigFactory.class);
	private static final String FUSIONCHARTS_CONFIG_FILE = FlareConfig.getFusionChartsMainFile();
	/**
	 * Holds each file name loaded so far, so a file reached again through import, whether imported
	 * twice or in a cycle, is rejected instead of read again.
	 */
	private static final List<String> parsedFiles = new ArrayList<String>();
	private static final Map<String,ChartItem> chartItems = new LinkedHashMap<String,ChartItem>();
	private static final Map<String,TemplateItem> templates = new LinkedHashMap<String,TemplateItem>();
	
	static {
		//首次解析
		try{			
			// If loading fails the error is only logged; entries added before the failure stay in
			// the maps, and lookups for the rest throw not-found later.
			loadConfig(FUSIONCHARTS_CONFIG_FILE);

		}catch(Exception e){
			log.error(FlareMessage.get("LoadFusionchartsConfigFileError", FUSIONCHARTS_CONFIG_FILE),e);
		}
	}
	
	/**
	 * 解析配置文件
	 * 
	 * @param configFile - 配置文件的名称
	 * @throws Exception - 配置文件内容有问题
	 */
	@SuppressWarnings("unchecked")
	private static void loadConfig(String configFile) throws Exception {
		//检查是否已解析过
		if(parsedFiles.indexOf(configFile.intern())!=-1){
			throw new Exception(FlareMessage.get("FusionChartsConfigFileDependError", configFile));
		}
		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;
		try {
			doc = reader.read(FusionChartsConfigFactory.class.getClassLoader().getResourceAsStream(configFile));
		} catch (Exception e) {
			throw new Exception(FlareMessage.get("FusionChartsConfigFileParseError", configFile), e);
		}
		Element root = doc.getRootElement();
		
		// The file is recorded before its children are walked, so an import that points back at
		// this file is caught by the check above.
		parsedFiles.add(configFile.intern());

		//定义模块名称
		String moduleName = root.attributeValue("module-name");
		
		Iterator i = root.elementIterator();
		while (i.hasNext()) {
			Element item = (Element) i.next();
			
			if("templates".equals(item.getName())){
				//解析templates节	
				List<TemplateItem> templateList = TemplateItem.getTemplateListFromElement(item);	
				for(int j=0;j<templateList.size();j++){
					// For module-name report and template pie the key is report.pie; a key already
					// present from any loaded file raises an error, so names must be unique per
					// module across imports.
					String key = moduleName+"."+templateList.get(j).getTemplateName();
					if(templates.get(key)!=null){
						throw new Exception(FlareMessage.get("TemplatesKeyNotUnique", key));
					}else{
						templates.put(key, templateList.get(j));
					}
				}
			
			}else if("chart-item".equals(item.getName())){
				//解析chartItem节
				ChartItem chartItem = ChartItem.getChartItemFromElement(item);
				String key = moduleName+"."+chartItem.getId();
				if(chartItems.get(key)!=null){
					throw new Exception(FlareMessage.get("ChartItemsKeyNotUnique", key));
				}else{	
					chartItems.put(key, chartItem);
				}
			}else if("import".equals(item.getName())){
				// 引用其他配置文件 import节点
				Attribute resource = item.attribute("resource");
				if (resource == null)
					throw new Exception(FlareMessage.get("FusionChartsConfigResouceNotConfigured", configFile));
				try {
					// The imported file fills the same shared maps under its own module-name, and
					// any failure is wrapped with the imported file's name.
					loadConfig(resource.getText());
				} catch (Exception e) {
					throw new Exception(FlareMessage.get("LoadFusionchartsConfigFileError", resource.getText()), e);
				}
			}
		}
	}
	
	/**
	 * 通过项定义的ID获取相关结点属性
	 * 
	 * @param chartItemId - 项在XML中定义的ID值，包括模块名称，如ModName.ChartID
	 * @return ChartItem - 对应的项结点对象
	 * @throws Exception - 没有找到ID所对应的项结点
	 */
	public static ChartItem getChartItem(String chartItemId) throws Exception {
		// The id must carry the module prefix, for example report.pie; unlike templates there is
		// no default module.
		ChartItem chartItem = chartItems.get(chartItemId);
		if(chartItem!=null){
			return chartItem;
		}else{
			throw new Exception(FlareMessage.get("ChartItemConfigNotFoundError", chartItemId));			
		}
	}

	/**
	 * 通过项定义的id获取模板定义
	 * 
	 * @param templateName - 项对应的模板名称，可包括模块名称，如ModName.TemplateID
	 * @return TemplateItem - 对应的模板结点对象
	 * @throws Exception - 没有找到ID所对应的模板结点
	 */
	public static TemplateItem getTemplate(String templateName) throws Exception {
		TemplateItem templateItem = null;
		//如果内部指定了就不用调整
		if(templateName.matches(".+\\..+")){
			templateItem = templates.get(templateName);
		}else{
			//如果内部没有指定，则指向main
			templateItem = templates.get("main."+templateName);
		}
		if(templateItem==null){
			throw new Exception(FlareMessage.get("TemplateConfigNotFoundError", templateName));
		}
		return templateItem;
	}
}
