/*
 * Plain holder pairing the rendered chart XML with the SWF path of the chart's template, filled by
 * FusionChartsUtils.
 */
package com.evlania.flare.util.data.fusioncharts;

import com.evlania.iop.NotProguard;

@NotProguard
public class FusionChartsResult {

	//图形xml数据
	private String xmlData;
	//图形的swf路径
	private String swfPath;
	
	public String getXmlData() {
		return xmlData;
	}
	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}
	public String getSwfPath() {
		return swfPath;
	}
	public void setSwfPath(String swfPath) {
		this.swfPath = swfPath;
	}
}
