package com.evlania.flare.util.data.fusioncharts;

import com.evlania.iop.NotProguard;

import java.util.List;
import java.util.Map;

/** 
 * fusioncharts转换模块定义接口
 * 
 */
@NotProguard
public interface ChartDataModelMaker {
	/**
	 * 转换函数，将列表数据转换为freemarker需要的数据模型
	 * 
	 * @param chartItem 图表配置信息
	 * @param dataLists 数据列表集合
	 * @return freemarker需要的数据模型
	 * @throws Exception
	 */
	public Map<String,Object> getChartDataModel(ChartItem chartItem,List<List> dataLists) throws Exception;
}
