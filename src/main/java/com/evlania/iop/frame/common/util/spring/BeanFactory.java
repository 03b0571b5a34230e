/*
 * Gives static access to one Spring application context, shared by getBean and rebuild. A static
 * initializer reuses the web context that SpringInitListener captured when it is set. Otherwise it
 * builds a classpath XML context from FrameConfig's SpringConfigFiles value.
 */
package com.evlania.iop.frame.common.util.spring;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.i18n.RscFactory;
import com.evlania.iop.frame.config.FrameConfig;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractRefreshableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

@NotProguard
public class BeanFactory {
	private static ApplicationContext ctx;
	private static final Logger log = Logger.getLogger(BeanFactory.class);
	static {
		String cxtLocation = FrameConfig.getSpringConfigFiles();
		//如果是Web环境，在ServletContext中已经存在上下文
		if (SpringInitListener.getApplicationContext() == null) {
			try {
				if ((cxtLocation == null)) {
					log.error(RscFactory.getFMText("SpringConfigNotFound"));
				} else {
					// Each comma-separated entry, e.g. "a.xml,b.xml", becomes its own config
					// location, with no trimming.
					ctx = new ClassPathXmlApplicationContext(cxtLocation.split(","));
				}
			} catch (Exception ex) {
				log.error(RscFactory.getFMText("InitSpringCfgFileError",cxtLocation), ex);
			}
		} else {
			ctx = SpringInitListener.getApplicationContext();
		}
	}

	public static Object getBean(String beanId) { 
		// ctx stays null when the setting was absent or context creation failed, so this then
		// throws NullPointerException.
		return ctx.getBean(beanId);
	}

	public static void rebuild() {
		AbstractRefreshableApplicationContext arac = (AbstractRefreshableApplicationContext)ctx;
		arac.refresh();
	}

}
