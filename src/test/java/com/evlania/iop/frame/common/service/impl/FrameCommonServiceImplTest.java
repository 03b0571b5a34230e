/*
 * Runs the frameCommonService bean against the database: creating, reading, altering and dropping
 * sequences, reading the database clock, and checking and dropping tables.
 */
package com.evlania.iop.frame.common.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlania.iop.frame.common.service.FrameCommonService;
import com.evlania.iop.frame.common.util.spring.BeanFactory;

import java.sql.Connection;
import java.util.Date;

import javax.sql.DataSource;

import org.junit.Test;

public class FrameCommonServiceImplTest {

	private final FrameCommonService service = (FrameCommonService) BeanFactory.getBean("frameCommonService");

	@Test
	public void sequences() throws Exception {
		service.createSequence("flare_service_seq1");
		// Without a start value a sequence begins at 1; with 50 it begins at 50.
		service.createSequence("flare_service_seq2", 50);
		try {
			assertEquals(1, service.getSequenceNextValue("flare_service_seq1"));
			assertEquals(50, service.getSequenceNextValue("flare_service_seq2"));
			// modifySequence sets where the next value starts, so the next call returns 10.
			service.modifySequence("flare_service_seq1", 10);
			assertEquals(10, service.getSequenceNextValue("flare_service_seq1"));
		} finally {
			service.dropSequence("flare_service_seq1");
			service.dropSequence("flare_service_seq2");
		}
	}

	@Test
	public void sysDateIsTheDatabaseClock() throws Exception {
		// Allows up to a minute of drift between the database clock and the JVM clock.
		assertTrue(Math.abs(service.getSysDate().getTime() - new Date().getTime()) < 60000);
	}

	@Test
	public void tableExistsUntilDropped() throws Exception {
		// The table is made over a raw connection, so only dropTable and isTableExist come from
		// the service.
		Connection conn = ((DataSource) BeanFactory.getBean("dataSource")).getConnection();
		try {
			conn.createStatement().execute("create table flare_service_drop (id int)");
		} finally {
			conn.close();
		}
		assertTrue(service.isTableExist("flare_service_drop"));
		service.dropTable("flare_service_drop");
		assertFalse(service.isTableExist("flare_service_drop"));
		// flare_sample is expected to exist, which guards against isTableExist simply returning
		// false.
		assertTrue(service.isTableExist("flare_sample"));
	}
}
