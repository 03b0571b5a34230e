/*
 * One-shot worker for a batch from ScanBatchDataThread: acceptData receives the list and shared
 * parameters before start, and run calls handleData once, logs any exception and the elapsed
 * milliseconds, then marks itself stopped.
 */
package com.evlania.iop.frame.common.thread;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.i18n.RscFactory;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 数据批处理线程
 * 
 * <br/>
 * 通常从消息队列中以一定消息数据为一个批次，类似批处理的一次事务操作，用于数据处理接口和逻辑的划分。<br/>
 */
@NotProguard
public abstract class HandleBatchDataThread extends BaseThread {
	private static final Logger log = Logger.getLogger(HandleBatchDataThread.class);
	
	public HandleBatchDataThread(){
	
	}
	
	/**
	 * 从ScanBatchDataThread中获取数据及参数
	 * @param dataList 数据源
	 * @param handleParams 在此批数据处理过程中每个线程都需要使用的数据参数。如预加载数据
	 */
	protected abstract void acceptData(List dataList, Map handleParams);
	
	protected abstract void handleData();
	
	public void run(){
		long begin = System.currentTimeMillis();
		try
		{
			log.debug("开始处理数据");
			this.handleData();
		}
		catch(Exception e)
		{
			log.error(RscFactory.getFMText("ThreadExecuteError", new Object[]{this.getName()}), e);
		}
		long end = System.currentTimeMillis();
		log.info(RscFactory.getFMText("HandleCostTime", new Object[]{String.valueOf(end-begin)}));
		
		// Both flags are set even after an exception, so the scanner waiting on isStopped and the
		// pool monitor can let this thread go.
		this.exitFlag = true;
		this.setStopped(true);
	}
}
