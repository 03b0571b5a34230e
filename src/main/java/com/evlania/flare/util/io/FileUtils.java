package com.evlania.flare.util.io;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;
import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.flare.util.ReflectionUtils;
import com.evlania.flare.util.type.DateUtils;
import com.evlania.flare.util.type.StringUtils;
import com.evlania.flare.util.type.VarTypeConvertUtils;
import com.evlania.iop.NotProguard;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.servlet.ServletRequestContext;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import sun.net.ftp.FtpClient;
import sun.net.ftp.FtpProtocolException;

/**
 * 文件处理工具类
 * 
 */
@NotProguard
public class FileUtils {

	private static final Logger log = Logger.getLogger(FileUtils.class);

	/**
	 * 上传文件
	 * 
	 * @param request
	 *            请求对象
	 * @param filePath
	 *            上传文件的目标路径
	 * @param charset
	 *            字符集
	 * @return 文件信息数组, 参数列表, 第一个元素是List, 存放字符串数组, 存储了文件的本地文件名, 服务器文件路径和文件类型, 第二个元素是Map对象, 存放了上传表单的其它参数
	 * @throws Exception
	 */
	public static Object[] uploadFiles(HttpServletRequest request, String filePath, String charset) throws Exception {
		return uploadFiles(request, filePath, charset, true);
	}

	/**
	 * 上传文件
	 * 
	 * @param request
	 *            请求对象
	 * @param filePath
	 *            上传文件的目标路径
	 * @param charset
	 *            字符集
	 * @param rename
	 *            标记是否要重命名上传文件
	 * @return 文件信息数组, 参数列表, 第一个元素是List, 存放字符串数组, 存储了文件的本地文件名, 服务器文件路径和文件类型, 第二个元素是Map对象, 存放了上传表单的其它参数
	 * @throws Exception
	 */
	public static Object[] uploadFiles(HttpServletRequest request, String filePath, String charset, boolean rename) throws Exception {
		Object[] objs = new Object[2];
		filePath.replace("\\", "/");
		if (!filePath.endsWith("/")) {
			filePath += "/";
		}
		RequestContext requestContext = new ServletRequestContext(request);
		if (!FileUpload.isMultipartContent(requestContext)) {
			return objs;
		}

		File dir = new File(filePath);
		dir.mkdirs();
		DiskFileItemFactory factory = new DiskFileItemFactory();
		factory.setRepository(dir);
		ServletFileUpload upload = new ServletFileUpload(factory);
		upload.setHeaderEncoding(charset);
		upload.setSizeMax(-1);
		List items = upload.parseRequest(request);
		Iterator it = items.iterator();
		Map params = new HashMap();
		List fileList = new ArrayList();
		while (it.hasNext()) {
			FileItem fileItem = (FileItem) it.next();
			if (fileItem.isFormField()) {
				String filename = fileItem.getString(charset);
				params.put(fileItem.getFieldName(), filename.trim());
			} else {
				String[] fileInfo = new String[3];
				String fileLocalName = fileItem.getName();
				String[] splitedName = splitPathname(fileLocalName);
				fileLocalName = splitedName[1] + "." + splitedName[2];
				if (fileItem.getName() == null || fileItem.getSize() == 0) {
					throw new Exception();
				}
				String fileName = splitedName[1];
				String fileType = splitedName[2];
				String fileServerName = null;
				if (rename) {
					fileServerName = filePath + fileName + DateUtils.date2String(new Date(), DateUtils.FORMAT_DIGITS) + "." + fileType;
				} else {
					fileServerName = filePath + fileName + "." + fileType;
				}
				File newFile = new File(fileServerName);
				fileItem.write(newFile);
				fileInfo[0] = fileLocalName;
				fileInfo[1] = fileServerName;
				fileInfo[2] = fileType;
				fileList.add(fileInfo);
			}
		}
		objs[0] = fileList;
		objs[1] = params;
		return objs;
	}

	/**
	 * 下载文件
	 * 
	 * @param response
	 *            响应对象
	 * @param pathname
	 *            文件路径
	 * @throws Exception
	 */
	public static void downloadFile(HttpServletResponse response, String pathname) throws Exception {
		BufferedInputStream in = getBufferedInputStreamFromFile(pathname);
		response.reset();
		response.setContentType("application/octet-stream");
		File file = new File(pathname);
		String fileName = file.getCanonicalPath().substring(file.getCanonicalPath().lastIndexOf(File.separator) + 1);
		response.addHeader("Content-Disposition", "attachment;filename=\"" + StringUtils.encodeString(fileName, "ISO-8859-1") + "\"");
		byte[] buffer = new byte[8192];
		int len;
		try {
			while ((len = in.read(buffer)) > -1) {
				response.getOutputStream().write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 上传文件到FTP服务器
	 * 
	 * @param hostname
	 *            FTP服务器主机名
	 * @param username
	 *            FTP服务器登录用户名
	 * @param password
	 *            FTP服务器登录密码
	 * @param request
	 *            请求对象
	 * @param pathname
	 *            FTP服务器文件路径
	 * @param charset
	 *            字符集
	 * @return String[]
	 * @throws Exception
	 */
	public static String[] uploadFileOnFTP(String hostname, String username, String password, HttpServletRequest request, String pathname, String charset) throws Exception {
		return uploadFileOnFTP(hostname, 21, username, password, request, pathname, charset);
	}

	/**
	 * 上传文件到FTP服务器
	 * 
	 * @param hostname
	 *            FTP服务器主机名
	 * @param port
	 *            FTP服务器端口
	 * @param username
	 *            FTP服务器登录用户名
	 * @param password
	 *            FTP服务器登录密码
	 * @param request
	 *            请求对象
	 * @param pathname
	 *            FTP服务器文件路径
	 * @param charset
	 *            字符集
	 * @return String[]
	 * @throws Exception
	 */
	public static String[] uploadFileOnFTP(String hostname, int port, String username, String password, HttpServletRequest request, String pathname, String charset) throws Exception {
		return uploadFileOnFTP(hostname, port, username, password, request, pathname, charset, true);
	}

	/**
	 * 上传文件到FTP服务器
	 * 
	 * @param hostname
	 *            FTP服务器主机名
	 * @param port
	 *            FTP服务器端口
	 * @param username
	 *            FTP服务器登录用户名
	 * @param password
	 *            FTP服务器登录密码
	 * @param request
	 *            请求对象
	 * @param pathname
	 *            FTP服务器文件路径
	 * @param charset
	 *            字符集
	 * @param rename
	 *            标记是否要重命名上传文件
	 * @return String[]
	 * @throws Exception
	 */
	public static String[] uploadFileOnFTP(String hostname, int port, String username, String password, HttpServletRequest request, String pathname, String charset, boolean rename) throws Exception {
		String tempFilePath = System.getProperty("java.io.tmpdir");
		Object[] objs = uploadFiles(request, tempFilePath, charset);
		List fileList = (List) objs[0];
		String[] ftpFileInfo = new String[fileList.size()];
		for (int i = 0; i < fileList.size(); i++) {
			String[] fileInfo = (String[]) fileList.get(i);
			String srcFilename = fileInfo[1];
			String ftpFilePathname = uploadFileOnFTP(hostname, port, username, password, srcFilename, pathname, charset, rename);
			deleteFile(srcFilename);
			ftpFileInfo[i] = ftpFilePathname;
		}
		return ftpFileInfo;
	}

	/**
	 * 上传文件到FTP服务器
	 * 
	 * @param hostname
	 *            FTP服务器主机名
	 * @param username
	 *            FTP服务器登录用户名
	 * @param password
	 *            FTP服务器登录密码
	 * @param srcPathname
	 *            源文件路径
	 * @param ftpPath
	 *            FTP服务器上文件路径
	 * @param charset
	 *            FTP服务器字符集
	 * @return String
	 * @throws Exception
	 */
	public static String uploadFileOnFTP(String hostname, String username, String password, String srcPathname, String ftpPath, String charset) throws Exception {
		return uploadFileOnFTP(hostname, 21, username, password, srcPathname, ftpPath, charset);
	}

	/**
	 * 上传文件到FTP服务器
	 * 
	 * @param hostname
	 *            FTP服务器主机名
	 * @param port
	 *            FTP服务器端口
	 * @param username
	 *            FTP服务器登录用户名
	 * @param password
	 *            FTP服务器登录密码
	 * @param srcPathname
	 *            源文件路径
	 * @param ftpPath
	 *            FTP服务器上文件路径
	 * @param charset
	 *            FTP服务器字符集
	 * @return String
	 * @throws Exception
	 */
	public static String uploadFileOnFTP(String hostname, int port, String username, String password, String srcPathname, String ftpPath, String charset) throws Exception {
		return uploadFileOnFTP(hostname, port, username, password, srcPathname, ftpPath, charset, true);
	}

	/**
	 * 上传文件到FTP服务器
	 * 
	 * @param hostname
	 *            FTP服务器主机名
	 * @param port
	 *            FTP服务器端口
	 * @param username
	 *            FTP服务器登录用户名
	 * @param password
	 *            FTP服务器登录密码
	 * @param srcPathname
	 *            源文件路径
	 * @param ftpPath
	 *            FTP服务器上文件路径
	 * @param charset
	 *            FTP服务器字符集
	 * @param rename
	 *            标记是否要重命名上传文件
	 * @return String
	 * @throws Exception
	 */
	public static String uploadFileOnFTP(String hostname, int port, String username, String password, String srcPathname, String ftpPath, String charset, boolean rename) throws Exception {
		RandomAccessFile sendFile = new RandomAccessFile(srcPathname, "r");
		FtpClient client = connectFTP(hostname, port, username, password);
		String[] splitedName = splitPathname(srcPathname);
		String filename = null;
		if (rename) {
			filename = splitedName[1] + DateUtils.date2String(new Date(), DateUtils.FORMAT_DIGITS) + "." + splitedName[2];
		} else {
			filename = splitedName[1] + "." + splitedName[2];
		}
		sendFile.seek(0);
		ftpPath = ftpPath.replace("\\", "/");
		if (!ftpPath.endsWith(File.separator)) {
			ftpPath += "/";
		}
		DataOutputStream out = new DataOutputStream(client.putFileStream(ftpPath + filename));
		try {
			byte[] bytes = new byte[8192];
			int len = 0;
			while (sendFile.getFilePointer() < sendFile.length()) {
				len = sendFile.read(bytes);
				out.write(bytes, 0, len);
			}
		} catch (Exception e) {
			log.error("", e);
			throw e;
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
			if (sendFile != null) {
				sendFile.close();
			}
			client.close();
		}
		return ftpPath + filename;
	}

	/**
	 * 连接FTP服务器
	 * 
	 * @param hostname
	 *            FTP主机名
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @return FtpClient
	 * @throws Exception
	 */
	public static FtpClient connectFTP(String hostname, String username, String password) throws Exception {
		return connectFTP(hostname, 21, username, password);
	}

	/**
	 * 连接FTP服务器
	 * 
	 * @param hostname
	 *            FTP主机名
	 * @param port
	 *            端口
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @return FtpClient
	 * @throws Exception
	 */
	public static FtpClient connectFTP(String hostname, int port, String username, String password) throws Exception {
		try {
			FtpClient client = FtpClient.create();
			client.setConnectTimeout(10000);
			client.connect(new InetSocketAddress(hostname, port));
			client.login(username, password.toCharArray());
			client.setBinaryType();
			return client;
		} catch (FtpProtocolException e) {
			// 密码不写入异常信息
			throw new Exception(FlareMessage.get("FtpLoginError", hostname, port, username, "******"), e);
		} catch (IOException e) {
			throw new Exception(FlareMessage.get("FtpConnectError", hostname, port), e);
		} catch (SecurityException e) {
			throw new Exception(FlareMessage.get("FtpSecurityError", hostname, port, username, "******"), e);
		}
	}

	/**
	 * 从FTP服务器上下载文件
	 * 
	 * @param hostname
	 *            FTP服务器主机名
	 * @param username
	 *            FTP服务器登录用户名
	 * @param password
	 *            FTP服务器登录密码
	 * @param response
	 *            响应对象
	 * @param ftpFilePathname
	 *            FTP服务器上文件路径
	 * @throws Exception
	 */
	public static void downloadFileFromFTP(String hostname, String username, String password, HttpServletResponse response, String ftpFilePathname) throws Exception {
		downloadFileFromFTP(hostname, 21, username, password, response, ftpFilePathname);
	}

	/**
	 * 从FTP服务器上下载文件
	 * 
	 * @param hostname
	 *            FTP服务器主机名
	 * @param port
	 *            FTP服务器端口
	 * @param username
	 *            FTP服务器登录用户名
	 * @param password
	 *            FTP服务器登录密码
	 * @param response
	 *            响应对象
	 * @param ftpFilePathname
	 *            FTP服务器上文件路径
	 * @throws Exception
	 */
	public static void downloadFileFromFTP(String hostname, int port, String username, String password, HttpServletResponse response, String ftpFilePathname) throws Exception {
		String destPath = System.getProperty("java.io.tmpdir");
		String pathname = downloadFileFromFTP(hostname, port, username, password, ftpFilePathname, destPath, true);
		downloadFile(response, pathname);
		deleteFile(pathname);
	}

	/**
	 * 从FTP服务器上下载文件
	 * 
	 * @param hostname
	 *            FTP服务器主机名
	 * @param username
	 *            FTP服务器登录用户名
	 * @param password
	 *            FTP服务器登录密码
	 * @param ftpFilePathname
	 *            FTP服务器上文件路径
	 * @param destPath
	 *            本地文件路径
	 * @return 文件路径
	 * @throws Exception
	 */
	public static String downloadFileFromFTP(String hostname, String username, String password, String ftpFilePathname, String destPath) throws Exception {
		return downloadFileFromFTP(hostname, 21, username, password, ftpFilePathname, destPath, true);
	}

	/**
	 * 从FTP服务器上下载文件
	 * 
	 * @param hostname
	 *            FTP服务器主机名
	 * @param port
	 *            FTP服务器端口
	 * @param username
	 *            FTP服务器登录用户名
	 * @param password
	 *            FTP服务器登录密码
	 * @param ftpFilePathname
	 *            FTP服务器上文件路径
	 * @param destPath
	 *            本地文件路径
	 * @param rename
	 *            标记是否要重命名下载文件
	 * @return 文件路径
	 * @throws Exception
	 */
	public static String downloadFileFromFTP(String hostname, int port, String username, String password, String ftpFilePathname, String destPath, boolean rename) throws Exception {
		if (!destPath.endsWith(File.separator)) {
			destPath += File.separator;
		}
		String filename = null;
		String[] splitedName = splitPathname(ftpFilePathname);
		if (rename) {
			filename = splitedName[1] + DateUtils.date2String(new Date(), DateUtils.FORMAT_DIGITS) + "." + splitedName[2];
		} else {
			filename = ftpFilePathname.substring(splitedName[0].length());
		}
		FtpClient client = connectFTP(hostname, port, username, password);
		DataInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new DataInputStream(client.getFileStream(ftpFilePathname));
			out = getBufferedOutputStreamFromFile(destPath + filename);
			byte[] bytes = new byte[8192];
			int len;
			while ((len = in.read(bytes)) >= 0) {
				out.write(bytes, 0, len);
			}
			return destPath + filename;
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			client.close();
		}
	}

	/**
	 * 切分文件名称, 返回字符串数组, 第一个元素是文件所在目录路径, 第二个元素是文件的名称(无类型), 第三个元素是文件的类型
	 * 
	 * @param pathname
	 *            文件路径
	 * @return String[]
	 * @throws Exception
	 */
	public static String[] splitPathname(String pathname) throws Exception {
		String[] splitedName = new String[3];
		pathname = pathname.replace("\\", "/");
		int separatorIndex = pathname.lastIndexOf("/");
		int periodIndex = pathname.lastIndexOf(".") <= separatorIndex ? pathname.length() : pathname.lastIndexOf(".");
		splitedName[0] = pathname.substring(0, separatorIndex + 1);
		splitedName[1] = pathname.substring(separatorIndex + 1, periodIndex);
		// Without a period after the last separator periodIndex is the length, and the type is empty.
		splitedName[2] = pathname.substring(Math.min(periodIndex + 1, pathname.length()));
		return splitedName;
	}

	/**
	 * 创建新文件
	 * 
	 * @param pathname
	 *            文件路径
	 * @throws Exception
	 */
	public static void createNewFile(String pathname) throws Exception {
		File file = new File(pathname);
		String canonicalPath = file.getCanonicalPath();
		String dirsPath = canonicalPath.substring(0, canonicalPath.lastIndexOf(File.separatorChar));
		new File(dirsPath).mkdirs();
		if (file.exists()) {
			throw new Exception(FlareMessage.get("FileExisting", pathname));
		}
		file.createNewFile();
	}

	/**
	 * 删除文件
	 * 
	 * @param pathname
	 *            文件路径
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean deleteFile(String pathname) throws Exception {
		File file = new File(pathname);
		if (file.isFile()) {
			return file.delete();
		} else if (file.isDirectory()) {
			String[] fileList = file.list();
			for (int i = 0; fileList != null && i < fileList.length; i++) {
				if (!deleteFile(pathname + File.separator + fileList[i])) {
					return false;
				}
			}
			return file.delete();
		} else {
			return false;
		}
	}

	/**
	 * 根据Source拷贝到Dest
	 * 
	 * @param srcPathname
	 *            Source文件路径
	 * @param destPathname
	 *            Dest文件路径
	 * @throws Exception
	 */
	public static void copyFile(String srcPathname, String destPathname) throws Exception {
		File desFile = new File(destPathname);
		if (!desFile.exists()) {
			createNewFile(destPathname);
		}
		BufferedInputStream in = getBufferedInputStreamFromFile(srcPathname);
		BufferedOutputStream out = getBufferedOutputStreamFromFile(destPathname);
		byte[] buffer = new byte[4096];
		int len = 0;
		while ((len = in.read(buffer)) > -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * 移动文件
	 * 
	 * @param srcPathname
	 *            Source文件路径
	 * @param destPathname
	 *            Dest文件路径
	 * @throws Exception
	 */
	public static void moveFile(String srcPathname, String destPathname) throws Exception {
		copyFile(srcPathname, destPathname);
		deleteFile(srcPathname);
	}

	/**
	 * 在FTP服务器上移动文件
	 * 
	 * @param hostname
	 *            FTP主机名
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param srcPathname
	 *            Source文件路径
	 * @param destPathname
	 *            Dest文件路径
	 * @throws Exception
	 */
	public static void renameFileOnFTP(String hostname, String username, String password, String srcPathname, String destPathname) throws Exception {
		renameFileOnFTP(hostname, 21, username, password, srcPathname, destPathname);
	}

	/**
	 * 在FTP服务器上移动文件
	 * 
	 * @param hostname
	 *            FTP主机名
	 * @param port
	 *            端口
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param srcPathname
	 *            Source文件路径
	 * @param destPathname
	 *            Dest文件路径
	 * @throws Exception
	 */
	public static void renameFileOnFTP(String hostname, int port, String username, String password, String srcPathname, String destPathname) throws Exception {
		FtpClient client = connectFTP(hostname, port, username, password);
		try {
			client.rename(srcPathname, destPathname);
		} finally {
			client.close();
		}
	}

	/**
	 * 在FTP服务器上删除文件
	 * 
	 * @param hostname
	 *            FTP主机名
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param pathname
	 *            文件路径
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean deleteFileOnFTP(String hostname, String username, String password, String pathname) throws Exception {
		return deleteFileOnFTP(hostname, 21, username, password, pathname);
	}

	/**
	 * 在FTP服务器上删除文件
	 * 
	 * @param hostname
	 *            FTP主机名
	 * @param port
	 *            端口
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param pathname
	 *            文件路径
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean deleteFileOnFTP(String hostname, int port, String username, String password, String pathname) throws Exception {
		FtpClient client = connectFTP(hostname, port, username, password);
		try {
			client.deleteFile(pathname);
		} catch (FtpProtocolException e) {
			return false;
		} finally {
			client.close();
		}
		return true;
	}

	/**
	 * 在FTP服务器上删除文件夹
	 * 
	 * @param hostname
	 *            FTP主机名
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param path
	 *            文件夹
	 * @param cascade
	 *            标记是否级联删除文件夹下的文件及子文件夹
	 * 
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean removeDirOnFtp(String hostname, String username, String password, String path, boolean cascade) throws Exception {
		return removeDirOnFtp(hostname, 21, username, password, path, cascade);
	}

	/**
	 * 在FTP服务器上删除文件夹
	 * 
	 * @param hostname
	 *            FTP主机名
	 * @param port
	 *            端口
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param path
	 *            文件夹
	 * @param cascade
	 *            标记是否级联删除文件夹下的文件及子文件夹
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean removeDirOnFtp(String hostname, int port, String username, String password, String path, boolean cascade) throws Exception {
		FtpClient client = connectFTP(hostname, port, username, password);
		try {
			if (cascade) {
				return removeDirCascadeOnFTP(client, path);
			} else {
				try {
					client.removeDirectory(path);
				} catch (FtpProtocolException e) {
					return false;
				}
				return true;
			}
		} finally {
			client.close();
		}
	}

	/**
	 * 在FTP服务器上级联删除文件夹及其下的文件
	 * 
	 * @param client
	 *            FTP客户端
	 * @param path
	 *            目录名
	 * @return boolean
	 * @throws IOException
	 * @throws FtpProtocolException
	 */
	private static boolean removeDirCascadeOnFTP(FtpClient client, String path) throws IOException, FtpProtocolException {
		client.changeDirectory(path);
		List fileInfoList = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(client.list(null)));
		String fileInfo = reader.readLine();
		while (fileInfo != null) {
			fileInfoList.add(fileInfo);
			fileInfo = reader.readLine();
		}
		reader.close();
		if (fileInfoList.size() > 0) {
			for (int i = 0; i < fileInfoList.size(); i++) {
				fileInfo = (String) fileInfoList.get(i);
				if (fileInfo.startsWith("d")) {
					String dirName = fileInfo.substring(fileInfo.lastIndexOf(" ") + 1);
					if (!removeDirCascadeOnFTP(client, path + "/" + dirName)) {
						System.out.println(321);
						return false;
					}
				} else {
					String fileName = fileInfo.substring(fileInfo.lastIndexOf(" ") + 1);
					try {
						client.deleteFile(path + "/" + fileName);
					} catch (FtpProtocolException e) {
						System.out.println(123);
						return false;
					}
				}
			}
		}
		// A server may refuse to remove its current directory, which path still is: leave it
		// first.
		client.changeToParentDirectory();
		try {
			client.removeDirectory(path);
		} catch (FtpProtocolException e) {
			return false;
		}
		return true;
	}

	/**
	 * 压缩文件
	 * 
	 * @param srcPathname
	 *            源文件路径
	 * @param zipPathname
	 *            压缩文件路径
	 * @throws Exception
	 */
	public static void zipFile(String srcPathname, String zipPathname) throws Exception {
		Project prj = new Project();
		Zip zip = new Zip();
		zip.setProject(prj);
		zip.setDestFile(new File(zipPathname));
		FileSet fileSet = new FileSet();
		fileSet.setProject(prj);
		fileSet.setDir(new File(srcPathname));
		zip.addFileset(fileSet);
		zip.execute();
	}

	/**
	 * 解压缩文件
	 * 
	 * @param zipPathname
	 *            压缩文件路径
	 * @param destPath
	 *            目标文件夹路径
	 * @throws Exception
	 */
	public static void unzipFile(String zipPathname, String destPath) throws Exception {
		File destDir = new File(destPath);
		destDir.mkdirs();
		String destCanonicalPath = destDir.getCanonicalPath();
		ZipFile zipFile = new ZipFile(zipPathname);
		Enumeration entries = zipFile.getEntries();
		ZipEntry entry = null;
		while (entries.hasMoreElements()) {
			entry = (ZipEntry) entries.nextElement();
			String entryName = entry.getName();
			if (entry.isDirectory()) {
				File newDir = resolveZipEntry(destCanonicalPath, entryName);
				newDir.mkdirs();
			} else {
				File destFile = resolveZipEntry(destCanonicalPath, entryName);
				BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
				destFile.getParentFile().mkdirs();
				destFile.createNewFile();
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destFile));
				byte buff[] = new byte[8192];
				int len = -1;
				while ((len = in.read(buff)) > -1) {
					out.write(buff, 0, len);
				}
				out.close();
				in.close();
			}
		}
		zipFile.close();
	}

	/**
	 * 根据目标文件夹解析压缩条目的文件, 条目必须位于目标文件夹之内
	 * 
	 * @param baseCanonicalPath
	 *            目标文件夹规范路径
	 * @param entryName
	 *            压缩条目名称
	 * @return File
	 * @throws IOException
	 */
	private static File resolveZipEntry(String baseCanonicalPath, String entryName) throws IOException {
		File file = new File(baseCanonicalPath + File.separator + entryName);
		String canonicalPath = file.getCanonicalPath();
		String prefix = baseCanonicalPath.endsWith(File.separator) ? baseCanonicalPath : baseCanonicalPath + File.separator;
		if (!canonicalPath.equals(baseCanonicalPath) && !canonicalPath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the destination directory: " + entryName);
		}
		return file;
	}

	/**
	 * 检查文件是否存在
	 * 
	 * @param pathname
	 *            文件路径
	 * @return boolean
	 */
	public static boolean isFileExist(String pathname) {
		File file = new File(pathname);
		if (file.exists() && !file.isDirectory()) {
			return true;
		}
		return false;
	}

	/**
	 * 根据文件获取BufferedInputStream对象
	 * 
	 * @param pathname
	 *            文件路径
	 * @return BufferedInputStream
	 * @throws FileNotFoundException
	 */
	public static BufferedInputStream getBufferedInputStreamFromFile(String pathname) throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(pathname));
	}

	/**
	 * 创建BufferedReader
	 * 
	 * @param pathname
	 *            文件路径
	 * @return BufferedReader
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public static BufferedReader getBufferedReaderFromFile(String pathname) throws UnsupportedEncodingException, FileNotFoundException {
		return new BufferedReader(new InputStreamReader(new FileInputStream(pathname)));
	}

	/**
	 * 创建BufferedReader
	 * 
	 * @param pathname
	 *            文件路径
	 * @param charset
	 *            字符集
	 * @return BufferedReader
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public static BufferedReader getBufferedReaderFromFile(String pathname, String charset) throws UnsupportedEncodingException, FileNotFoundException {
		return new BufferedReader(new InputStreamReader(new FileInputStream(pathname), charset));
	}

	/**
	 * 创建BufferedOutputStream
	 * 
	 * @param pathname
	 *            文件路径
	 * @return BufferedOutputStream
	 * @throws IOException
	 */
	public static BufferedOutputStream getBufferedOutputStreamFromFile(String pathname) throws IOException {
		return new BufferedOutputStream(new FileOutputStream(pathname));
	}

	/**
	 * 创建BufferedWriter
	 * 
	 * @param pathname
	 *            文件路径
	 * @return BufferedWriter
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public static BufferedWriter getBufferedWriterFromFile(String pathname) throws UnsupportedEncodingException, FileNotFoundException {
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pathname)));
	}

	/**
	 * 创建BufferedWriter
	 * 
	 * @param pathname
	 *            文件路径
	 * @param charset
	 *            字符集
	 * @return BufferedWriter
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public static BufferedWriter getBufferedWriterFromFile(String pathname, String charset) throws UnsupportedEncodingException, FileNotFoundException {
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pathname), charset));
	}

	/**
	 * 创建PrintWriter
	 * 
	 * @param pathname
	 *            文件路径
	 * @return PrintWriter
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public static PrintWriter getPrintWriterFromFile(String pathname) throws UnsupportedEncodingException, FileNotFoundException {
		return new PrintWriter(new OutputStreamWriter(new FileOutputStream(pathname)));
	}

	/**
	 * 创建PrintWriter
	 * 
	 * @param pathname
	 *            文件路径
	 * @param charset
	 *            字符集
	 * @return PrintWriter
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public static PrintWriter getPrintWriterFromFile(String pathname, String charset) throws UnsupportedEncodingException, FileNotFoundException {
		return new PrintWriter(new OutputStreamWriter(new FileOutputStream(pathname), charset));
	}

	/**
	 * 导出Excel文件
	 * 
	 * @param pathname
	 *            导出文件路径
	 * @param list
	 *            业务对象列表
	 * @param properties
	 *            业务对象属性列表
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static void exportExcelFile(String pathname, List list, String[] properties) throws Exception {
		exportExcelFile(pathname, list, properties, "sheet1", properties);
	}

	/**
	 * 导入Excel文件
	 * 
	 * @param <T>
	 * @param pathname
	 *            导入文件路径
	 * @param clazz
	 *            业务对象类
	 * @param properties
	 *            业务对象属性列表
	 * @param sheetNum
	 *            工作表序号
	 * @param beginRow
	 *            开始导入行号
	 * @return 业务对象列表
	 * @throws Exception
	 */
	public static <T> List<T> importExcelFile(String pathname, Class<T> clazz, String[] properties, int sheetNum, int beginRow) throws Exception {
		Class[] propertyTypes = new Class[properties.length];
		for (int i = 0; i < properties.length; i++) {
			Method getter = clazz.getMethod(ReflectionUtils.getGetterName(properties[i]));
			propertyTypes[i] = getter.getReturnType();
		}
		Workbook workbook = WorkbookFactory.create(new FileInputStream(pathname));
		Sheet sheet = workbook.getSheetAt(sheetNum);
		List list = new ArrayList();
		for (int i = beginRow; i <= sheet.getLastRowNum(); i++) {
			Row row = sheet.getRow(i);
			Object t = ReflectionUtils.newInstance(clazz);
			if (row != null) {
				for (int j = 0; j < properties.length; j++) {
					Cell cell = row.getCell(j);
					if (cell == null || cell.getCellType() == Cell.CELL_TYPE_BLANK) {
						continue;
					}
					Object value = null;
					Class propertyType = propertyTypes[j];
					if ("byte".equals(propertyType.getCanonicalName()) || propertyType.equals(Byte.class)) {
						if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							value = new Byte((byte) cell.getNumericCellValue());
						} else {
							value = new Byte(cell.getStringCellValue());
						}
					} else if ("short".equals(propertyType.getCanonicalName()) || propertyType.equals(Short.class)) {
						if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							value = new Short((short) cell.getNumericCellValue());
						} else {
							value = new Short(cell.getStringCellValue());
						}
					} else if ("int".equals(propertyType.getCanonicalName()) || propertyType.equals(Integer.class)) {
						if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							value = new Integer((int) cell.getNumericCellValue());
						} else {
							value = new Integer(cell.getStringCellValue());
						}
					} else if ("long".equals(propertyType.getCanonicalName()) || propertyType.equals(Long.class)) {
						if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							value = new Long((long) cell.getNumericCellValue());
						} else {
							value = new Long(cell.getStringCellValue());
						}
					} else if ("float".equals(propertyType.getCanonicalName()) || propertyType.equals(Float.class)) {
						if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							value = new Float(cell.getNumericCellValue());
						} else {
							value = new Float(cell.getStringCellValue());
						}
					} else if ("double".equals(propertyType.getCanonicalName()) || propertyType.equals(Double.class)) {
						if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							value = new Double(cell.getNumericCellValue());
						} else {
							value = new Double(cell.getStringCellValue());
						}
					} else if ("char".equals(propertyType.getCanonicalName()) || propertyType.equals(Character.class)) {
						if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							value = new Character((char) cell.getNumericCellValue());
						} else {
							value = new Character(cell.getStringCellValue().charAt(0));
						}
					} else if ("boolean".equals(propertyType.getCanonicalName()) || propertyType.equals(Boolean.class)) {
						if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
							value = cell.getBooleanCellValue();
						} else {
							value = new Boolean(cell.getStringCellValue());
						}
					} else if (propertyType.equals(String.class)) {
						if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							value = new DataFormatter().formatCellValue(cell);
						} else {
							value = cell.getStringCellValue();
						}
					} else if (propertyType.equals(Date.class)) {
						if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							value = cell.getDateCellValue();
						} else {
							value = DateUtils.string2Date(cell.getStringCellValue(), DateUtils.FORMAT_DATETIME);
						}
					} else {
						value = ReflectionUtils.newInstance(propertyType, cell.getStringCellValue());
					}
					ReflectionUtils.setFieldValue(t, properties[j], propertyType, value);
				}
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * 导入Excel文件
	 * 
	 * @param <T>
	 * @param pathname
	 *            导入文件路径
	 * @param clazz
	 *            业务对象类
	 * @param properties
	 *            业务对象属性列表
	 * @return 业务对象列表
	 * @throws Exception
	 */
	public static <T> List<T> importExcelFile(String pathname, Class<T> clazz, String[] properties) throws Exception {
		return importExcelFile(pathname, clazz, properties, 0, 0);
	}

	/**
	 * 导入Excel文件
	 * 
	 * @param pathname
	 *            导入文件路径
	 * @param sheetNum
	 *            工作表序号
	 * @param beginRow
	 *            开始导入行号
	 * @return List
	 * @throws InvalidFormatException
	 * @throws IOException
	 */
	public static List<List<String>> importExcelFile(String pathname, int sheetNum, int beginRow) throws InvalidFormatException, IOException {
		List list = new ArrayList();
		Workbook workbook = WorkbookFactory.create(new FileInputStream(pathname));
		Sheet sheet = workbook.getSheetAt(sheetNum);
		for (int i = beginRow; i <= sheet.getLastRowNum(); i++) {
			Row row = sheet.getRow(i);
			List stringList = new ArrayList();
			if (row != null) {
				for (int j = 0; j < row.getLastCellNum(); j++) {
					Cell cell = row.getCell(j);
					if (cell != null) {
						String value = null;
						int cellType = cell.getCellType();
						if (cellType == Cell.CELL_TYPE_STRING) {
							value = cell.getStringCellValue();
						} else if (cellType == Cell.CELL_TYPE_BOOLEAN) {
							value = String.valueOf(cell.getBooleanCellValue());
						} else if (cellType == Cell.CELL_TYPE_NUMERIC) {
							value = String.valueOf(cell.getNumericCellValue());
						} else if (cellType == Cell.CELL_TYPE_BLANK) {
							continue;
						}
						stringList.add(value);
					}
				}
				list.add(stringList);
			}
		}
		return list;
	}

	/**
	 * 导入Excel文件
	 * 
	 * @param pathname
	 *            导入文件路径
	 * @return List
	 * @throws InvalidFormatException
	 * @throws IOException
	 */
	public static List<List<String>> importExcelFile(String pathname) throws InvalidFormatException, IOException {
		return importExcelFile(pathname, 0, 0);
	}

	/**
	 * 根据业务对象列表导出Excel
	 * 
	 * @param pathname
	 *            导出文件路径
	 * @param list
	 *            业务对象列表
	 * @param properties
	 *            业务对象属性列表
	 * @param title
	 *            Sheet名
	 * @param headers
	 *            Excel列名
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static void exportExcelFile(String pathname, List list, String[] properties, String title, String[] headers) throws Exception {
		Workbook workbook = null;
		if (pathname.endsWith(".xlsx")) {
			workbook = new XSSFWorkbook();
		} else {
			workbook = new HSSFWorkbook();
		}
		Sheet sheet = workbook.createSheet(title);
		Row row = sheet.createRow(0);
		for (int i = 0; i < headers.length; i++) {
			Cell cell = row.createCell(i);
			cell.setCellValue(headers[i]);
		}
		for (int i = 0; i < list.size(); i++) {
			row = sheet.createRow(i + 1);
			for (int j = 0; j < properties.length; j++) {
				Object obj = ReflectionUtils.getFieldValue(list.get(i), properties[j]);
				Cell cell = row.createCell(j);
				if (obj instanceof Integer) {
					cell.setCellValue(((Integer) obj).intValue());
				} else if (obj instanceof Double) {
					cell.setCellValue(((Double) obj).doubleValue());
				} else if (obj instanceof Long) {
					cell.setCellValue(((Long) obj).longValue());
				} else if (obj instanceof Short) {
					cell.setCellValue(((Short) obj).shortValue());
				} else if (obj instanceof Byte) {
					cell.setCellValue(((Byte) obj).byteValue());
				} else if (obj instanceof Float) {
					cell.setCellValue(((Float) obj).floatValue());
				} else if (obj instanceof Date) {
					cell.setCellValue(DateUtils.date2String((Date) obj, DateUtils.FORMAT_DATETIME));
				} else if (obj != null) {
					cell.setCellValue(obj.toString());
				}
			}
		}
		FileOutputStream out = new FileOutputStream(pathname);
		workbook.write(out);
		out.close();
	}

	/**
	 * 导入Csv文件
	 * 
	 * @param pathname
	 *            文件路径
	 * @return List
	 * @throws IOException
	 */
	public static List<List<String>> importCsvFile(String pathname) throws IOException {
		return importCsvFile(pathname, 0, System.getProperty("file.encoding"));
	}

	/**
	 * 导入Csv文件
	 * 
	 * @param pathname
	 *            文件路径
	 * @param charset
	 *            字符集
	 * @return List
	 * @throws IOException
	 */
	public static List<List<String>> importCsvFile(String pathname, String charset) throws IOException {
		return importCsvFile(pathname, 0, charset);
	}

	/**
	 * 导入Csv文件
	 * 
	 * @param pathname
	 *            文件路径
	 * @param initLine
	 *            初始化导入的行号
	 * @return List
	 * @throws IOException
	 */
	public static List<List<String>> importCsvFile(String pathname, int initLine) throws IOException {
		return importCsvFile(pathname, initLine, System.getProperty("file.encoding"));
	}

	/**
	 * 导入Csv文件
	 * 
	 * @param pathname
	 *            文件路径
	 * @param beginRow
	 *            初始化导入的行号
	 * @param charset
	 *            字符集
	 * @return List
	 * @throws IOException
	 */
	public static List<List<String>> importCsvFile(String pathname, int beginRow, String charset) throws IOException {
		List list = new ArrayList();
		CsvReader reader = new CsvReader(pathname, ',', Charset.forName(charset));

		try {
			while (reader.readRecord()) {
				if (reader.getCurrentRecord() >= beginRow) {
					String[] values = reader.getValues();
					if (values != null && values.length > 0 && values[0] != null && !"".equals(values[0].trim())) {
						list.add(VarTypeConvertUtils.array2List(values));
					}
				}
			}
		} finally {
			reader.close();
		}
		return list;
	}

	/**
	 * 导出Csv文件
	 * 
	 * @param pathname
	 *            文件路径
	 * @param list
	 *            业务对象列表
	 * @param properties
	 *            业务属性列表
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static void exportCsvFile(String pathname, List list, String[] properties) throws Exception {
		exportCsvFile(pathname, list, properties, System.getProperty("file.encoding"));
	}

	/**
	 * 导出Csv文件
	 * 
	 * @param pathname
	 *            文件路径
	 * @param list
	 *            业务对象列表
	 * @param properties
	 *            业务属性列表
	 * @param charset
	 *            字符集
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static void exportCsvFile(String pathname, List list, String[] properties, String charset) throws Exception {
		CsvWriter writer = new CsvWriter(pathname, ',', Charset.forName(charset));
		for (int i = 0; i < list.size(); i++) {
			String[] values = new String[properties.length];
			for (int j = 0; j < properties.length; j++) {
				Object nextValue = ReflectionUtils.getFieldValue(list.get(i), properties[j]);
				if (nextValue instanceof Date) {
					values[j] = DateUtils.date2String((Date) nextValue, DateUtils.FORMAT_DIGITS);
				} else if (nextValue != null) {
					values[j] = nextValue.toString();
				}
			}
			writer.writeRecord(values);
		}
		writer.flush();
		writer.close();
	}

	/**
	 * 仅作测试用
	 * 
	 */
	public static void main(String[] args) throws Exception {
		zipFile("d:\\1", "d:\\日报1.zip");
	}
}
