/*
 * Holds one configured query, built from a query-item XML element: the id attribute, the iBATIS
 * statement id, log text and chart result settings. getQueryItemByElement walks the element's
 * children by name. It ignores unknown children, and it accepts appframe-query but reads nothing
 * from it.
 */
package com.evlania.flare.app.queryframework.config;

import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.iop.NotProguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Element;

@NotProguard
public class QueryItem {
	
	/**
	 * id
	 */
	private String itemId;
	
	/**
	 * 日志说明信息
	 */
	private String logInfo;
	
	/**
	 * 图形生成说明信息
	 */
	private Map<String, ChartResult> chartInfo = new HashMap<String, ChartResult>();
	
	/**
	 * ibatis统计配置
	 */
	private IbatisQueryConfig ibatisQueryConfig;


	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getLogInfo() {
		return logInfo;
	}

	public void setLogInfo(String logInfo) {
		this.logInfo = logInfo;
	}

	public IbatisQueryConfig getIbatisQueryConfig() {
		return ibatisQueryConfig;
	}


	public void setIbatisQueryConfig(IbatisQueryConfig ibatisQueryConfig) {
		this.ibatisQueryConfig = ibatisQueryConfig;
	}

	public Map<String, ChartResult> getChartInfo() {
		return chartInfo;
	}

	public void setChartInfo(Map<String, ChartResult> chartInfo) {
		this.chartInfo = chartInfo;
	}
	
	/**
	 * Returns null when no chart has that id.
	 */
	public ChartResult getchartResult(String chartResultId){
		return this.chartInfo.get(chartResultId);
	}
	
	/**
	 * 根据XML元素对象item生成QueryItem对象
	 */
	public static QueryItem getQueryItemByElement(Element item) throws Exception{
		QueryItem qi = new QueryItem();		
		// The id attribute is required: dom4j returns null for a missing attribute, so getText
		// throws NullPointerException.
		String id = item.attribute("id").getText();
		qi.setItemId(id);		
		// Created even when there is no ibatis-query child, so getIbatisQueryConfig is never null
		// after parsing, though its statement id may be unset.
		IbatisQueryConfig ibatisQueryConfig = new IbatisQueryConfig();
		qi.setIbatisQueryConfig(ibatisQueryConfig);
		for(Iterator itemIterator = item.elementIterator(); itemIterator.hasNext();){
			Element itemInfo = (Element)itemIterator.next();
			if("ibatis-query".equals(itemInfo.getName())){					
				for(Iterator infoIterator = itemInfo.elementIterator(); infoIterator.hasNext();){
					Element queryInfo = (Element)infoIterator.next();
					if("statement-id".equals(queryInfo.getName())){
						ibatisQueryConfig.setStatementId(queryInfo.getTextTrim());
					}				
				}
			}else if("appframe-query".equals(itemInfo.getName())){
				
			}else if("log-info".equals(itemInfo.getName())){
				qi.setLogInfo(itemInfo.getTextTrim());
			}else if("result-config".equals(itemInfo.getName())){
				for(Iterator resultIterator = itemInfo.elementIterator(); resultIterator.hasNext();){
					Element el = (Element)resultIterator.next();
					if("chart-result".equals(el.getName())){
						ChartResult chartResult = new ChartResult();
						// A missing id attribute gives a null key in chartInfo.
						chartResult.setResultId(el.attributeValue("id"));
						for(Iterator iterator = el.elementIterator(); iterator.hasNext();){
							Element iel = (Element)iterator.next();
							if("templete".equals(iel.getName())){
								chartResult.setTempletePath(iel.getTextTrim());
								String useDefaultTpl = iel.attributeValue("use-default");
								// A missing or blank attribute means true. Otherwise
								// Boolean.parseBoolean decides, so "TRUE" gives true and "yes"
								// gives false.
								chartResult.setUseDefaultTemplete((useDefaultTpl != null && !"".equals(useDefaultTpl.trim())) ? Boolean.parseBoolean(useDefaultTpl) : true);
							}else if("model-maker".equals(iel.getName())){	
								String modelMaker = iel.getTextTrim();
								if(modelMaker != null && !"".equals(modelMaker.trim())){
									chartResult.setModelMaker(modelMaker);
								}else{
									// Only an existing but blank model-maker element throws. The
									// message names the item id and the chart id.
									throw new Exception(FlareMessage.get("ChartModelMakerNotConfigured", new Object[]{qi.getItemId(), chartResult.getResultId()}));
								}							
							}
						}
						qi.getChartInfo().put(chartResult.getResultId(), chartResult);
					}
				}
			}
		}		
		return qi;
	}

}
