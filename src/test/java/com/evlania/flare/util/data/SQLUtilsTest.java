/*
 * Checks the SQL generated for paging on Oracle, DB2 and MySQL, and runs the MySQL form against a
 * MariaDB database reached through DatabaseConfig.
 */
package com.evlania.flare.util.data;

import static org.junit.Assert.assertEquals;

import com.evlania.iop.frame.config.DatabaseConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class SQLUtilsTest {

	@Test
	public void oracleAndDb2NumberRowsFromOne() throws Exception {
		// start is a zero-based offset and rownum and rownumber() count from 1. So start 20 with
		// 10 rows becomes row numbers 21 through 30 inclusive.
		assertEquals("select sqlutils_data1.* from ( select sqlutils_data.*,rownum sqlutils_row_index from ("
				+ "select * from t ) sqlutils_data) sqlutils_data1 where sqlutils_row_index >= 21 and sqlutils_row_index <= 30",
				SQLUtils.getPaginationSql4Oracle("select * from t", 20, 10));
		assertEquals("select sqlutils_data1.* from ( select sqlutils_data.*,rownumber() over() as sqlutils_row_index from ( "
				+ "select * from t ) sqlutils_data) sqlutils_data1 where sqlutils_row_index >= 21 and sqlutils_row_index <= 30",
				SQLUtils.getPageSql4DB2("select * from t", 20, 10));
	}

	@Test
	public void mysqlPageRunsOnMariaDB() throws Exception {
		// MySQL keeps the offset as given. limit 1 , 2 skips one row and returns two, which in id
		// order are East and Beijing.
		String sql = SQLUtils.getPageSql4MySQL("select name from flare_sample order by id", 1, 2);
		assertEquals("select * from ( select name from flare_sample order by id ) sqlutils_data limit 1 , 2", sql);
		// Needs the mysql_url property and the configured user name, with the password decrypted
		// by DatabaseConfig.
		Connection conn = DriverManager.getConnection(DatabaseConfig.getProperty("mysql_url"),
				DatabaseConfig.getUsername(), DatabaseConfig.getDecryptPassword());
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			StringBuilder names = new StringBuilder();
			while (rs.next()) {
				names.append(rs.getString(1)).append(';');
			}
			assertEquals("East;Beijing;", names.toString());
		} finally {
			// Closing the connection also closes the statement and result set made from it.
			conn.close();
		}
	}
}
