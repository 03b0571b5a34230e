/*
 * Builds a static registry of query items once, when the class is initialized, starting from the
 * main file named by FlareConfig and following import elements recursively. Items are keyed as
 * module-name plus "." plus item id. A load failure during initialization is only logged, so items
 * added before the failure stay in the map and lookups for the rest fail later. getQueryItem is
 * the read path used at request time.
 */
package com.evlania.flare.app.queryframework.config;

import com.evlania.flare.common.config.FlareConfig;
import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.iop.NotProguard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 查询结构配置对脚本的工厂类
 * 
 *
 */
@NotProguard
public class QueryConfigFactory {
	
	private static final Logger log = Logger.getLogger(QueryConfigFactory.class);
		
	/**
	 * A LinkedHashMap keeps items in load order: file order, with imported files placed where
	 * their import appears.
	 */
	private static final Map<String, QueryItem> queryItems = new LinkedHashMap<String, QueryItem>();
	
	private static final String QUERY_CONFIG_FILE = FlareConfig.getQueryFrameworkMainFile();
	
	/**
	 * Records each file once it has parsed, for every loadConfig call to check.
	 */
	private static final List<String> parsedFiles = new ArrayList<String>();

	static{
		try {			
			loadConfig(queryItems, QUERY_CONFIG_FILE);				
		} catch (Exception e) {
			log.error(FlareMessage.get("LoadQueryConfigFileError", new Object[]{QUERY_CONFIG_FILE}), e);
		}
	}
	

	/**
	 * 获得query配置对象
	 * @throws Exception 
	 */
	static public QueryItem getQueryItem(String queryId) throws Exception{
		QueryItem qi = queryItems.get(queryId);
		if(qi == null){
			throw new Exception(FlareMessage.get("QueryConfigNotFoundError", new Object[]{queryId}));
		}
		return qi;
	}
	
	/**
	 * 载入配置文件
	 * 
	 * @param queryItems
	 * @param configFile
	 * @throws Exception
	 */
	private static void loadConfig(Map<String, QueryItem> queryItems, String configFile) throws Exception{
		// Rejects any file already loaded, whether it is reached through a cycle (a imports b,
		// which imports a) or imported twice from different files.
		if(parsedFiles.indexOf(configFile.intern()) != -1){
			throw new Exception(FlareMessage.get("QueryConfigFileDependError", new Object[]{configFile}));
		}
		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Also stops fetching an external DTD named in a DOCTYPE.
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = null;
		try {
			// The path is resolved on the classpath. A read or parse failure is wrapped in an
			// exception that names the file.
			doc = reader.read(QueryConfigFactory.class.getClassLoader().getResourceAsStream(configFile));
		} catch (Exception e) {
			throw new Exception(FlareMessage.get("QueryConfigFileParseError", new Object[]{configFile}), e);
		}
		Element root = doc.getRootElement();
		// Marked as parsed before its children are walked, so a file that imports itself is caught
		// by the check above.
		parsedFiles.add(configFile.intern());
		// If the attribute is absent this is null, and keys become "null.<id>".
		String moduleName = root.attributeValue("module-name");				
		for(Iterator i = root.elementIterator(); i.hasNext();){
			Element item = (Element)i.next();
			if("query-item".equals(item.getName())){
				QueryItem qi = QueryItem.getQueryItemByElement(item);
				// For example, module-name "report" and item id "sales" give the key
				// "report.sales", which clients send as queryId.
				String key = moduleName + "." + qi.getItemId();
				// Duplicates are rejected across all files, not only within one file.
				if(queryItems.get(key) != null){
					throw new Exception(FlareMessage.get("QueryConfigUniqueError", new Object[]{configFile, key}));
				}
				queryItems.put(key, qi);
			}else if("import".equals(item.getName())){
				Attribute resourcePath = item.attribute("resource");
				if(resourcePath == null){
					throw new Exception(FlareMessage.get("QueryConfigResouceNotConfigured", new Object[]{configFile}));
				}
				String resource = resourcePath.getText();
				try {
					// Shares the same map and parsedFiles with the caller. Each level wraps the
					// failure again, so a nested error carries a chain naming every file along the
					// way.
					loadConfig(queryItems, resource);
				} catch (Exception e) {
					throw new Exception(FlareMessage.get("LoadQueryConfigFileError", new Object[]{resource}), e);
				}
			}
		}
	}

	/**
	 * Touching queryItems triggers static loading. Each loaded item and its charts are then logged
	 * at debug level.
	 */
	public static void main(String[] args) throws Exception {
		Set set = queryItems.keySet();
		for(Iterator iterator = set.iterator(); iterator.hasNext();){
			String id = (String)iterator.next();
			QueryItem item = queryItems.get(id);
			log.debug("query-id:" + id + ",statement-id:" + item.getIbatisQueryConfig().getStatementId() + ",log-info:" + item.getLogInfo());
			Collection chartResults = item.getChartInfo().values();
			Iterator cIterator = chartResults.iterator();
			while(cIterator.hasNext()){
				ChartResult chartResult = (ChartResult)cIterator.next();
				log.debug("chart-result-id:" + chartResult.getResultId() + ",templete:" + chartResult.getTempletePath() + ",use-default:" + chartResult.isUseDefaultTemplete() + ",model-maker:" + chartResult.getModelMaker());
			}
		}
	}
}
