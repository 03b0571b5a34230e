/*
 * Checks that DatabaseConfig reads credentials under a dbType prefix and decrypts a DES-encrypted
 * password. The second test writes its own database.properties to a temporary directory. It then
 * loads a fresh copy of DatabaseConfig in an isolated class loader, so that copy's one-time read
 * sees that file.
 */
package com.evlania.iop.frame.config;

import static org.junit.Assert.assertEquals;

import com.evlania.flare.util.SecurityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.junit.Test;

public class DatabaseConfigTest {

	@Test
	public void shippedPlainPasswordIsReadThroughTheDbTypePrefix() {
		// Values come from the database.properties on the test classpath, which holds a plain
		// password, so the decrypted and raw passwords match.
		assertEquals("mysql", DatabaseConfig.getDbType());
		assertEquals("flare", DatabaseConfig.getUsername());
		assertEquals("flare", DatabaseConfig.getPassword());
		assertEquals("flare", DatabaseConfig.getDecryptPassword());
	}

	private static URL location(Class<?> c) {
		// Returns the jar or directory that the class was loaded from.
		return c.getProtectionDomain().getCodeSource().getLocation();
	}

	@Test
	public void encryptedPasswordIsDecrypted() throws Exception {
		File dir = Files.createTempDirectory("dbconfig").toFile();
		Properties props = new Properties();
		props.setProperty("dbType", "oracle");
		props.setProperty("oracle_username", "scott");
		// The password is encrypted with DatabaseConfig's own key, so decrypting it must give back
		// "tiger".
		props.setProperty("oracle_password", SecurityUtils.encryptByDES("tiger", DatabaseConfig.SECURITY_KEY));
		FileOutputStream out = new FileOutputStream(new File(dir, "database.properties"));
		props.store(out, null);
		out.close();

		// DatabaseConfig reads /database.properties once per class loader: this one finds the
		// file above first.
		ClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL(), location(DatabaseConfig.class),
				location(Logger.class)}, null);
		// With a null parent, the loader searches only bootstrap classes and the three URLs, so it
		// defines a separate DatabaseConfig; true runs its static setup now.
		Class<?> config = Class.forName(DatabaseConfig.class.getName(), true, loader);
		assertEquals("scott", config.getMethod("getUsername").invoke(null));
		assertEquals("tiger", config.getMethod("getDecryptPassword").invoke(null));
	}
}
