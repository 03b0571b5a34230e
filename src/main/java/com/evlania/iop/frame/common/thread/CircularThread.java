package com.evlania.iop.frame.common.thread;

import com.evlania.iop.NotProguard;

import org.apache.log4j.Logger;

/**
 * <p>
 *  循环线程，一般用于循环实现某个固定功能
 *  需要实现两个方法
 *  <p>
 *  <li>init 初始化
 *  <li>executeOnce 执行一次功能逻辑
 */
@NotProguard
public abstract class CircularThread extends BaseThread {
	private static final Logger log = Logger.getLogger(CircularThread.class);
	protected int sleepTime;
	
	public CircularThread(){
		// init() runs from the constructor, before subclass field initializers, so an override
		// must not rely on them.
		init();
	}
	
	/**
	 * 初始化
	 */
	protected void init(){
		sleepTime = 1000;
	}
	
	/**
	 * 写业务功能
	 * @throws Exception
	 */
	protected abstract void executeOnce() throws Exception;
	public void run(){
		while(!this.exitFlag){
			try{
				// A failing executeOnce is retried after the same sleep.
				this.executeOnce();
				this.sleep(sleepTime);
			}catch(Exception e){
				log.error("",e);
				e.printStackTrace();
				this.sleep(sleepTime);
			}
		}
		// Marks the thread stopped once the loop ends, which ThreadServer.isStopped reads.
		this.setStopped(true);
	}
}
