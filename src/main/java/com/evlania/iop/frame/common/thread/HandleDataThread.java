/*
 * One-shot worker that runs handleData once, logs any exception with the thread name along with
 * the elapsed milliseconds, then marks itself stopped.
 */
package com.evlania.iop.frame.common.thread;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.i18n.RscFactory;

import org.apache.log4j.Logger;

/**
 * 数据处理线程
 * <br/>
 * 用于处理数据，通常和ScanDataThread配合使用。处理完数据后，需要更新相关信息，如消息已处理等<br/>
 */
@NotProguard
public abstract class HandleDataThread extends BaseThread {
	private static final Logger log = Logger.getLogger(HandleDataThread.class);

	public HandleDataThread() {

	}

	protected abstract void handleData();

	public void run() {
		long begin = System.currentTimeMillis();
		try {
			log.debug("开始处理数据");
			this.handleData();
		} catch (Exception e) {
			log.error(RscFactory.getFMText("ThreadExecuteError", new Object[] { this
					.getName() }), e);
		}
		long end = System.currentTimeMillis();
		log.info(RscFactory.getFMText("HandleCostTime", new Object[] { String
				.valueOf(end - begin) }));

		// Set on every path, including a failed handleData, so threads polling isStopped are not
		// left waiting.
		this.exitFlag = true;
		this.setStopped(true);
	}
}
