/*
 * Around-advice method that logs a debug line, tagged with the first argument as queryId, before
 * the intercepted call and another with its elapsed milliseconds after it. If proceed throws, the
 * exception propagates and no elapsed line is written.
 */
package com.evlania.flare.app.queryframework.dao.impl;

import com.evlania.iop.NotProguard;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;

@NotProguard
public class DataQueryDAOImpl4SpringIbatisInterceptor
{
	private final static Logger log = Logger.getLogger(DataQueryDAOImpl4SpringIbatisInterceptor.class);
	public Object logProcessTime(ProceedingJoinPoint pjp) throws Throwable
	{
		Object result = null;
		//获取第一个参数,queryId
		String queryId = pjp.getArgs()[0].toString();
		StringBuilder msg = new StringBuilder().append("[queryId:").append(queryId).append("]").append("查询开始");
		log.debug(msg);
		long startTime = System.currentTimeMillis();
	    result = pjp.proceed();//执行该方法
		long endTime = System.currentTimeMillis();
		msg = new StringBuilder().append("[queryId:").append(queryId).append("]").append("查询耗时").append(endTime - startTime).append("ms");
		log.debug(msg);
		return result;
	}
}
