package com.evlania.flare.app.queryframework.dao;

import com.evlania.iop.NotProguard;

import java.util.List;
import java.util.Map;

/**
 * Implementations map each queryId to a configured statement. startIndex is zero-based, so 0 is
 * the first row. Results are returned untyped as beans or basic Java values. Only the paginated
 * methods page the results; the others return every matching row.
 */
@NotProguard
public interface DataQueryDAO
{
	/**
	 * 查询返回实体类或者java基本数据类型列表（此处不支持分页）
	 * @param queryId 业务查询ID
	 * @param paramMap 参数,使用Map参考ibatis功能的说明
	 * @return
	 * @throws Exception
	 */
	public List queryBeans(String queryId, Map<String,String> paramMap) throws Exception;
	/**
	 * 查询返回实体类或者java基本数据类型列表（此处不支持分页）
	 * @param queryId 业务查询ID
	 * @param sortField 排序属性
	 * @param sortDir 排序方向
	 * @param paramMap 参数,使用Map参考ibatis功能的说明
	 * @return
	 * @throws Exception
	 */
	public List queryBeans(String queryId, String sortField, String sortDir, Map<String,String> paramMap) throws Exception;
	
	/**
	 * 查询返回实体类或者java基本数据类型列表（分页）
	 * @param queryId 业务查询ID
	 * @param startIndex 从0开始
	 * @param pageSize 
	 * @param paramMap 参数,使用Map参考ibatis功能的说明
	 * @return
	 * @throws Exception
	 */
	public List queryBeansPagination(String queryId, int startIndex, int pageSize, Map<String,String> paramMap) throws Exception;
	/**
	 * 查询返回实体类或者java基本数据类型列表（分页）
	 * @param queryId 业务查询ID
	 * @param startIndex 从0开始
	 * @param pageSize 
	 * @param sortField 排序属性
	 * @param sortDir 排序方向
	 * @param paramMap 
	 * @return
	 * @throws Exception
	 */
	public List queryBeansPagination(String queryId, int startIndex, int pageSize, String sortField, String sortDir, Map<String,String> paramMap) throws Exception;
	/**
	 * 查询设定ID的查询目标总数
	 * @param queryId 设定ID
	 * @param paramMap 
	 * @return
	 * @throws Exception
	 */
	public long queryBeansCount(String queryId, Map<String,String> paramMap) throws Exception;
	/**
	 * 根据ID查询对应实体
	 * @param queryId 设定ID
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Object queryBeanById(String queryId, String id) throws Exception;
}
