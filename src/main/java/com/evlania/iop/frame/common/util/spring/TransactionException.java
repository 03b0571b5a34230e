/*
 * Checked exception with only a message; TransactionManager.commit throws it when no transaction
 * was started.
 */
package com.evlania.iop.frame.common.util.spring;

import com.evlania.iop.NotProguard;

@NotProguard
public class TransactionException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public TransactionException(String msg){
		super(msg);
	}	
}
