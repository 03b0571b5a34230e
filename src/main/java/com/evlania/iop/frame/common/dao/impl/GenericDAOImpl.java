/*
 * Runs named iBATIS mapped statements through one SqlMapClient shared by every instance, logging
 * elapsed milliseconds at debug level after each call. The first constructed instance fetches the
 * client from DaoConfig. setSmc swaps it for all instances. Batch methods call startBatch, queue
 * each statement, then call executeBatch and time only that flush. startBatch and executeBatch are
 * also exposed so callers can group several calls into one batch themselves.
 */
package com.evlania.iop.frame.common.dao.impl;

import com.evlania.flare.util.type.VarTypeConvertUtils;
import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.dao.DaoConfig;
import com.evlania.iop.frame.common.dao.GenericDAO;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 描述：通用DAO接口的Ibatis实现类
 * @param <K> 主键类型
 * @param <T> pojo类型
 */
@NotProguard
public class GenericDAOImpl<K, T> implements GenericDAO<K, T>
{
    /**
     * Static, so a client set through one instance is the one all others use.
     */
    private static SqlMapClient smc = null;
  
	private static final Logger log = Logger.getLogger(GenericDAOImpl.class);
	
	public GenericDAOImpl()
    {
        super();
        // Fails construction with a RuntimeException when no client can be obtained.
        initSqlMapClient();  
    }

	/**
	 * Logged at debug level, so timings appear only when that level is on for this logger.
	 */
	private void writeLog(long time) throws Exception
	{
		log.debug("执行SQL耗时：" + time + "(毫秒)");
	}
    
	public void delete(String statement, K id) throws Exception
    {
        long begin = System.currentTimeMillis();
        
        smc.delete(statement, id);
        
        long end = System.currentTimeMillis();
        
        writeLog(end - begin);
	}

	public void deleteByParams(String statement, Map<String,Object> params) throws Exception
	{
        long begin = System.currentTimeMillis();
        
        smc.delete(statement, params);
        
        long end = System.currentTimeMillis();
        
        writeLog(end - begin);
	}

	@SuppressWarnings("unchecked")
	public T find(String statement, K id) throws Exception
    {
        long begin = System.currentTimeMillis();
        
        // Returns null when the statement matches no row.
        T t = (T) smc.queryForObject(statement, id);
        
        long end = System.currentTimeMillis();
		
        writeLog(end - begin);
        
		return t;
	}
	
	@SuppressWarnings("unchecked")
    public List<T> findByObject(String statement, T t) throws Exception
	{
	    long begin = System.currentTimeMillis();
        
        List<T> list = smc.queryForList(statement, t);
        
        long end = System.currentTimeMillis();
        
        writeLog(end - begin);
		
        return list;
	}

	@SuppressWarnings("unchecked")
    public T find(String statement, Map<String,Object> params) throws Exception
	{
		// Unlike find by id, this reads a list and keeps only its first row, so an empty or null
		// result gives null.
		List<T> ls = findByParams(statement,params);
		T t = null;
		if(ls != null && ls.size() > 0)
		{
			t = ls.get(0);
		}
		return t;
	}
	
	@SuppressWarnings("unchecked")
	public List<T> findByParams(String statement, Map<String,Object> params) throws Exception
	{
	    long begin = System.currentTimeMillis();
	    
	    List<T> list = smc.queryForList(statement, params);
	    
	    long end = System.currentTimeMillis();
        
        writeLog(end - begin);
        
		return list;
	}

	public K save(String statement, T t) throws Exception
    {
        long begin = System.currentTimeMillis();
        
        // The returned key is whatever iBATIS insert yields for the statement, commonly the value
        // of a configured selectKey, otherwise null.
        K k = (K) smc.insert(statement, t);
        
        long end = System.currentTimeMillis();
        
        writeLog(end - begin);
        
		return k;
	}

	public void update(String statement, T t) throws Exception
	{
	    long begin = System.currentTimeMillis();
        
        smc.update(statement, t);
        
        long end = System.currentTimeMillis();
        
        writeLog(end - begin);
	}
	
	public void execStatement(String statement, Map<String,Object> params) throws Exception
    {
        long begin = System.currentTimeMillis();
        
        // Uses update so any non-query statement can run through here; the affected-row count is
        // discarded.
        smc.update(statement, params);
        
        long end = System.currentTimeMillis();
		
        writeLog(end - begin);
	}	
	
	
	public long getSequenceNextVal(String sequenceName)throws Exception
	{
	    long begin = System.currentTimeMillis();
	    
	    // The statement name is fixed, so a FRAME_COMMON.getSequenceNextVal mapping must exist.
	    Object o = smc.queryForObject("FRAME_COMMON.getSequenceNextVal" ,sequenceName);
	    
	    long end = System.currentTimeMillis();
        
        writeLog(end - begin);
        
		// A null result falls back to 1; otherwise the value's text is parsed, so a numeric "42"
		// gives 42L.
		if(o!=null)
		{
			return Long.parseLong(o.toString());
		}
		else
		{
			return 1;
		}
	}
	
	public void deleteBatch(String statement, K[] id) throws Exception
	{
		// Deletes are only queued here; nothing reaches the database until executeBatch.
		smc.startBatch();
	    for(int i =0; i<id.length; i++)
		{
			smc.delete(statement, id[i]);
		}	
	    
	    // Timing starts after the queue is built, so the logged time covers only the flush.
	    long begin = System.currentTimeMillis();
	    
	    smc.executeBatch();
	    
	    long end = System.currentTimeMillis();
        
        writeLog(end - begin);
	}
	
	public K[] saveBatch(String statement, T[] t) throws Exception
	{
		smc.startBatch();
		List<K> keys = new ArrayList<K>();
		for(int i=0;i<t.length; i++)
		{
			// Keys are collected in the same order as t.
			K key = (K) smc.insert(statement, t[i]);
			keys.add(key);
		}
		
		long begin = System.currentTimeMillis();
		
		smc.executeBatch();
		
		long end = System.currentTimeMillis();
        
        writeLog(end - begin);
		
		// A bare toArray() gives an Object[], which the caller's K[] (such as Integer[]) cannot
		// hold, so the array takes the class that the keys share.
		return VarTypeConvertUtils.list2Array(keys);
	}
	
	public void updateBatch(String statement, T[] t) throws Exception
	{
		smc.startBatch();
		for(int i=0;i<t.length; i++)
		{
			smc.update(statement, t[i]);
		}
		
		long begin = System.currentTimeMillis();
		
		smc.executeBatch();
		
		long end = System.currentTimeMillis();
        
        writeLog(end - begin);
	}
	
	private void initSqlMapClient() 
    {
		// A client already set through setSmc before construction is kept rather than replaced by
		// DaoConfig's.
		if(smc==null)
		{
			smc = DaoConfig.getSqlMapInstance();	        
			if(smc == null)
			{
			   throw new RuntimeException("ibatis SqlMapClient init error");
			}
        }
    }

	public void setSmc(SqlMapClient smc)
	{
		// Written through the static field, so the new client applies to every instance, including
		// ones built earlier.
		GenericDAOImpl.smc = smc;
	}
	
	public void executeBatch() throws Exception
	{
        // Flushes statements queued since startBatch; a caller must pair the two calls.
        smc.executeBatch();		
	}
	
	public void startBatch() throws Exception
	{
		smc.startBatch();		
	}
	
	public SqlMapClient getDBClient() throws Exception
	{		
		return smc;
	}		
}
