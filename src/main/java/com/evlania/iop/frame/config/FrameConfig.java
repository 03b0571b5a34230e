/*
 * Reads frame-config.xml from the classpath once, at class load, into a flat map of names to
 * values, and serves all lookups from that map. The root element holds group elements whose
 * children each carry name and value attributes. The grouping is flattened, so a name that appears
 * in two groups keeps the value read last. Loading errors are only logged and leave the map partly
 * or fully empty, so getters then return null.
 */
package com.evlania.iop.frame.config;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.i18n.RscFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

@NotProguard
public class FrameConfig {
	private static transient Log log = LogFactory.getLog(FrameConfig.class);
	private final static String CONFIG_FILE_NAME = "frame-config.xml";
	private static Map<String, String> configMap = new HashMap<String, String>();
	
	static {
		try {
			loadConfigInfo();
		} catch (Exception e) {
			log.error(RscFactory.getFMText("LoadFileError",CONFIG_FILE_NAME), e);
		}
	}
	
	private static void loadConfigInfo() throws Exception{
		SAXReader reader = new SAXReader();
		// do not resolve external entities
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = reader.read(FrameConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE_NAME));
        Element root = doc.getRootElement();
        for (Iterator i = root.elementIterator(); i.hasNext();) {
            Element configItem = (Element) i.next();
            Iterator j = configItem.elementIterator();
            while (j.hasNext()) {
                Element param = (Element) j.next();
                // A child with no name attribute is stored under the null key, which HashMap
                // allows; a child with no value attribute stores null.
                configMap.put(param.attributeValue("name"), param.attributeValue("value"));
            }
        }
	}
	
	public static String getConfigValue(String key){
		return configMap.get(key);
	}
	
	public static String getAppResources(){
		return configMap.get("I18NResources");
	}
	
	public static String getAppType(){
		return configMap.get("AppType");
	}
	
	public static String getSpringConfigFiles(){
		// BeanFactory splits this value on commas to get the Spring XML locations it loads.
		return configMap.get("SpringConfigFiles");
	}
	
	public static void main(String[] args) {
		System.out.println(getSpringConfigFiles());
	}
}
