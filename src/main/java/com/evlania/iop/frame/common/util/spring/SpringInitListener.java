/*
 * Captures the web application's Spring context when the servlet context starts and exposes it
 * statically, so BeanFactory can reuse it instead of building its own. It also starts a background
 * thread that checks the modification time of database.properties on the classpath every 30
 * seconds. When that time changes, the thread refreshes the Spring context. contextDestroyed asks
 * the thread to stop and clears the stored context.
 */
package com.evlania.iop.frame.common.util.spring;

import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.thread.BaseThread;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractRefreshableApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

@NotProguard
public class SpringInitListener  implements ServletContextListener {
	private static final Logger log = Logger.getLogger(SpringInitListener.class);
	private static WebApplicationContext springContext ;
	private final static String DATABASE_FILE = "/database.properties";	
	private static File dataBaseFile= null;
	private static long lastModified=0;
	private RebuildThread rebuildThread=null;
      
	public void contextInitialized(ServletContextEvent event) {   		
		// This is null when no root web context is registered in the servlet context yet, so the
		// context loader must run before this listener.
		springContext =  WebApplicationContextUtils.getWebApplicationContext(event.getServletContext());  
		rebuildThread = new RebuildThread();
		rebuildThread.start();
	}
      
	public void contextDestroyed(ServletContextEvent event) {   
		if (rebuildThread != null) {
			rebuildThread.setStop();
		}
		springContext = null;   
	} 

	public static ApplicationContext getApplicationContext(){
		return springContext;
	}
	
	private static void rebuild() {
		AbstractRefreshableApplicationContext arac = (AbstractRefreshableApplicationContext)springContext;
		arac.refresh();
	}

	private static class RebuildThread extends BaseThread{
	  
     static {
        // Runs once, when RebuildThread is first used, and records the current timestamp so that
        // startup itself does not cause a refresh.
        dataBaseFile = new File(SpringInitListener.class.getResource(DATABASE_FILE).getPath());
        lastModified = dataBaseFile.lastModified();
        }
		
		public void run()
		{
		while( !exitFlag )
		  {	long curModified = dataBaseFile.lastModified();
	    	  // Any timestamp difference, earlier or later, counts as a change.
	    	  if( curModified != lastModified)
	    	  { 
	    		  rebuild();
	    		  lastModified = curModified; 
	    	  }
	    	 try 
	    	 {
				Thread.sleep(30000);
			} 
	    	 catch (InterruptedException e)
			{
				log.error( "", e);
			}
		  }
		}
       public void setStop()
          {
	      // exitFlag is only read at the top of the loop, so the thread ends up to 30 seconds
	      // after this call.
	      exitFlag = true;
          }   
		

	}
}
