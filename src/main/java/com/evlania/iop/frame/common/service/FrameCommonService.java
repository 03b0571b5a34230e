package com.evlania.iop.frame.common.service;

import com.evlania.iop.NotProguard;

import java.util.Date;

/**
 * 框架中通用相关的服务定义，如获取序列值，获取系统时间等
 * 
 */
@NotProguard
public interface FrameCommonService {
	/**
	 * 获取SQL Sequence的下一值
	 * @param seqName
	 * @return
	 * @throws Exception
	 */
	long getSequenceNextValue(String seqName) throws Exception;
	
	/**
	 * 获取系统时间
	 * @return
	 */
	Date getSysDate() throws Exception;
	
	/**
	 * 检查表是否存在
	 * @param tableName
	 * @return true: 存在, false: 不存在
	 */
	boolean isTableExist(String tableName) throws Exception;
	
	/**
	 * 创建SQL Sequence
	 * @param seqName
	 * @throws Exception
	 */
	void createSequence(String seqName) throws Exception;
	
	
	/**
	 * 修改SQL Sequence的值
	 * @param seqName
	 * @param seqValue
	 * @throws Exception
	 */
	void modifySequence(String seqName, long seqValue) throws Exception;
	
	/**
	 * 创建SQL Sequence,并指定初始值
	 * @param seqName
	 * @param startNum
	 * @throws Exception
	 */
	void createSequence(String seqName, int startNum) throws Exception;
	
	/**
	 * 删除表
	 * @param tableName
	 * @throws Exception
	 */
	void dropTable(String tableName) throws Exception;
	
	/**
	 * 删除SQL Sequence
	 * @param seqName
	 * @throws Exception
	 */
	void dropSequence(String seqName) throws Exception;
}
