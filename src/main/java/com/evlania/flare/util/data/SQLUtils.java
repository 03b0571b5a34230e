/*
 * Builds page-limited SQL by wrapping a caller's query as a subquery, with one method each for
 * Oracle, DB2 and MySQL. The inner SQL is inserted unchanged, and startIndex is a zero-based row
 * offset. The Oracle and DB2 forms number the rows and keep an inclusive 1-based range. The MySQL
 * form passes the offset and page size to LIMIT.
 */
package com.evlania.flare.util.data;

import com.evlania.iop.NotProguard;

import org.apache.log4j.Logger;

/**
 * SQL处理的工具类，主要用来对不同数据库的分页查询SQL进行合成。
 */
@NotProguard
public class SQLUtils {
	
    /**
     * Log4j 日志记录实例
     */
	private static final Logger log = Logger.getLogger(SQLUtils.class);
	
	/**
     * 生成Oracle查询的分页SQL。
     * 
     * @param sql                          原始SQL
     * @param startIndex                   起始行号
     * @param pageSize                     每页记录数
     * 
     * @return                             Oracle数据库的分页查询SQL 
     */
	public static String getPaginationSql4Oracle(String sql, int startIndex, int pageSize) 
	    throws Exception {
		// Converts to an inclusive 1-based range. For example, startIndex 20 and pageSize 10 give
		// rows 21 to 30.
		int startNum = startIndex + 1;
		int endNum = startIndex + pageSize;
		
		StringBuilder paginationSql = new StringBuilder();
		// rownum is given an alias one level down so the outer query can filter on it with >=.
		// Oracle's rownum cannot satisfy a ">= n" test (n > 1) at the level that assigns it.
		paginationSql.append("select sqlutils_data1.* ")
			         .append("from ( ")
			         .append("select sqlutils_data.*,rownum sqlutils_row_index from (")
			         .append(sql)
			         .append(" ) sqlutils_data) sqlutils_data1 ")
			         .append("where sqlutils_row_index >= ")
			         .append(startNum)
			         .append(" and sqlutils_row_index <= ")
			         .append(endNum);
		return paginationSql.toString();
	}
	
	/**
     * 生成DB2查询的分页SQL。
     * 
     * @param sql                          原始SQL
     * @param startIndex                   起始行号
     * @param pageSize                     每页记录数
     * 
     * @return                             DB2数据库的分页查询SQL 
     */
	public static String getPageSql4DB2(String sql, int startIndex, int pageSize)
		throws Exception {
		int startNum = startIndex + 1;
		int endNum = startIndex + pageSize;
		
		StringBuilder paginationSql = new StringBuilder();
		// rownumber() over() numbers the inner result in the same 1-based, inclusive way as the
		// Oracle form.
		paginationSql.append("select sqlutils_data1.* ")
			         .append("from ( ")
			         .append("select sqlutils_data.*,rownumber() over() as sqlutils_row_index from ( ")
			         .append(sql)
			         .append(" ) sqlutils_data) sqlutils_data1 ")
			         .append("where sqlutils_row_index >= ")
			         .append(startNum)
			         .append(" and sqlutils_row_index <= ")
			         .append(endNum);
		return paginationSql.toString();
	}
	
    /**
     * 生成MySQL查询的分页SQL。
     * 
     * @param sql                          原始SQL
     * @param startIndex                   起始行号
     * @param pageSize                     每页记录数
     * 
     * @return                             MySQL数据库的分页查询SQL 
     */
	public static String getPageSql4MySQL(String sql, int startIndex, int pageSize)
	    throws Exception {
		StringBuilder paginationSql = new StringBuilder();
		// LIMIT takes the zero-based offset as it is, so startIndex is not incremented here. For
		// example, startIndex 20 and pageSize 10 give "limit 20 , 10".
		paginationSql.append("select * ")
			         .append("from ( ")
			         .append(sql)
			         .append(" ) sqlutils_data ")
			         .append("limit ")
			         .append(startIndex)
			         .append(" , ")
			         .append(pageSize);
		return paginationSql.toString();
	}
	
}
