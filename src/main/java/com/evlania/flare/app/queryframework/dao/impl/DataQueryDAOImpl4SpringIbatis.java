/*
 * Runs configured queries through an iBATIS SqlMapClient: each method resolves a queryId to a base
 * statement id via QueryConfigFactory, confirms the statement exists in the SQL map, checks its
 * declared parameter or result class, logs the query item's log text if any, then executes it.
 * Counting and paging use sibling statements named by appending "Count" or "Pagination" to the
 * base id. The sort overloads validate and write sortField/sortDir into the caller's map, then
 * delegate to the unsorted versions. Paging adds row-bound keys whose form depends on the injected
 * dbType.
 */
package com.evlania.flare.app.queryframework.dao.impl;

import com.evlania.flare.app.queryframework.config.QueryConfigFactory;
import com.evlania.flare.app.queryframework.config.QueryItem;
import com.evlania.flare.app.queryframework.dao.DataQueryDAO;
import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.iop.NotProguard;
import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * DataQueryDAO的实现类,底层为spring ibatis实现方式
 *
 */
@NotProguard
public class DataQueryDAOImpl4SpringIbatis extends SqlMapClientDaoSupport implements DataQueryDAO
{
	private final static Logger log = Logger.getLogger(DataQueryDAOImpl4SpringIbatis.class);
	/**
	 * Chooses the paging key style in queryBeansPagination; a null value is handled the same as
	 * "oracle" or "db2".
	 */
	@Value("${dbType}")
	private String dbType;
	@Override
	public Object queryBeanById(String queryId, String id) throws Exception
	{
		// Uses the base statement id directly, converting the id string to the statement's
		// declared parameter class before binding it.
		QueryItem queryItem = QueryConfigFactory.getQueryItem(queryId);
		//获取statementId
		String statementId = queryItem.getIbatisQueryConfig().getStatementId();
		//判断sqlMap中是否存在该statementId
		if(!this.hasMappedStatement(statementId))
		{
			String msg = FlareMessage.get("MissingStatementInSqlMap", statementId);
			throw new Exception(msg);
		}
		Object idObject = null;
		// Only Integer, Long and String parameter classes are accepted; any other class, or no
		// declared class (null), is rejected with a message listing the three supported names.
		Class parameterClass = this.getParameterClass(statementId);
		if(Integer.class.equals(parameterClass))
		{
			try
			{
				// For example "42" becomes Integer 42, while "4x" throws NumberFormatException,
				// which is rethrown as an IdFormatError message.
				idObject = Integer.parseInt(id);
			}
			catch (NumberFormatException e)
			{
				String msg = FlareMessage.get("IdFormatError", queryId, id, parameterClass.getCanonicalName(), statementId);
				throw new Exception(msg);
			}
		}
		else if(Long.class.equals(parameterClass))
		{
			try
			{
				idObject = Long.parseLong(id);
			}
			catch (NumberFormatException e)
			{
				String msg = FlareMessage.get("IdFormatError", queryId, id, parameterClass.getCanonicalName(), statementId);
				throw new Exception(msg);
			}
		}
		else if(String.class.equals(parameterClass))
		{
			idObject = id;
		}
		else
		{
			StringBuilder supportedClasses = new StringBuilder(Integer.class.getCanonicalName())
			.append(',')
			.append(Long.class.getCanonicalName())
			.append(',')
			.append(String.class.getCanonicalName());
			String msg = FlareMessage.get("SqlMapParameterClassError", statementId, supportedClasses, parameterClass != null ? parameterClass.getCanonicalName() : null);
			throw new Exception(msg);
		}
		//打印动态生成Log信息
		String logInfo = queryItem.getLogInfo();
		if(logInfo != null && !"".equals(logInfo))
		{
			log.info(logInfo);
		}
		// queryForList is used so that more than one matching row can be detected and reported as
		// ResultsNotUnique; zero rows returns null.
		List result = this.getSqlMapClient().queryForList(statementId, idObject);
		if (result.size() > 1)
		{
			String msg = FlareMessage.get("ResultsNotUnique");
			throw new Exception(msg);
		}
		return result.size() != 0 ? result.get(0) : null;
	}
	@Override
	public List queryBeans(String queryId, Map<String, String> paramMap) throws Exception
	{
		// Runs the base statement with the caller's map as given, with no parameter-class check
		// and no paging.
		QueryItem queryItem = QueryConfigFactory.getQueryItem(queryId);
		//获取statementId
		String statementId = queryItem.getIbatisQueryConfig().getStatementId();
		//判断sqlMap中是否存在该statementId
		if(!this.hasMappedStatement(statementId))
		{
			String msg = FlareMessage.get("MissingStatementInSqlMap", statementId);
			throw new Exception(msg);
		}
		//打印动态生成Log信息
		String logInfo = queryItem.getLogInfo();
		if(logInfo != null && !"".equals(logInfo))
		{
			log.info(logInfo);
		}
		List result = this.getSqlMapClient().queryForList(statementId, paramMap);
		return result;
	}
	
	@Override
	public List queryBeans(String queryId, String sortField, String sortDir,
			Map<String, String> paramMap) throws Exception
	{
		// putSortParams writes into the caller's map, so the map must be mutable and the sort
		// entries remain in it after the call.
		this.putSortParams(paramMap, sortField, sortDir);
		return this.queryBeans(queryId, paramMap);
	}
	
	@Override
	public long queryBeansCount(String queryId, Map<String, String> paramMap) throws Exception
	{
		QueryItem queryItem = QueryConfigFactory.getQueryItem(queryId);
		String statementId = queryItem.getIbatisQueryConfig().getStatementId();
		// For example base id "userQuery" gives count statement "userQueryCount".
		StringBuilder queryBeansCountStmtId = new StringBuilder(statementId).append("Count");
		//判断sqlMap中是否存在该statementId
		if(!this.hasMappedStatement(queryBeansCountStmtId.toString()))
		{
			String msg = FlareMessage.get("MissingStatementInSqlMap", queryBeansCountStmtId.toString());
			throw new Exception(msg);
		}
		Class parameterClass = this.getParameterClass(queryBeansCountStmtId.toString());
		// The count statement must declare exactly Map as its parameter class and Long or Integer
		// as its result class; otherwise the matching class-error message is thrown.
		if(parameterClass != null && parameterClass.equals(Map.class))
		{
			Class resultClass = this.getResultClass(queryBeansCountStmtId.toString());
			if(resultClass != null && (resultClass.equals(Long.class) || resultClass.equals(Integer.class)))
			{
				//打印动态生成Log信息
				String logInfo = queryItem.getLogInfo();
				if(logInfo != null && !"".equals(logInfo))
				{
					log.info(logInfo);
				}
				long count = 0;
				Object result = this.getSqlMapClient().queryForObject(queryBeansCountStmtId.toString(), paramMap);
				// A Long or an Integer result is accepted here, as the declared result class.
				if(result instanceof Long || result instanceof Integer)
				{
					// An Integer count is widened to long, so Integer 17 is returned as 17L.
					count = ((Number)result).longValue();
					
				}
				else
				{
					String msg = FlareMessage.get("SqlMapResultClassError", queryBeansCountStmtId, Long.class.getCanonicalName() + "," + Integer.class.getCanonicalName(), result.getClass());
					throw new Exception(msg);
				}
				return count;
			}
			else
			{
				StringBuilder expectedResultClasses = new StringBuilder(Long.class.getCanonicalName()).append(",").append(Integer.class.getCanonicalName());
				String msg = FlareMessage.get("SqlMapResultClassError", queryBeansCountStmtId, expectedResultClasses.toString(), resultClass.getCanonicalName());
				throw new Exception(msg);
			}
		}
		else
		{
			String msg = FlareMessage.get("SqlMapParameterClassError", queryBeansCountStmtId, Map.class.getCanonicalName(), parameterClass != null ? parameterClass.getCanonicalName() : null);
			throw new Exception(msg);
		}
	}
	@Override
	public List queryBeansPagination(String queryId, int startIndex,
			int pageSize, Map<String, String> paramMap) throws Exception
	{
		QueryItem queryItem = QueryConfigFactory.getQueryItem(queryId);
		String statementId = queryItem.getIbatisQueryConfig().getStatementId();
		// For example base id "userQuery" gives paging statement "userQueryPagination".
		StringBuilder queryBeansPaginationStmtId = new StringBuilder(statementId).append("Pagination");
		//判断sqlMap中是否存在该statementId
		if(!this.hasMappedStatement(queryBeansPaginationStmtId.toString()))
		{
			String msg = FlareMessage.get("MissingStatementInSqlMap", queryBeansPaginationStmtId.toString());
			throw new Exception(msg);
		}
		Class parameterClass = this.getParameterClass(queryBeansPaginationStmtId.toString());
		if(parameterClass != null && parameterClass.equals(Map.class))
		{
			//打印动态生成Log信息
			String logInfo = queryItem.getLogInfo();
			if (logInfo != null && !"".equals(logInfo))
			{
				log.info(logInfo);
			}
			// Oracle, DB2 or unset dbType uses a 1-based inclusive range: startIndex 20, pageSize
			// 10 gives startIndex "21" and endIndex "30". MySQL uses offset and count: "20" and
			// "10". For any other dbType no paging keys are added here. Either way the caller's
			// map is changed.
			if ((dbType == null) || ("oracle".equals(dbType)) || ("db2".equals(dbType))) {
				paramMap.put("startIndex", String.valueOf(startIndex+1));
				paramMap.put("endIndex", String.valueOf(startIndex + pageSize));
			} else if ("mysql".equals(dbType)) {
				paramMap.put("startIndex", String.valueOf(startIndex));
				paramMap.put("pageSize", String.valueOf(pageSize));
			}	
			// The values are copied into a new Object-valued map so that the paging keys are bound
			// as Integer while every other value stays a String; Integer.valueOf throws
			// NumberFormatException if one of those keys holds non-numeric text.
			HashMap<String, Object> params=new HashMap<String, Object>();
			for(Map.Entry<String, String> m:paramMap.entrySet()){
				System.out.println(m.getKey()+"---"+m.getValue());
				if(m.getKey().equals("startIndex")||m.getKey().equals("endIndex")||m.getKey().equals("pageSize")){
					params.put(m.getKey(), Integer.valueOf(m.getValue()));
				}else{
					params.put(m.getKey(), m.getValue());
				}
			}
			// Runs with the converted copy, not with paramMap itself.
			List dataList = this.getSqlMapClient().queryForList(queryBeansPaginationStmtId.toString(), params);
			return dataList;
		}
		else
		{
			String msg = FlareMessage.get("SqlMapParameterClassError", queryBeansPaginationStmtId, Map.class.getCanonicalName(), parameterClass != null ? parameterClass.getCanonicalName() : null);
			throw new Exception(msg);
		}
	}
	@Override
	public List queryBeansPagination(String queryId, int startIndex,
			int pageSize, String sortField, String sortDir,
			Map<String, String> paramMap) throws Exception
	{
		this.putSortParams(paramMap, sortField, sortDir);
		return this.queryBeansPagination(queryId, startIndex, pageSize, paramMap);
	}
	/**
	 * 设置排序参数(排序属性须与实体类中变量名一致,排序方向为asc或desc)
	 * @param paramMap
	 * @param sortField
	 * @param sortDir
	 */
	private void putSortParams(Map<String, String> paramMap, String sortField, String sortDir)
	{
		// A non-empty sortField must look like a Java identifier. For example "createTime" passes,
		// while "name desc" fails at the space. A null or empty field skips the check.
		if(sortField != null && !sortField.isEmpty())
		{
			if(!Character.isJavaIdentifierStart(sortField.charAt(0)))
			{
				throw new IllegalArgumentException("Invalid sort field: " + sortField);
			}
			for(int i = 1; i < sortField.length(); i++)
			{
				if(!Character.isJavaIdentifierPart(sortField.charAt(i)))
				{
					throw new IllegalArgumentException("Invalid sort field: " + sortField);
				}
			}
		}
		// A null or blank sortDir is allowed. Otherwise its trimmed value must equal asc or desc,
		// ignoring case. The untrimmed value is the one stored.
		if(sortDir != null && !sortDir.trim().isEmpty()
				&& !"asc".equalsIgnoreCase(sortDir.trim()) && !"desc".equalsIgnoreCase(sortDir.trim()))
		{
			throw new IllegalArgumentException("Invalid sort direction: " + sortDir);
		}
		// Null values are also put, so a sort key left in a reused map is overwritten with null.
		paramMap.put("sortField", sortField);
		paramMap.put("sortDir", sortDir);
	}
	/**
	 * 获取statement的结果实体类型
	 * @param statementId
	 * @return
	 */
	private Class getResultClass(String statementId)
	{
		// The cast reaches getMappedStatement, which this method and getParameterClass use to read
		// a statement's declared classes.
		SqlMapClientImpl sqlMapClient = (SqlMapClientImpl)this.getSqlMapClient();
		MappedStatement mappedStatement = sqlMapClient.getMappedStatement(statementId);
		// The result class comes from the statement's result map, so the statement must have one.
		Class resultClass = mappedStatement.getResultMap().getResultClass();
		return resultClass;
	}
	/**
	 * 获取statement的参数实体类型
	 * @param statementId
	 * @return
	 */
	private Class getParameterClass(String statementId)
	{
		SqlMapClientImpl sqlMapClient = (SqlMapClientImpl)this.getSqlMapClient();
		MappedStatement mappedStatement = sqlMapClient.getMappedStatement(statementId);
		// Returns null when the statement declares no parameter class, which the callers report as
		// a parameter-class error.
		Class parameterClass = mappedStatement.getParameterClass();
		return parameterClass;
	}
	/**
	 * 判断是否存在给定ID的statement
	 * @param statementId
	 * @return
	 * @throws Exception
	 */
	private boolean hasMappedStatement(String statementId) throws Exception
	{
		// An unknown id is reported by iBATIS as SqlMapException and mapped to false; any other
		// runtime exception is rethrown unchanged.
		SqlMapClientImpl sqlMapClient = (SqlMapClientImpl)this.getSqlMapClient();
		try
		{
			sqlMapClient.getMappedStatement(statementId);
		}
		catch(RuntimeException e)
		{
			if(e  instanceof SqlMapException)
			{
				return false;
			}
			else
			{
				throw e;
			}
		}
		return true;
	}
}
