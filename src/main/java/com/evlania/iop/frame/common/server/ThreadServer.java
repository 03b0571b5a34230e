package com.evlania.iop.frame.common.server;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.thread.BaseThread;

import org.apache.log4j.Logger;

/**
 * 服务由派生的子类来运行，内部唯一由一个线程来处理
 * 
 */
@NotProguard
public abstract class ThreadServer implements Server {
	private static final Logger log = Logger.getLogger(ThreadServer.class);
	protected BaseThread bt;
	
	/**
	 * setBt must assign bt before start(). The stopped flag is cleared before the thread is
	 * started, so a thread that ends at once still reads as stopped.
	 */
	public void startServer() throws Exception {
		this.setBt();
		bt.setStopped(false);
		bt.start();
	}
	
	/**
	 * This only raises the exit flag on bt. It does not wait for the thread to end.
	 */
	public void stopServer() throws Exception {
		bt.exit();
	}
	
	public boolean isStopped() throws Exception {
		if(bt.isStopped()){
			return true;
		}else{
			return false;
		}
	}
	
	//为bt赋值，不能为空
	protected abstract void setBt() throws Exception;
}
