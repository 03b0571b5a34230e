/*
 * Loads database.properties from the classpath once, in a static initializer, and answers database
 * settings from it. The dbType property is used as a prefix for the username and password keys.
 * getDecryptPassword passes the stored password through DES decryption with SECURITY_KEY. A load
 * failure is only logged and leaves the properties empty, so lookups then return null.
 */
package com.evlania.iop.frame.config;

import com.evlania.flare.util.SecurityUtils;
import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.common.i18n.RscFactory;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

@NotProguard
public class DatabaseConfig {
	
	private static final Logger log = Logger.getLogger(DatabaseConfig.class);
	public static final String SECURITY_KEY = "<DES_KEY_PLACEHOLDER>";
	private static String configFile = "/database.properties";
	private static Properties prop = new Properties();
	
	static{
		InputStream is = null;
		try {
			is = DatabaseConfig.class.getResourceAsStream(configFile);
			// When the resource is missing, is is null and load throws, which the catch below
			// logs.
			prop.load(is);
		} catch(Exception ex) {
			log.error(RscFactory.getFMText("LoadFileError",configFile), ex);
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception ex) {
				log.error("", ex);
			}
		}
	}
	
	public static String getProperty(String key){
		return prop.getProperty(key);
	}
	
	public static String getUsername(){
		// For example, dbType=x reads x_username; without dbType the key becomes "null_username".
		return prop.getProperty(getDbType()+"_username");
	}
	
	public static String getPassword(){
		
		return prop.getProperty(getDbType()+"_password");
	}
	
	public static String getDecryptPassword(){
		String password = getPassword();
		try {
			// If decryption fails, the error is logged and the stored, still encrypted value is
			// returned unchanged.
			password = SecurityUtils.decryptByDES(password,SECURITY_KEY);
		} catch(Exception e) {
			log.error(RscFactory.getFMText("DataBasePasswordDecryptError"), e);
		}
		return password;
	}
	
	public static String getDbType(){
		return prop.getProperty("dbType");
	}
	
	/**
	 * Prints the configured password in both forms, then runs one encryption and one decryption
	 * with SECURITY_KEY.
	 */
	public static void main(String[] args) throws Exception{
		System.out.println(getDecryptPassword());
		System.out.println(getPassword());

		String dbPassword = "<DB_PASSWORD_PLACEHOLDER>";
		System.out.println(SecurityUtils.encryptByDES(dbPassword, SECURITY_KEY));
		System.out.println(SecurityUtils.decryptByDES("6825DF32D3C7A229",SECURITY_KEY));		
	}
}
