/*
 * Holds the id of one ibatis statement as a plain mutable bean; the getter returns what the setter
 * last stored, or null before any call to it.
 */
package com.evlania.flare.app.queryframework.config;

import com.evlania.iop.NotProguard;

/**
 * query-item的ibatis查询配置
 */
@NotProguard
public class IbatisQueryConfig {

	/**
	 * ibatis的statement id
	 */
	private String statementId;

	public String getStatementId() {
		return statementId;
	}

	public void setStatementId(String statementId) {
		this.statementId = statementId;
	}
}
