/*
 * Reads a file by letting a subclass choose how: the caller builds it with a path and an optional
 * charset, then calls open, startRead and close in that order. startRead asks adaptMethod for a
 * mode, then either passes the raw stream to read or decodes the stream into lines for handleLine.
 * Both hooks throw unless overridden, so a subclass must override the one its mode selects. In
 * line mode the shared stop flag, set through setStop, is what ends reading.
 */
package com.evlania.flare.util.io;

import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.iop.NotProguard;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * FileReader 文本件读取
 */
@NotProguard
public abstract class FileReader {
	
	/**
	 * These are the values adaptMethod returns to pick a mode; startRead does nothing for any
	 * other value.
	 */
	public static final int METHOD_READ = 1;
	public static final int METHOD_HANDLELINE = 2;
	
	/** 需要读取的文件路径名 */
	private String pathname;
	
	/** 字节读入流 */
	private FileInputStream in;
	
	/** 是否打开，默认值：false */
	private boolean isOpen = false;
	
	/** 指定文件编码 */
	private String charset;
	
	/** 是否停止。该变量是针对逐行读取而言的(即继承FileReader并重写handleLine(String lineStr)方法) */
	private boolean isStop = false;
	
	public FileReader(String pathname) {
		this(pathname, null);
	}
	/**
	 * @param pathname 文件路径
	 * @param charset 指定编码方式
	 */
	public FileReader(String pathname, String charset) {
		this.pathname = pathname;
		this.charset  = charset;
	}
	
	/**
	 * 打开文件
	 */
	public void open() throws FileNotFoundException {
		// If the file cannot be opened, the constructor throws before isOpen is set, so a failed
		// open leaves the flag unchanged.
		this.setInputStream(new FileInputStream(pathname));
		this.isOpen = true;
	}
	
	/**
	 * 结束读取，关闭文件
	 * 
	 */
	public void close() throws IOException {
		// Because of this check, calling close twice, or before open, does nothing.
		if(this.isOpen()) {
			this.getInputStream().close();
			this.isOpen = false;
		}
	}
	
	/**
	 * 子类通过实现 adaptMethod()，告知父类对应的读取方式
	 * 
	 * <pre>
	 * 提供类个读取方式：
	 * 1. 父类将Stream直接传递给子类处理(即 子类实现 read(FileInputStream in)方法)
	 * 2. 父类按照换行的形式读取文件内容(即 子类实现 handleLine(String lineStr)方法)
	 * </pre>
	 * 
	 * @throws Exception
	 */
	public void startRead() throws Exception {
		// open must have run first; otherwise startRead throws before it asks adaptMethod for a
		// mode.
		if(!this.isOpen()) {
			throw new Exception(FlareMessage.get("FileNotOpenError"));
		}
		
		switch (adaptMethod()) {
		case METHOD_READ:
			this.read(this.getInputStream());
			break;
		case METHOD_HANDLELINE:
			BufferedReader reader = null; 
			// With a null charset, InputStreamReader decodes with the platform default charset.
			if(this.charset == null) {
				reader = new BufferedReader(
						new InputStreamReader(this.getInputStream()));
			} else {
				reader = new BufferedReader(
						new InputStreamReader(this.getInputStream(), this.charset));
			}
			String lineStr = null;
			// Every readLine result is passed to handleLine, including the null that marks the end
			// of input. The loop repeats until isStop is true, so handleLine should call
			// setStop(true) when it sees null.
			do {
				lineStr = reader.readLine();
				this.handleLine(lineStr);
			} while(!this.isStop());// 如果 isStop == true，退出循环
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请在返回结果中返回readMothed{@link #METHOD_READ}或{@link #METHOD_HANDLELINE} 
	 * 
	 * @return readMothed{@link #METHOD_READ}或{@link #METHOD_HANDLELINE}
	 */
	protected abstract int adaptMethod();
	
	/**
	 * 子类需要重写该方法，来实现逐行的读取。如果需要停止读取操作，只需要调用 {@link #setStop(true)}
	 * 这样，外部FileReader操作结束 {@link #startRead()}。
	 * @param lineStr
	 * @throws Exception
	 */
	protected void handleLine(String lineStr) throws Exception {
		throw new Exception(FlareMessage.get("NotOverrideFileReaderMethodError", "handleLine(String)"));
	}
	
	/**
	 * 
	 * @param in
	 * @throws Exception
	 * 通过调用 {@link #getInputStream()} 可以获得此 FileReader中的文件输入流 
	 * @see #getInputStream()
	 */
	protected void read(FileInputStream in) throws Exception {
		throw new Exception(FlareMessage.get("NotOverrideFileReaderMethodError", "read(FileInputStream)"));
	}

	public FileInputStream getInputStream() {
		return in;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setInputStream(FileInputStream in) {
		this.in = in;
	}

	public boolean isStop() {
		return isStop;
	}
	/**
	 * 参看 {@link #handleLine(String)}
	 * 
	 * @param isStop
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	
	public static void main(String[] args) throws Exception {
		FileReader reader = new FileReader("D:\\workspace\\iop_doc\\600_开发\\开发规范\\互动运营平台2.0-开发规范与指导.doc") {
			@Override
			protected int adaptMethod() {
				return METHOD_HANDLELINE;
			}
		};
		reader.open();
		reader.startRead();
	}
}
