package com.evlania.iop.frame.common.util.spring;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.i18n.RscFactory;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@NotProguard
public class TransactionManager {
	
	private PlatformTransactionManager txManager;
	private DefaultTransactionDefinition def;
	private  TransactionStatus txStatus;
	
	public TransactionManager(PlatformTransactionManager txManager,DefaultTransactionDefinition def){
		this.txManager = txManager;
		this.def = def;
	}
	
	/**
	 * Fails with TransactionException if start was not called since the last commit or rollback.
	 */
	public void commit() throws Exception{
		if(txStatus==null)
			throw new TransactionException(RscFactory.getFMText("CommitTransactionError"));
		
		try {
			txManager.commit(txStatus);
		} finally {
			txStatus = null;
		}
	}
	
	/**
	 * With REQUIRED propagation this joins the active transaction or opens a new one.
	 */
	public void start() throws Exception{
		txStatus = txManager.getTransaction(def); 	
	}	
	
	/**
	 * Does nothing before start or after the transaction has ended, so it can be called from any
	 * catch block.
	 */
	public void rollback() throws Exception{
		if(txStatus!=null){
			try {
				txManager.rollback(txStatus);
			} finally {
				txStatus = null;
			}
		}
	}
}
