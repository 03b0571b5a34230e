/*
 * Runs GenericDAOImpl's single-row, batch, statement and sequence calls against the SAMPLE and
 * FRAME_COMMON statement maps, with a fresh DAO for each test. Every row the tests insert has
 * parentId 9, so the cleanup and the row counts touch only those rows. The last test swaps in the
 * Spring-managed client to show the DAO joining a transaction that a rollback undoes.
 */
package com.evlania.iop.frame.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlania.iop.frame.common.dao.impl.GenericDAOImpl;
import com.evlania.iop.frame.common.util.spring.BeanFactory;
import com.evlania.iop.frame.common.util.spring.TransactionContext;
import com.evlania.iop.frame.common.util.spring.TransactionManager;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * GenericDAOImpl on DaoConfig's own client, with the sample statements; rows of parent 9 are the
 * test's own.
 */
public class GenericDAOImplTest {

	/**
	 * Keys are Integer ids and rows are column maps.
	 */
	private final GenericDAO<Integer, Map<String, Object>> dao = new GenericDAOImpl<Integer, Map<String, Object>>();

	private static Map<String, Object> params(String name, Object value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(name, value);
		return params;
	}

	private static Map<String, Object> region(String name, String amount) {
		// parentId 9 is what marks a row as test data for cleanup and counting.
		Map<String, Object> region = params("parentId", 9);
		region.put("name", name);
		region.put("amount", new BigDecimal(amount));
		return region;
	}

	private List<Map<String, Object>> testRows() throws Exception {
		return dao.findByParams("SAMPLE.sampleByParent", params("parentId", 9));
	}

	/**
	 * Running both before and after each test means rows left by an aborted run cannot skew the
	 * counts.
	 */
	@Before
	@After
	public void removeTestRows() throws Exception {
		dao.deleteByParams("SAMPLE.deleteSamplesByParent", params("parentId", 9));
	}

	@Test
	public void saveFindUpdateDelete() throws Exception {
		Integer id = dao.save("SAMPLE.insertSample", region("Xian", "10.00"));
		// The test expects generated ids of at least 100.
		assertTrue(id >= 100);
		Map<String, Object> row = dao.find("SAMPLE.sampleById", id);
		assertEquals("Xian", row.get("name"));

		row.put("name", "Chengdu");
		dao.update("SAMPLE.updateSample", row);
		// find with a parameter map returns the single matching row; there is only one row with
		// parent 9.
		assertEquals("Chengdu", dao.find("SAMPLE.sampleByParent", params("parentId", 9)).get("name"));
		// findByObject reads parentId from the map; the name and amount in it do not narrow the
		// result.
		assertEquals(1, dao.findByObject("SAMPLE.sampleByParent", region("any", "0")).size());

		dao.delete("SAMPLE.deleteSample", id);
		// find gives null for a deleted id rather than throwing.
		assertNull(dao.find("SAMPLE.sampleById", id));
		assertEquals(0, testRows().size());
	}

	@Test
	public void batches() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, Object>[] regions = new Map[] {region("Xian", "1.00"), region("Chengdu", "2.00")};
		Integer[] ids = dao.saveBatch("SAMPLE.insertSample", regions);
		// The ids come back in array order and are consecutive, here n and n+1.
		assertEquals(ids[0] + 1, ids[1].intValue());
		assertEquals(2, testRows().size());

		regions[0].put("amount", new BigDecimal("5.50"));
		regions[1].put("amount", new BigDecimal("6.50"));
		// Each map updates its own row with its own amount; the reads by id confirm which row got
		// which value.
		dao.updateBatch("SAMPLE.updateSample", regions);
		assertEquals(new BigDecimal("5.50"), dao.find("SAMPLE.sampleById", ids[0]).get("amount"));
		assertEquals(new BigDecimal("6.50"), dao.find("SAMPLE.sampleById", ids[1]).get("amount"));

		dao.deleteBatch("SAMPLE.deleteSample", ids);
		assertEquals(0, testRows().size());
	}

	@Test
	public void execStatementAndSequenceNextVal() throws Exception {
		Map<String, Object> seq = params("seqName", "flare_dao_test_seq");
		// The sequence is created through the statement map and dropped in finally, so a failed
		// assertion does not leave it behind.
		dao.execStatement("FRAME_COMMON.createSequence", seq);
		try {
			// A new sequence starts at 1 and steps by 1.
			assertEquals(1, dao.getSequenceNextVal("flare_dao_test_seq"));
			assertEquals(2, dao.getSequenceNextVal("flare_dao_test_seq"));
		} finally {
			dao.execStatement("FRAME_COMMON.dropSequence", seq);
		}
	}

	@Test
	public void onTheSpringClientTheDaoJoinsTheTransaction() throws Exception {
		SqlMapClient own = dao.getDBClient();
		// The Spring client takes part in the transaction that tm starts; the DAO's own client is
		// kept so it can be restored.
		dao.setSmc((SqlMapClient) BeanFactory.getBean("sqlMapClient"));
		try {
			TransactionManager tm = TransactionContext.getTransactionManager();
			tm.start();
			dao.save("SAMPLE.insertSample", region("Xian", "1.00"));
			// Inside the transaction the insert is visible; after the rollback it is gone.
			assertEquals(1, testRows().size());
			tm.rollback();
			assertEquals(0, testRows().size());
		} finally {
			// Restored so that later uses of this DAO get its own client again.
			dao.setSmc(own);
		}
	}
}
