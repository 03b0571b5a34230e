package com.evlania.iop.frame.common.server;

import com.evlania.iop.NotProguard;

/**
 * 服务接口
 * 
 */
@NotProguard
public interface Server {
	/** 
	 * 启动服务
	 */
	public void startServer() throws Exception;
	
	/**
	 * 停止服务
	 */
	public void stopServer() throws Exception;
	
	/**
	 * 返回服务名称
	 * @return
	 */
	public String getServerName();
	
	/**
	 * 服务是否已经停止
	 * @return
	 */
	public boolean isStopped() throws Exception;
}
