/*
 * Checks the FileReader template. A subclass chooses line mode or stream mode through adaptMethod,
 * then open, startRead and close run in that order, and the reader hands each line or the raw
 * stream to the subclass. Each test first writes three lines, the first of them in Chinese, to a
 * fresh temporary file.
 */
package com.evlania.flare.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evlania.flare.common.i18n.FlareMessage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String file() throws Exception {
		File file = tmp.newFile("lines.txt");
		FileUtilsTest.write(file.getPath(), "第一行\nsecond\nthird\n");
		return file.getPath();
	}

	@Test
	public void lineModeHandsOnLinesUntilStopped() throws Exception {
		final List<String> lines = new ArrayList<String>();
		// The charset passed here decodes the lines, so the Chinese first line comes back intact.
		FileReader reader = new FileReader(file(), "UTF-8") {
			protected int adaptMethod() {
				return METHOD_HANDLELINE;
			}

			protected void handleLine(String lineStr) {
				lines.add(lineStr);
				// setStop(true) after the second line ends the reading, so the third line is never
				// handed on.
				setStop(lines.size() == 2);
			}
		};
		reader.open();
		reader.startRead();
		reader.close();
		assertEquals(Arrays.asList("第一行", "second"), lines);
	}

	@Test
	public void streamModeHandsOnTheStream() throws Exception {
		final StringBuilder text = new StringBuilder();
		// Stream mode hands on raw bytes, and appending each byte as a char decodes them as
		// ISO-8859-1, which is what the expected value mirrors.
		FileReader reader = new FileReader(file()) {
			protected int adaptMethod() {
				return METHOD_READ;
			}

			protected void read(FileInputStream in) throws Exception {
				for (int c; (c = in.read()) >= 0;) {
					text.append((char) c);
				}
			}
		};
		reader.open();
		reader.startRead();
		reader.close();
		assertEquals(new String("第一行\nsecond\nthird\n".getBytes("UTF-8"), "ISO-8859-1"), text.toString());
	}

	@Test
	public void startReadBeforeOpenIsRefused() throws Exception {
		FileReader reader = new FileReader(file()) {
			protected int adaptMethod() {
				return METHOD_READ;
			}
		};
		try {
			// startRead without a prior open fails with the FileNotOpenError message.
			reader.startRead();
			fail();
		} catch (Exception e) {
			assertEquals(FlareMessage.get("FileNotOpenError"), e.getMessage());
		}
	}
}
