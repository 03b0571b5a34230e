package com.evlania.flare.app.queryframework.service;

import com.evlania.flare.app.queryframework.bean.QueryResult;
import com.evlania.iop.NotProguard;

import java.util.Map;

/**
 * 使用说明参见接口
 * queryBeans的使用说明文档
 * @see DataQueryService.queryBeans
 *
 */
@NotProguard
public interface DataQueryService
{
	/**
	 * 
	 * 查询返回实体类或者java基本数据类型列表；若paginate为true,则分页查询
	 * 
	 * @param queryId
	 *            查询配置ID
	 * 
	 * @param paginate
	 *            是否需要分页
	 * @param startIndex
	 *            起始位置,从0开始[startIndex>=0]
	 * @param pageSize
	 *            每页记录数
	 * @param isSorted
	 *            是否排序开关,若为true,按sortField和sortDir排序
	 * @param sortField
	 *            排序的字段属性名(与实体类中变量一致)
	 * @param sortDir
	 *            排序的方向(asc,desc)
	 * @param parameters
	 *            对于查询SQL中，“＃”对应的参数名称及其值,格式为parameterName->parameterValue
	 * @return QueryResult
	 *         查询结果集,含总记录数(若paginate为true,则以stmt名“xxxPagination”分页查询,
	 *         以stmt名“xxxCount”查询总记录数)
	 * @throws Exception
	 */
	public QueryResult queryBeans(String queryId, boolean paginate, Integer startIndex,
			Integer pageSize, boolean isSorted, String sortField,
			String sortDir, Map<String,String> parameters) throws Exception;
	
	/**
	 * 
	 * 查询设定ID的查询目标总数
	 * 
	 * @param queryId
	 *            查询配置ID
	 * @return 总记录数
	 * @throws Exception
	 */
	public long queryBeansCount(String queryId, Map<String,String> parameters) throws Exception;
	
	/**
	 * 根据实体对应主键返回实体
	 * @param queryId queryID
	 * @param id 主键id(只支持int,long,String)
	 * @return
	 * @throws Exception
	 */
	public Object queryBeanById(String queryId, String id) throws Exception;
	
	
}
