package com.evlania.iop.frame.common.service;

import com.evlania.iop.NotProguard;

import java.util.List;

/**
 * 数据加载接口定义，通常和循环线程搭配使用
 * 适用场景包括：定时扫描表，消息订阅模型中扫描消息表，FTP文件下载等
 * 
 */
@NotProguard
public interface DataLoaderService<T> {
	/**
	 * @return 返回本次加载的数据列表，如果本次没有数据，返回null
	 * @throws Exception
	 */
    List<T> loadData() throws Exception;
    
    /**
     * 当数据在事后处理完后，调用本方法告知Service对应的数据处理完毕
     * @param dataList 加载的数据列表
     * @throws Exception
     */
    void successDone(List<T> dataList) throws Exception;
    
    /**
     * 当数据在事后处理中遇到失败时，调用本方法告知Service对应的数据处理中遇到失败，一般情况下并不回滚数据
     * 除非明确要求回滚数据
     * @param dataList 加载的数据列表
     * @throws Exception
     */
    void failDone(List<T> dataList) throws Exception;
    
    /**
     * 当数据处理失败时，要求回滚数据，将数据列表中数据的状态或标志位设回开始加载前状态
     * @param dataList 加载的数据列表
     * @throws Exception
     */
    void rollbackData(List<T> dataList) throws Exception;    
}
