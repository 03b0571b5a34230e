package com.evlania.iop.frame.common.task;

import com.evlania.iop.NotProguard;

import java.util.Map;

/**
 * 任务接口，所有任务都必须实现本接口<br/>
 * 可通过继承com.evlania.iop.frame.common.task.AbstractTask实现本接口 <br/>
 *  
 *
 */
@NotProguard
public interface Task {
	/**
	 * 执行任务
	 * @param parames 执行任务需要的参数
	 * @return 执行任务返回的结果，如果没有返回结果，返回null
	 * @throws Exception 如执行任务过程中发生错误，抛出异常，客户端捕获异常后处理错误
	 */
	public Map<String, Object> execute(Map<String, Object> parames) throws Exception;
}
