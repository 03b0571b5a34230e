/*
 * Implements the common framework service by passing each call to a GenericDAO under a fixed
 * statement id in the FRAME_COMMON namespace. Lookups go through find and cast the single result,
 * while DDL and sequence changes go through execStatement with a map of named parameters.
 * setCommonDAO must be called before any other method.
 */
package com.evlania.iop.frame.common.service.impl;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.dao.GenericDAO;
import com.evlania.iop.frame.common.service.FrameCommonService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@NotProguard
public class FrameCommonServiceImpl implements FrameCommonService {
	private GenericDAO commonDAO;
	public void setCommonDAO(GenericDAO commonDAO) {
		this.commonDAO = commonDAO;
	}
	
	public long getSequenceNextValue(String seqName) throws Exception {
		// The name is passed bare here, while the other methods wrap it in a map under the key
		// seqName.
		Long value = (Long)this.commonDAO.find("FRAME_COMMON.getSequenceNextVal",seqName);
			
		// A null result becomes 0, so callers see 0 both for a missing value and a real 0.
		return value == null ? 0 : value.longValue();
	}

	public Date getSysDate() throws Exception{
		Date sysDate = (Date)this.commonDAO.find("FRAME_COMMON.getSysDate", null);
		// Falls back to the local clock when the query yields null, so this method never returns
		// null.
		return sysDate == null ? new Date() : sysDate;
	}

	@SuppressWarnings("unchecked")
	public boolean isTableExist(String tableName) throws Exception {
		Map params = new HashMap();
		params.put("tableName", tableName);
		// The count is unboxed from a Long; any positive count, such as 1 or 3, means the table
		// exists.
		long count = (Long)this.commonDAO.find("FRAME_COMMON.getTableCount", params);
		if(count > 0){
			return true;
		}else{
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public void createSequence(String seqName) throws Exception {
		Map params = new HashMap();
		params.put("seqName", seqName);
		this.commonDAO.execStatement("FRAME_COMMON.createSequence", params);
	}

	@SuppressWarnings("unchecked")
	public void modifySequence(String seqName, long seqValue) throws Exception {
		Map params = new HashMap();
		params.put("seqName", seqName);
		params.put("seqValue", seqValue);
		this.commonDAO.execStatement("FRAME_COMMON.modifySequence", params);
	}

	@SuppressWarnings("unchecked")
	public void createSequence(String seqName, int startNum) throws Exception {
		Map params = new HashMap();
		params.put("seqName", seqName);
		// Uses its own statement id, separate from the one-argument createSequence, and adds the
		// start value under startNum.
		params.put("startNum", startNum);
		this.commonDAO.execStatement("FRAME_COMMON.createSequenceWithStartNum", params);
	}

	@SuppressWarnings("unchecked")
	public void dropTable(String tableName) throws Exception {
		Map params = new HashMap();
		params.put("tableName", tableName);
		this.commonDAO.execStatement("FRAME_COMMON.dropTable", params);
	}

	@SuppressWarnings("unchecked")
	public void dropSequence(String seqName) throws Exception {
		Map params = new HashMap();
		params.put("seqName", seqName);
		this.commonDAO.execStatement("FRAME_COMMON.dropSequence", params);
	}

}
