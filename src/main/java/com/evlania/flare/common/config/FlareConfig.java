/*
 * Reads flare-config.xml from the classpath once, in a static initializer, and flattens it into a
 * static map. Each direct child of the root supplies an id, and each element nested in it supplies
 * a name and value stored under "id.name". For example, id fileUtils with param tempFilePath
 * becomes key fileUtils.tempFilePath. If loading fails the error is logged and the map stays empty
 * or partly filled, so the getters return null.
 */
package com.evlania.flare.common.config;

import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.iop.NotProguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 加载和读取配置文件，解析成为键值对。
 */
@NotProguard
public class FlareConfig {
	
    /**
     * 公共日志信息记录。
     */
    private static transient Log log = LogFactory.getLog(FlareConfig.class);
    
    /**
     * 配置文件的名称。
     */
    private static final String CONFIG_FILE_NAME = "flare-config.xml";
    
    /** 配置信息的KEY/VALUE对 */
    private static Map<String, String> configMap = new HashMap<String, String>();
    
    static {
        try {
            // Runs when the class is first initialized, before any getter can read configMap.
            loadConfigInfo();
        } catch(Exception e) {
            // The exception is not rethrown, so class initialization still succeeds after a load
            // failure.
            log.error(FlareMessage.get("LoadFileError", new Object[]{CONFIG_FILE_NAME}), e);
        }
    }
    
    /**
     * 加载config文件中的配置信息，设置到configMap中。
     * 
     * @throws Exception            加载过程中出现异常
     */
    @SuppressWarnings("unchecked")
	private static void loadConfigInfo() throws Exception {
        SAXReader reader = new SAXReader();
        Document doc = reader.read(FlareConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE_NAME));
        Element root = doc.getRootElement();
        // Only the root's direct children and their direct children are visited, and deeper
        // nesting is ignored.
        Iterator<Element> i = root.elementIterator();
        while(i.hasNext()) {
        	Element configItem = i.next();
            if(configItem == null) {
                continue;
            }
            String configItemId = configItem.attributeValue("id");
            String configItemDesc = configItem.attributeValue("desc");
            System.out.println("--------id:" + configItemId + ", Desc:" + configItemDesc + "--------");
            Iterator<Element> j = configItem.elementIterator();
            while(j.hasNext()) {
                Element param = j.next();
                if(param == null) {
                    continue;
                }
                String paramName = param.attributeValue("name");
                String paramValue = param.attributeValue("value");
                System.out.println("    ++++++name:" + paramName + ", value:" + paramValue + "++++++");
                // A missing id or name attribute is concatenated as the text "null". A repeated
                // key overwrites the earlier value.
                configMap.put(configItemId + "." + paramName, paramValue);
            }
        }
    }
    
    /**
     * 根据参数名字取得参数的值内容。
     * 
     * @param key                     参数id
     * @return                        参数值
     */
    public static String getConfigValue(String key) {
        // Returns null for any key not present in the file.
        return configMap.get(key);
    }
    
    public static String getQueryFrameworkMainFile() {
    	// This getter and the ones below are fixed lookups of "id.name" keys in the same map.
    	return configMap.get("queryFramework.mainFile");
    }
    
    public static String getFusionChartsMainFile() {
    	return configMap.get("fusionChartsUtils.mainFile");
    }
    
    public static String getDefaultTmplPath() {
    	return configMap.get("fusionChartsUtils.defaultTmplPath");
    }
    
    public static String getExtendTmplPath() {
    	return configMap.get("fusionChartsUtils.extendTmplPath");
    }
    
    public static String getTempFilePath() {
    	return configMap.get("fileUtils.tempFilePath");
    }
    
}
