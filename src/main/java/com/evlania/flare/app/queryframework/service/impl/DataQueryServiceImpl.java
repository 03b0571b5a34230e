/*
 * Runs named query definitions through a DataQueryDAO and adds paging and sorting rules on top.
 * Every public method reaches the DAO through getDataQueryDAO, which creates a
 * DataQueryDAOImpl4SpringIbatis on first use unless setDataQueryDAO has already supplied one.
 * queryBeans chooses among four DAO calls, paged or not and sorted or not, and packs the flags,
 * rows and total count into a QueryResult. The other methods pass their arguments straight to the
 * DAO.
 */
package com.evlania.flare.app.queryframework.service.impl;

import com.evlania.flare.app.queryframework.bean.QueryResult;
import com.evlania.flare.app.queryframework.dao.DataQueryDAO;
import com.evlania.flare.app.queryframework.dao.impl.DataQueryDAOImpl4SpringIbatis;
import com.evlania.flare.app.queryframework.service.DataQueryService;
import com.evlania.iop.NotProguard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 查询数据服务的实现类
 */
@NotProguard
public class DataQueryServiceImpl implements DataQueryService {

    /**
     * Log4j 日志记录实例。
     */
	private static final Logger log = Logger.getLogger(DataQueryServiceImpl.class);
    
    /**
     * Stays null until getDataQueryDAO fills it with the default or setDataQueryDAO injects one.
     * After that every query shares the same instance.
     */
    private DataQueryDAO dataQueryDAO;
    
    /**
     * 按照ID查询查询ID定义的数据
     * 
     * @param queryId                  查询定义ID
     * @param id                       查询ID
     * @return                         查询ID定义的数据
     * @throws Exception               查询过程中的任何异常
     */
    @Override
    public Object queryBeanById(String queryId, String id) throws Exception {
    	return getDataQueryDAO().queryBeanById(queryId, id);
    }

    /**
     * 按照查询ID查询定义的数据
     * 
     * @param queryId                  查询定义ID
     * @param isPagination             是否分页开关
     * @param startIndex               起始行号
     * @param pageSize                 每页记录数
     * @param isSorted                 是否排序开关
     * @param sortField                排序的字段
     * @param sortDir                  排序的方向
     * @param params                   过滤参数
     * @return                         查询定义的数据
     * @throws Exception               查询过程中的任何异常
     */
    @Override
    public QueryResult queryBeans(String queryId, 
    		   					  boolean isPagination, 
    		   					  Integer startIndex, 
    		   					  Integer pageSize,
    		   					  boolean isSorted,
    		   					  String sortField,
    		   					  String sortDir,
    		   					  Map<String, String> params)
    	throws Exception {
    	// The paging and sorting flags are copied into the result on every path, including the
    	// empty-result path.
    	QueryResult queryResult = new QueryResult();
    	queryResult.setPagination(isPagination);
    	queryResult.setSorted(isSorted);
    	
    	List dataList = null;
    	long totalCount = 0;
    	// The paged path counts the matches first and then fetches one page. The unpaged path
    	// fetches every row and takes the count from the list size.
    	if (isPagination) {
    		//1、查询符合条件的数据总共有多少条
    		totalCount = getDataQueryDAO().queryBeansCount(queryId, params);
    		// With no matching rows, the page query is skipped and the result is an empty list
    		// with a total of 0.
    		if (totalCount < 1) {
    			//没有符合条件的记录，返回空的List结果
    			dataList = new ArrayList();
    		} else {
    			//2、计算实际的起始行号，如果传的参数有问题，设置为缺省值。
    			if (startIndex < 0) {
    				startIndex = 0;
    			}
    			if (pageSize <= 0) {
    				pageSize = 10;
    			}
    			//如果传过来的startIndex大于符合查询条件的记录条数，
    			//则计算起始行号为最后页的第一行。
    			if (startIndex >= totalCount) {
    				startIndex = (int)((totalCount-1)/pageSize * pageSize);
    			}
    			
    			// Only the sorted overloads receive sortField and sortDir, so those values are
    			// ignored when isSorted is false.
    			if (isSorted) {
    				dataList = getDataQueryDAO().queryBeansPagination(
    						   queryId, startIndex, pageSize, sortField, sortDir, params);
    			} else {
    				dataList = getDataQueryDAO().queryBeansPagination(
 						   		queryId, startIndex, pageSize, params);
    			}
    		}
    	} else {
    		if (isSorted) {
	    		dataList = getDataQueryDAO().queryBeans(queryId, sortField, sortDir, params);
    		} else {
    			dataList = getDataQueryDAO().queryBeans(queryId, params);
    		}
    		// Unpaged results report the number of rows actually fetched as the total.
    		totalCount = dataList.size();
    	}
    	
    	queryResult.setDataList(dataList);
    	queryResult.setTotalCount(totalCount);
    	return queryResult;
    }
    
    /**
     * 按照查询ID查询符合参数的数据有多少条
     * 
     * @param queryId                  查询定义ID
     * @param params                   过滤参数
     * @return                         符合参数的数据条数
     * @throws Exception               查询过程中的任何异常
     */
    @Override
    public long queryBeansCount(String queryId, Map<String, String> params) throws Exception {
    	return getDataQueryDAO().queryBeansCount(queryId, params);
    }
    
    /**
     * Lazily creates the default DAO on first call, so an injection made before the first query
     * means the default is never built.
     */
    public DataQueryDAO getDataQueryDAO() {
    	if (dataQueryDAO == null) {
    		//缺省情况下使用基于Spring框架扩展的Ibatis作为数据库访问的组件
    		dataQueryDAO = new DataQueryDAOImpl4SpringIbatis();
    	}
		return dataQueryDAO;
	}

	public void setDataQueryDAO(DataQueryDAO dataQueryDAO) {
		this.dataQueryDAO = dataQueryDAO;
	}
}
