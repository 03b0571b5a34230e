/*
 * Declares a generic iBATIS DAO in which each operation names the statement it runs. K is the key
 * type and T is the record type. Besides single-record find, save, update and delete, it declares
 * batch forms over arrays, parameter-map queries, sequence values and access to the SqlMapClient.
 */
package com.evlania.iop.frame.common.dao;

import com.evlania.iop.NotProguard;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.List;
import java.util.Map;

/**
 * 描述：通用DAO接口
 * @param <K> 主键类型
 * @param <T> pojo类型
 */
@NotProguard
public interface GenericDAO<K, T>
{
	void delete(String statement, K id) throws Exception;

	void deleteByParams(String statement, Map<String, Object> params) throws Exception;

	T find(String statement, K id) throws Exception;

	List<T> findByObject(String statement, T t) throws Exception;

	/**
	 * This overload and find(String, K) make a bare null argument ambiguous at compile time, so a
	 * null must be cast to pick one of them.
	 */
	T find(String statement, Map<String, Object> params) throws Exception;

	List<T> findByParams(String statement, Map<String, Object> params) throws Exception;

	K save(String statement, T t) throws Exception;

	void update(String statement, T t) throws Exception;

	void execStatement(String statement, Map<String, Object> params) throws Exception;

	long getSequenceNextVal(String sequenceName) throws Exception;

	void deleteBatch(String statement, K[] id) throws Exception;

	K[] saveBatch(String statement, T[] t) throws Exception;

	void updateBatch(String statement, T[] t) throws Exception;

	void setSmc(SqlMapClient smc);

	void executeBatch() throws Exception;

	void startBatch() throws Exception;

	SqlMapClient getDBClient() throws Exception;
}
