/*
 * Enumerates the framework's server kinds, each bound to a fixed integer code that value()
 * returns.
 */
package com.evlania.iop.frame.common.server;

import com.evlania.iop.NotProguard;

/**
 * 所有工程的服务定义枚举
 * 
 */
@NotProguard
public enum EServer {
	JSE_SERVER(1),
	RIE_SERVER(2),
	SORCKET_SERVER(3),
	RECEIVE_SMS_SERVER(4),
	SEND_SMS_SERVER(5),
	PUSH_SMS_SERVER(6),
	PUSH_MOVE_DATA_SMS_SERVER(7),
	SEND_MMS_SERVER(8),
	PUSH_MMS_SERVER(9),
	PUSH_MOVE_DATA_MMS_SERVER(10),
	PUSH_MOVE_DATA_WAPPUSH_SERVER(11)
	;
	
	private int code;
	private EServer(){};
	private EServer(int code){
		this.code = code;
	}
	
	/**
	 * Codes run 1 to 11 in declaration order, so value() equals ordinal()+1 for each constant.
	 */
	public int value(){
		return this.code;
	}
	
}
