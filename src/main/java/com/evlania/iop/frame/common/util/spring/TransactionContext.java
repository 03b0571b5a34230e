/*
 * Hands each thread its own TransactionManager, created on first request and kept in a
 * ThreadLocal. All of them share one Spring transaction manager, looked up as bean
 * "transactionManager" through BeanFactory, and one definition with REQUIRED propagation.
 */
package com.evlania.iop.frame.common.util.spring;

import com.evlania.iop.NotProguard;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@NotProguard
public class TransactionContext {
	
	private static PlatformTransactionManager txManager;
	private static DefaultTransactionDefinition def;
	private static ThreadLocal<TransactionManager> localTM = new ThreadLocal();
	
	static {
		txManager = (PlatformTransactionManager) BeanFactory.getBean("transactionManager");
		def = new DefaultTransactionDefinition();
		def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED); 

	}
	
	public static TransactionManager getTransactionManager(){
		TransactionManager tm = localTM.get();
		// Later calls on the same thread return this same instance, so start, commit and rollback
		// share one transaction status.
		if(tm==null){
			tm = new TransactionManager(txManager,def);
			localTM.set(tm);
		}
		return tm;
	}
}
