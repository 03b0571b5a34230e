/*
 * Gives tasks a fixed template: execute validates the parameters, runs the subclass's work, then
 * returns the map that the work filled through addTaskResult.
 */
package com.evlania.iop.frame.common.task;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.i18n.RscFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务抽象类，继承本类时需要实现子类的2个抽象方法
 *
 */
@NotProguard
public abstract class AbstractTask implements Task {
	/**
	 * One map per task object, never cleared, so repeated execute calls return the same instance
	 * still holding entries from earlier runs.
	 */
	private Map<String, Object> taskResult = new HashMap<String, Object>();
	
	public Map<String, Object> execute(Map<String, Object> params)
			throws Exception {
		
		// Validation runs first; if it throws, exec is skipped and the exception reaches the
		// caller.
		this.validateParams(params);
		this.exec(params);
		
		return this.taskResult;
	}

	/**
	 * 参数检查，如参数错误则抛出异常
	 * @param params
	 * @throws Exception
	 */
	protected abstract void validateParams(Map<String, Object> params)throws Exception;
	/**
	 * 执行任务，任务结果调用addTaskResult方法加入返回值集合中
	 * @param params
	 * @throws Exception
	 */
	protected abstract void exec(Map<String, Object> params)throws Exception;
	
	
	/**
	 * 抛出异常
	 * @param messageKey
	 * @param values
	 */
	protected void throwException(String messageKey, Object[] values) throws Exception
	{
		// The text is looked up by key and formatted with values before being wrapped in a plain
		// Exception.
		String message = RscFactory.getFMText(messageKey, values);
		throw new Exception(message);
	}
	
	/**
	 * 本方法可在exec方法中调用，将任务执行的结果加入返回的结果集中
	 * @param resultName 结果的名称
	 * @param result 结果对象
	 */
	protected void addTaskResult(String resultName, Object result){
		this.taskResult.put(resultName, result);
	}
}
