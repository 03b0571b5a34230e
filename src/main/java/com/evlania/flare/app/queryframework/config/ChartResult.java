/*
 * Holds one chart-result entry of a query item, which QueryItem.getQueryItemByElement fills from
 * XML and stores in QueryItem.chartInfo under resultId.
 */
package com.evlania.flare.app.queryframework.config;

import com.evlania.iop.NotProguard;

@NotProguard
public class ChartResult {
	
	/**
	 *  结果id
	 */
	private String resultId;
	
	/**
	 *  图形生成配置文件模板
	 */
	private String templetePath;
		
	/**
	 *  是否使用默认模板
	 */
	private boolean useDefaultTemplete;
	
	/**
	 * 图形模型的生成类的完全限定名（实现ChartModelMaker接口），列如：org.corp.app.ModelMakerImpl
	 */
	private String modelMaker;

	public String getTempletePath() {
		return templetePath;
	}

	public void setTempletePath(String templetePath) {
		this.templetePath = templetePath;
	}

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	/**
	 * The parser sets this to true when the use-default attribute is absent or blank. The Java
	 * default for the field is false.
	 */
	public boolean isUseDefaultTemplete() {
		return useDefaultTemplete;
	}

	public void setUseDefaultTemplete(boolean useDefaultTemplete) {
		this.useDefaultTemplete = useDefaultTemplete;
	}


	/**
	 * When set by the parser this is never blank, because a blank model-maker element throws. If
	 * the element is absent, it stays null.
	 */
	public String getModelMaker() {
		return modelMaker;
	}


	public void setModelMaker(String modelMaker) {
		this.modelMaker = modelMaker;
	}
	

}
