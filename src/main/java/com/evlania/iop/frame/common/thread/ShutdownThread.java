/*
 * Runs as a JVM shutdown hook for one Server: it asks the server to stop, then polls isStopped
 * every 100 ms until it reports true, logging each step under the server's name.
 */
package com.evlania.iop.frame.common.thread;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.i18n.RscFactory;
import com.evlania.iop.frame.common.server.Server;

import org.apache.log4j.Logger;

/**
 * JVM停机钩子函数
 */
@NotProguard
public class ShutdownThread extends Thread {
	private static final Logger log = Logger.getLogger(ShutdownThread.class);
	
	private Server server = null;
	
	public ShutdownThread(Server server){
		this.server = server;
	}
	
	public void run(){
		log.info(RscFactory.getFMText("ReadyToStopServer", new Object[]{server.getServerName()}));
		
		try{
			log.info(RscFactory.getFMText("SendStopSignalToServer", new Object[]{server.getServerName()}));
			this.server.stopServer();
		}catch(Exception e){
			log.error(RscFactory.getFMText("StopServerError", new Object[]{server.getServerName()}), e);
		}
		
		// A failing stopServer is logged and the wait still runs; an exception from isStopped ends
		// the wait, and the stopped message is logged anyway.
		try{
			//等待服务端真正停止退出
			while(!server.isStopped()){
				log.info(RscFactory.getFMText("ServerStillRunning", new Object[]{server.getServerName()}));
				BaseThread.sleep(100);
			}
		}catch(Exception e){
			log.error(RscFactory.getFMText("StopServerError", new Object[]{server.getServerName()}), e);
		}
		
		log.info(RscFactory.getFMText("ServerStopped", new Object[]{server.getServerName()}));
	}
}
