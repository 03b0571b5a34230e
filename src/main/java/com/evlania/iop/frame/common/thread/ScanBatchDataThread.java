/*
 * Loads work in batches and hands each batch to a new handler of handleThreadClass, with at most
 * threadMaxCount handlers listed at once. Scanning ends on an empty load, once fetchedCount
 * reaches maxFetchCount, or on exitFlag; a nested monitor removes finished handlers from the
 * shared list so the cap frees up. Afterwards it waits for every listed handler, stops the monitor
 * and marks itself stopped.
 */
package com.evlania.iop.frame.common.thread;

import com.evlania.iop.NotProguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 数据扫描线程，并以批次方式处理数据
 */
@NotProguard
public abstract class ScanBatchDataThread extends BaseThread {
	private static final Logger log = Logger.getLogger(ScanBatchDataThread.class);
	protected int sleepTime;
	protected int maxFetchCount;
	private int fetchedCount;
	
	//处理数据线程池(扫描线程添加，监听器线程移除，故同步)
	private List<HandleBatchDataThread> threadList = Collections.synchronizedList(new ArrayList<HandleBatchDataThread>());
	protected int threadMaxCount = 20;
	
	//处理数据的线程
	protected Class handleThreadClass;
	
	//线程池等待检查进程
	private ThreadPoolTimer timer;
	
	//当前处理数据的行号
	private int rn = 1;
	
	//向数据处理线程传递的参数
	protected Map<String,Object> handleParams = new HashMap<String,Object>();
	
	protected abstract void init();

	
	/**
	 * 加载待处理的数据逻辑方法
	 * @return null或者空表示没有数据需要处理
	 * @throws Exception
	 */
	protected abstract List loadData() throws Exception;
	
	public int getFetchedCount() {
		return this.fetchedCount;
	}
	
	public void run(){
		this.init();
		
		//启动一个线程，对handleThreadList中的线程状态进行检查，当发现已经处理完事的线程，主动将其从池中移除
		timer = new ThreadPoolTimer();
		timer.start();
		
		while(!this.exitFlag){
			try{
				//已经超出最大获取记录条数退出
				if(this.fetchedCount >= this.maxFetchCount){
					log.debug("已加载数据条数超出最大加载数，退出");
					break;
				}
				
				log.debug("开始加载数据");
				List list = this.loadData();
				log.debug("加载数据完毕");
				if(list==null || list.size()==0){
					log.debug("扫描线程没有扫到记录");
					//没有数据时退出扫描
					break;
				}else{
					log.debug("扫描线程扫到"+list.size()+"条记录，交给处理线程处理");
					// Counted before dispatch, so the last batch can pass the limit: with a
					// maximum of 100 and batches of 60, loading stops at 120.
					fetchedCount += list.size();
					
					//线程池已满时等待，直到有空位再处理本批数据
					while(threadList.size() >= this.threadMaxCount){
						log.debug("线程池达到最大容量："+this.threadMaxCount+"，等待一会");
						this.sleep(2000);
					}
					//为当前的批数据重新设置行号
					handleParams.put("rn", rn);
					// The value put for each batch is the row number of its first record: batches
					// of 50 then 30 put 1 then 51, and the next starts at 81.
					rn += list.size();
					
					//启动处理线程来处理本批数据
					HandleBatchDataThread thread = 
						(HandleBatchDataThread)handleThreadClass.newInstance();
					
					thread.acceptData(list,handleParams);
					
					thread.start();
					threadList.add(thread);
					
					this.sleep(sleepTime);
				}
			}catch(Exception e){
				log.error("",e);
				this.sleep(sleepTime);
			}
		}
		
		//循环等待数据处理线程完毕(监听器仍在移除已完成的线程，故按快照等待)
		HandleBatchDataThread[] handlers = threadList.toArray(new HandleBatchDataThread[0]);
		for(int i=0;i<handlers.length;i++){
			HandleBatchDataThread thread = handlers[i];
			while(!thread.isStopped()){
				this.sleep(1000);
			}
		}
		
		//中止计时器线程
		timer.exit();
		// The monitor's run loop never sets stopped itself, so it is set here before waiting on
		// it.
		timer.setStopped();
		while(!timer.isStopped()){
			this.sleep(1000);
		}
		
		threadList = null;
		this.setStopped(true);
	}
	
	//线程池监听器
	private class ThreadPoolTimer extends BaseThread{
		public void run(){
			log.debug("线程池监听器启动");
			//删除所有已经处理完的线程
			while(!exitFlag){
				for(int i=0;i<threadList.size();i++){
					HandleBatchDataThread thread = threadList.get(i);
					if(thread.isStopped()){
						threadList.remove(i);
					}
				}
				this.sleep(5000);
			}
		}
		public void setStopped(){
			this.stopped = true;
		}
	}
}
