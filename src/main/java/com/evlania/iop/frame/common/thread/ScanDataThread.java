/*
 * Polls for records every sleepTime milliseconds and starts a new handler thread per record,
 * without waiting for any of them. init runs in the constructor to set sleepTime and
 * handleThreadClass, which must be a Thread subclass with a public constructor taking one Object.
 */
package com.evlania.iop.frame.common.thread;

import com.evlania.iop.NotProguard;

import java.lang.reflect.Constructor;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 数据扫描线程，通常用于实现周期扫描某种消息类型的数据，并启动对应的线程处理
 * 通过指定sleepTime和handleThreadClass变量决定扫描时间时间间隔以及处理数据的线程
 */
@NotProguard
public abstract class ScanDataThread extends BaseThread {
	private static final Logger log = Logger.getLogger(ScanDataThread.class);
	
	protected int sleepTime;
	protected Class handleThreadClass;
	
	protected abstract void init();
	
	/**
	 * 加载待处理的数据逻辑方法
	 * @return null或者空表示没有数据需要处理
	 * @throws Exception
	 */
	protected abstract List loadData() throws Exception;
	
	public ScanDataThread(){
		init();
	}
	
	/**
	 * 预处理数据方法，可将原始数据封装成自定义的封装对象等
	 * @param obj
	 * @return
	 */
	protected Object handleData(Object obj)
	{
		return obj;
	}
	public void run(){
		while(!this.exitFlag){
			try{
				log.debug("开始加载数据");
				List list = this.loadData();
				log.debug("加载数据完毕");
				if(list==null || list.size()==0){
					log.debug("扫描线程没有扫到记录");
				}else{
					log.debug("扫描线程扫到"+list.size()+"条记录");
					//从list中取出单条记录,启动处理线程进行处理
					for(int i=0;list!=null && i<list.size();i++){
						log.debug("从列表中取出一条数据处理");
						Object obj = list.get(i);
						// The default handleData returns the record unchanged; subclasses can wrap
						// it before it reaches the handler constructor.
						obj = this.handleData(obj);
						
						log.debug("为单条数据开启处理线程");
						
						// The lookup matches the exact parameter type Object, so a constructor
						// declared with a narrower type is not found.
						Constructor constr = handleThreadClass.getConstructor(new Class[]{Object.class});
						
						Thread thread = (Thread)constr.newInstance(new Object[]{obj});
						thread.start();
						log.debug("处理线程已启动");
					}
					
				}
				// An empty load still sleeps before rescanning, and so does a failed one.
				this.sleep(sleepTime);
			}catch(Exception e){
				log.error("",e);
				this.sleep(sleepTime);
			}
		}
		this.setStopped(true);
	}
}
