/*
 * Checks that the transaction manager from TransactionContext decides whether inserts made through
 * the shared SqlMapClient are kept. Rollback must leave no row and commit must keep one. A commit
 * on a new thread that never called start must fail with the localized CommitTransactionError
 * message. All test rows carry parentId 9 and are deleted after each test.
 */
package com.evlania.iop.frame.common.util.spring;

import static org.junit.Assert.assertEquals;

import com.evlania.iop.frame.common.i18n.RscFactory;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;

/**
 * TransactionContext's manager around work done through the root context's SqlMapClient.
 */
public class TransactionContextTest {

	private final SqlMapClient sqlMapClient = (SqlMapClient) BeanFactory.getBean("sqlMapClient");

	/**
	 * Every row the tests insert carries parentId 9, so this one map drives the inserts, the
	 * queries and the cleanup.
	 */
	private Map<String, Object> parent9() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", 9);
		return params;
	}

	private int insertRegion() throws Exception {
		Map<String, Object> region = parent9();
		region.put("name", "Xian");
		region.put("amount", new BigDecimal("1.00"));
		// The insert returns the generated key as an Integer, which the commit check then looks up
		// by id.
		return (Integer) sqlMapClient.insert("SAMPLE.insertSample", region);
	}

	/**
	 * Runs after each test and removes every parentId 9 row, including the one the commit test
	 * keeps.
	 */
	@After
	public void removeTestRows() throws Exception {
		sqlMapClient.delete("SAMPLE.deleteSamplesByParent", parent9());
	}

	@Test
	public void rollbackLeavesNoRowAndCommitKeepsIt() throws Exception {
		TransactionManager tm = TransactionContext.getTransactionManager();
		tm.start();
		insertRegion();
		tm.rollback();
		// Zero rows under parent 9 shows that the rollback undid the insert.
		assertEquals(0, sqlMapClient.queryForList("SAMPLE.sampleByParent", parent9()).size());

		tm.start();
		int id = insertRegion();
		tm.commit();
		assertEquals(1, sqlMapClient.queryForList("SAMPLE.sampleById", id).size());
	}

	@Test
	public void commitBeforeStartIsRefused() throws Exception {
		// The commit runs on its own thread, which has never called start.
		FutureTask<String> commit = new FutureTask<String>(() -> {
			try {
				TransactionContext.getTransactionManager().commit();
				return "committed";
			} catch (TransactionException e) {
				return e.getMessage();
			}
		});
		new Thread(commit).start();
		// get() blocks until that thread finishes; a commit that succeeds returns "committed", and
		// the assertion then fails.
		assertEquals(RscFactory.getFMText("CommitTransactionError"), commit.get());
	}
}
