/*
 * Runs one embedded FTP server for the whole class and drives FileUtils' upload, download, rename,
 * delete, folder removal and login calls against it. Results are checked through the local file
 * system, because the FTP user's home maps straight onto a local folder. The server and the
 * temporary root are shared by every test, so each test works in its own subfolder (up, form, r,
 * full) to stay apart. After each test the server's login count must fall back to zero.
 */
package com.evlania.flare.util.io;

import static com.evlania.flare.util.io.FileUtilsTest.read;
import static com.evlania.flare.util.io.FileUtilsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlania.flare.common.i18n.FlareMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * FileUtils' FTP jobs against Apache FtpServer on a free loopback port; the user's home is a
 * temporary folder.
 */
public class FileUtilsFtpTest {

	/**
	 * Class-wide, so the folder outlives every test and the server's home under it stays valid
	 * until stopServer; it is removed after the class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String HOST = "127.0.0.1";
	private static final String USER = "flare";
	private static final String PASSWORD = "secret";
	private static FtpServer server;
	private static int port;
	private static File home;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the OS pick a free port; the socket is closed at once so the FTP listener
		// can bind that same port.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		home = tmp.newFolder("home");

		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(HOST);
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		// The home is a plain local folder, which is why onServer can check uploads by ordinary
		// file access.
		user.setHomeDirectory(home.getPath());
		// Without WritePermission the user could only read, and the upload, rename and delete
		// tests would fail.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		// A properties user manager created with no file keeps its users in memory; save then
		// registers the one test user.
		serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Every job logs out when it is done: the server's default limit is 10 logins at once. */
	@After
	public void noSessionIsLeftLoggedIn() throws Exception {
		// The cast reaches the server context, which holds the live login statistics.
		FtpStatistics statistics = ((DefaultFtpServer) server).getServerContext().getFtpStatistics();
		// A logout may be counted a little after the client call returns, so this polls up to 50
		// times 20 ms, about one second, before asserting.
		for (int i = 0; i < 50 && statistics.getCurrentLoginNumber() > 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(0, statistics.getCurrentLoginNumber());
	}

	private static String local(String name) {
		// Local paths are joined with a forward slash, the form the path assertions below compare
		// against.
		return tmp.getRoot() + "/" + name;
	}

	private static String onServer(String path) {
		// Maps an FTP path such as /up/x.txt to the same file under the user's home.
		return home + path;
	}

	@Test
	public void uploadFromAPathThenDownloadToAFolderAndToAResponse() throws Exception {
		new File(onServer("/up")).mkdirs();
		write(local("report.txt"), "hello ftp");
		String remote = FileUtils.uploadFileOnFTP(HOST, port, USER, PASSWORD, local("report.txt"), "/up", "UTF-8");
		// The stored name gets 14 digits inserted before the extension, so report.txt becomes
		// /up/report, then 14 digits, then .txt.
		assertTrue(remote, remote.matches("/up/report\\d{14}\\.txt"));
		assertEquals("hello ftp", read(onServer(remote)));

		new File(local("down")).mkdirs();
		// With true the local copy is renamed as well, so only the report prefix can be checked.
		String downloaded = FileUtils.downloadFileFromFTP(HOST, port, USER, PASSWORD, remote, local("down"), true);
		assertTrue(downloaded.startsWith(local("down") + "/report"));
		assertEquals("hello ftp", read(downloaded));
		String kept = FileUtils.downloadFileFromFTP(HOST, port, USER, PASSWORD, remote, local("down"), false);
		// With false the remote name is kept: dropping the /up prefix leaves /report plus digits
		// and .txt, which is appended to the down folder.
		assertEquals(local("down") + remote.substring("/up".length()), kept);
		assertEquals("hello ftp", read(kept));
		try {
			// A missing remote file must raise an error and leave no empty local file behind.
			FileUtils.downloadFileFromFTP(HOST, port, USER, PASSWORD, "/up/missing.txt", local("down"), false);
			fail();
		} catch (Exception e) {
			assertFalse(new File(local("down/missing.txt")).exists());
		}

		MockHttpServletResponse response = new MockHttpServletResponse();
		// This overload streams the file into the response body and sets an attachment header that
		// names it.
		FileUtils.downloadFileFromFTP(HOST, port, USER, PASSWORD, response, remote);
		assertEquals("hello ftp", response.getContentAsString());
		assertTrue(response.getHeader("Content-Disposition").startsWith("attachment;filename=\"report"));

		try {
			// The eight-argument call with false must fail with FileNotFoundException, and no file
			// may appear on either side.
			FileUtils.uploadFileOnFTP(HOST, port, USER, PASSWORD, local("missing.txt"), "/up", "UTF-8", false);
			fail();
		} catch (FileNotFoundException e) {
			assertFalse(new File(local("missing.txt")).exists());
			assertFalse(new File(onServer("/up/missing.txt")).exists());
		}
	}

	@Test
	public void uploadFromAMultipartRequest() throws Exception {
		new File(onServer("/form")).mkdirs();
		// The multipart request has one file part and one plain field; only the file part yields a
		// remote path.
		String[] remote = FileUtils.uploadFileOnFTP(HOST, port, USER, PASSWORD, FileUtilsTest.multipart(), "/form", "UTF-8");
		assertEquals(1, remote.length);
		assertTrue(remote[0], remote[0].startsWith("/form/data"));
		assertEquals("hello", read(onServer(remote[0])));
	}

	@Test
	public void renameDeleteAndRemoveFolders() throws Exception {
		new File(onServer("/r")).mkdirs();
		write(onServer("/r/a.txt"), "a");
		FileUtils.renameFileOnFTP(HOST, port, USER, PASSWORD, "/r/a.txt", "/r/b.txt");
		assertEquals("a", read(onServer("/r/b.txt")));
		assertTrue(FileUtils.deleteFileOnFTP(HOST, port, USER, PASSWORD, "/r/b.txt"));
		// Deleting a file that is already gone returns false rather than throwing.
		assertFalse(FileUtils.deleteFileOnFTP(HOST, port, USER, PASSWORD, "/r/b.txt"));

		new File(onServer("/full/sub")).mkdirs();
		write(onServer("/full/f.txt"), "f");
		write(onServer("/full/sub/g.txt"), "g");
		// With false a non-empty folder is refused and false is returned; with true its file and
		// subfolder are removed first.
		assertFalse(FileUtils.removeDirOnFtp(HOST, port, USER, PASSWORD, "/full", false));
		assertTrue(FileUtils.removeDirOnFtp(HOST, port, USER, PASSWORD, "/full", true));
		assertFalse(new File(onServer("/full")).exists());
		// An empty folder needs no recursion, so false is enough.
		assertTrue(FileUtils.removeDirOnFtp(HOST, port, USER, PASSWORD, "/r", false));
		assertFalse(new File(onServer("/r")).exists());
	}

	@Test
	public void wrongPasswordEndsInFtpLoginError() throws Exception {
		try {
			FileUtils.connectFTP(HOST, port, USER, "wrong");
			fail();
		} catch (Exception e) {
			// The error text shows the host, port and user, but the password only as six
			// asterisks.
			assertEquals(FlareMessage.get("FtpLoginError", HOST, port, USER, "******"), e.getMessage());
		}
	}
}
