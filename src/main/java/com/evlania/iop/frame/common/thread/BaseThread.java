/*
 * Base for the framework's worker threads: a volatile exitFlag asks the run loop to finish, and a
 * volatile stopped flag reports that it has. exit only raises the request; subclasses set stopped
 * themselves when run ends, and setErrorStopped sets both flags along with a message.
 */
package com.evlania.iop.frame.common.thread;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.i18n.RscFactory;

import org.apache.log4j.Logger;

@NotProguard
public abstract class BaseThread extends Thread {
	private static final Logger log = Logger.getLogger(BaseThread.class);
	protected volatile boolean exitFlag = false;
	protected volatile boolean stopped = false;
	
	private String errorMessage = null;
	
	public BaseThread(){
		
	}
	
	public void setStopped(boolean stopped){
		this.stopped = stopped;
	}
	
	public boolean isStopped(){
		return this.stopped;
	}
	
	public void exit(){
		this.exitFlag = true;
	}
	
	/**
	 * Non-positive durations return at once; an interrupt is logged and swallowed, so the caller
	 * resumes early without an exception.
	 */
	public static void sleep(long ms) {
		if (ms <= 0) {
			return;
		}

		try {
			Thread.sleep(ms);
		} catch (Exception e) {
			log.warn(RscFactory.getFMText("ThreadInterrupted", new Object[]{Thread.currentThread().getName()}));
		}
	}
	
	
	/**
	 * 当线程因错误退出时，本接口会返回错误消息,如果线程正常退出，则本接口总返回null
	 * @return 线程错误信息
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	/**
	 * 程序发生错误时,线程对象调用本方法通知管理对象该线程因错误退出
	 * @param errorMessage 线程错误信息
	 */
	public void setErrorStopped(String errorMessage)
	{
		this.errorMessage = errorMessage;
		this.exitFlag=true;
		this.stopped=true;
		
		
	} 
	
	/****
	 * 执行方法
	 */
	public abstract void run();
}
