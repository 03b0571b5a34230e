/*
 * Builds one iBATIS SqlMapClient when the class is first loaded and hands out that same client.
 * The two static blocks run in text order: the first sets the file name and an empty Properties,
 * and the second loads database.properties from the classpath. It then reads the daoConfigFile
 * entry as the path of the iBATIS XML and builds the client from it. Any failure is logged and
 * rethrown as RuntimeException, so first use of the class fails with an initializer error.
 */
package com.evlania.iop.frame.common.dao;

import com.evlania.iop.NotProguard;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 数据访问链接配置类
 * 
 * 
 */
@NotProguard
public class DaoConfig
{

    /**
     * log4j日志
     */
    private static final Logger log = Logger.getLogger(DaoConfig.class);

    /**
     * 数据库配置文件
     */
    private static String configFile;

    /**
     * 数据库信息配置对象
     */
    private static Properties prop;

    static {
        // Must run before the block below, which reads configFile and loads into prop.
        configFile = "database.properties";
        prop = new Properties();
    }

    /**
     * SqlMapClient实现类
     */
    private static final SqlMapClient sqlMap;

    static {

        /*
         * 构建对象失败的话，会抛出运行时异常
         */
        try {

            // Declared outside the try so the finally block can close it.
            InputStream is = null;
            /* 1.根据配置文件，初始化基本信息 */
            try {
                is = DaoConfig.class.getClassLoader().getResourceAsStream(configFile);
                // A missing resource gives a null stream, and Properties.load then throws, landing
                // in the "can't find" log.
                prop.load(is);

            } catch (Exception e) {

                log.error("can't find " + configFile + "!", e);
                // Rethrown so the outer catch aborts initialization.
                throw e;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e1) {
                    log.error("", e1);
                }
            }

            /* 2.ibatis配置文件 */
            String resource = prop.getProperty("daoConfigFile");

            /*
             * ibatis读取xml的时候，读编码指定为
             * UTF-8，否则windows上文件编码默认为GBK，这里会抛出异常
             */

            Resources.setCharset(Charset.forName("UTF-8"));

            // Read with the UTF-8 charset set just above.
            Reader reader = Resources.getResourceAsReader(DaoConfig.class.getClassLoader(), resource);

            try {
                sqlMap = SqlMapClientBuilder.buildSqlMapClient(reader);
            } finally {
                // Closed even when building the client throws.
                reader.close();
            }

        } catch (Exception e) {
            log.error("init ibatis config file failure", e);
            // Only the message of e goes into the new exception, so its full stack trace survives
            // only in the log line above.
            throw new RuntimeException("Error initializing SqlMapConfig class. Cause: " + e);
        }
    }

    /**
     * Each call returns the same client built at class load.
     */
    public static SqlMapClient getSqlMapInstance() {

        return sqlMap;
    }
}
