/*
 * Exercises FileUtils' local jobs, each test on a fresh temporary folder: creating, copying,
 * moving and deleting files; splitting path names; zipping and unzipping trees; saving multipart
 * uploads; writing downloads into a servlet response; and round trips through Excel and CSV. The
 * static write, read and multipart helpers are package-visible and reused by the FTP test. The
 * Excel and CSV tests map the Item bean's properties to columns in the order given by a
 * property-name array.
 */
package com.evlania.flare.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.flare.util.type.DateUtils;
import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FileUtilsTest {

	/**
	 * A per-test rule: every test gets an empty root, so fixed names such as up or out cannot
	 * clash between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void write(String path, String text) throws IOException {
		// Text is always written and read as UTF-8, so non-ASCII content compares equal.
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	private String path(String name) {
		return tmp.getRoot() + "/" + name;
	}

	@Test
	public void createCopyMoveAndDeleteLocalFiles() throws Exception {
		String a = path("d1/d2/a.txt");
		// The missing parent folders d1 and d2 are both created along with the file.
		FileUtils.createNewFile(a);
		assertTrue(FileUtils.isFileExist(a));
		// isFileExist is expected to be false for d1, which exists but is a folder.
		assertFalse(FileUtils.isFileExist(path("d1")));
		try {
			FileUtils.createNewFile(a);
			fail();
		} catch (Exception e) {
			// Creating over an existing file fails with the FileExisting message built from the
			// path.
			assertEquals(FlareMessage.get("FileExisting", a), e.getMessage());
		}
		write(a, "hello");
		// copyFile creates the missing folder b.
		FileUtils.copyFile(a, path("b/b.txt"));
		assertEquals("hello", read(path("b/b.txt")));
		FileUtils.moveFile(path("b/b.txt"), path("c.txt"));
		assertFalse(FileUtils.isFileExist(path("b/b.txt")));
		assertEquals("hello", read(path("c.txt")));

		// Deleting d1 removes the whole tree under it; a second delete returns false because
		// nothing is left.
		assertTrue(FileUtils.deleteFile(path("d1")));
		assertFalse(new File(path("d1")).exists());
		assertFalse(FileUtils.deleteFile(path("d1")));
	}

	@Test
	public void splitPathnameGivesFolderNameAndType() throws Exception {
		// Backslashes become slashes and the folder keeps its trailing slash. Only the text after
		// the last dot is the type, so name.tar.gz splits into name.tar and gz.
		assertArrayEquals(new String[] {"C:/dir/", "name.tar", "gz"}, FileUtils.splitPathname("C:\\dir\\name.tar.gz"));
		// With no folder and no dot the missing parts are empty strings, not null.
		assertArrayEquals(new String[] {"", "readme", ""}, FileUtils.splitPathname("readme"));
		// A dot in the folder part does not count as an extension.
		assertArrayEquals(new String[] {"/opt/app-1.2/", "README", ""}, FileUtils.splitPathname("/opt/app-1.2/README"));
	}

	@Test
	public void zipThenUnzipGivesTheTreeBack() throws Exception {
		new File(path("src/sub")).mkdirs();
		write(path("src/a.txt"), "A");
		write(path("src/sub/b.txt"), "B");
		FileUtils.zipFile(path("src"), path("tree.zip"));
		// Entries are stored relative to src, so a.txt lands directly in out rather than in
		// out/src.
		FileUtils.unzipFile(path("tree.zip"), path("out"));
		assertEquals("A", read(path("out/a.txt")));
		assertEquals("B", read(path("out/sub/b.txt")));
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTarget() throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path("evil.zip")));
		// This entry name climbs one level above the target folder.
		zip.putNextEntry(new ZipEntry("../evil.txt"));
		zip.write('x');
		zip.close();
		try {
			FileUtils.unzipFile(path("evil.zip"), path("out"));
			fail();
		} catch (IOException e) {
			// The failure names the offending entry, and no file appears in the folder above out.
			assertTrue(e.getMessage().contains("../evil.txt"));
		}
		assertFalse(new File(path("evil.txt")).exists());
	}

	/** A multipart request with the form field title (UTF-8) and the file data.txt. */
	static MockHttpServletRequest multipart() {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload");
		// Parts are separated by --XyZ and the body ends with --XyZ--; the text field's value has
		// a space on each side.
		request.setContentType("multipart/form-data; boundary=XyZ");
		request.setContent(("--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n 报表 report \r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"data.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nhello\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
		return request;
	}

	@Test
	public void uploadWritesEachFileAndReturnsTheFormFields() throws Exception {
		// The result is a pair: element 0 is a list of String arrays {original name, saved path,
		// type}, and element 1 is a map of form fields.
		Object[] renamed = FileUtils.uploadFiles(multipart(), path("up"), "UTF-8");
		String[] file = (String[]) ((List) renamed[0]).get(0);
		assertEquals("data.txt", file[0]);
		// As on FTP, the saved name gets 14 digits inserted before the extension.
		assertTrue(file[1], file[1].matches(path("up") + "/data\\d{14}\\.txt"));
		assertEquals("txt", file[2]);
		assertEquals("hello", read(file[1]));
		// The field value comes back with the spaces around it trimmed.
		assertEquals("报表 report", ((Map) renamed[1]).get("title"));

		Object[] kept = FileUtils.uploadFiles(multipart(), path("up"), "UTF-8", false);
		// With false the original name data.txt is kept.
		assertEquals(path("up") + "/data.txt", ((String[]) ((List) kept[0]).get(0))[1]);
	}

	@Test
	public void downloadWritesTheFileAsAnAttachment() throws Exception {
		write(path("报表.txt"), "rows");
		MockHttpServletResponse response = new MockHttpServletResponse();
		FileUtils.downloadFile(response, path("报表.txt"));
		// The header carries the name's UTF-8 bytes read as ISO-8859-1, so each byte survives as
		// one header character.
		assertEquals("attachment;filename=\"" + new String("报表.txt".getBytes("UTF-8"), "ISO-8859-1") + "\"",
				response.getHeader("Content-Disposition"));
		assertEquals("rows", response.getContentAsString());
	}

	/**
	 * A bean whose five properties cover text, int, double, date and boolean cells; toString joins
	 * them with commas so whole lists can be compared as one string.
	 */
	public static class Item {
		private String name;
		private int id;
		private double price;
		private Date created;
		private boolean active;

		public Item() {
		}

		Item(String name, int id, double price, Date created, boolean active) {
			this.name = name;
			this.id = id;
			this.price = price;
			this.created = created;
			this.active = active;
		}

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public double getPrice() { return price; }
		public void setPrice(double price) { this.price = price; }
		public Date getCreated() { return created; }
		public void setCreated(Date created) { this.created = created; }
		public boolean getActive() { return active; }
		public void setActive(boolean active) { this.active = active; }

		public String toString() {
			return name + "," + id + "," + price + "," + DateUtils.date2String(created, DateUtils.FORMAT_DATETIME) + "," + active;
		}
	}

	/**
	 * The column order used both for export and for import; the two calls must agree.
	 */
	private static final String[] PROPERTIES = {"name", "id", "price", "created", "active"};

	private static List<Item> items() throws Exception {
		// The second item has an empty name, which the CSV import drops, and an int price of 4
		// that prints as 4.0.
		return Arrays.asList(new Item("pen", 1, 2.5, DateUtils.string2Date("2024-03-01 08:30:00", DateUtils.FORMAT_DATETIME), true),
				new Item("", 2, 4, DateUtils.string2Date("2024-03-02 09:00:00", DateUtils.FORMAT_DATETIME), false));
	}

	@Test
	public void excelRoundTripThroughXlsAndXlsx() throws Exception {
		for (String name : new String[] {"items.xls", "items.xlsx"}) {
			// Runs once for the older .xls format and once for .xlsx.
			FileUtils.exportExcelFile(path(name), items(), PROPERTIES);
			// The beans match items() exactly, so the header row of property names written at row
			// 0 is not read as data here.
			List<Item> beans = FileUtils.importExcelFile(path(name), Item.class, PROPERTIES, 0, 1);
			assertEquals(items().toString(), beans.toString());
			List<List<String>> rows = FileUtils.importExcelFile(path(name));
			assertEquals(Arrays.asList(PROPERTIES), rows.get(0));
			// Read without a bean, every cell is text: the int id comes back as 1.0, the date in
			// the datetime format, and the boolean as true.
			assertEquals(Arrays.asList("pen", "1.0", "2.5", "2024-03-01 08:30:00", "true"), rows.get(1));
		}
	}

	@Test
	public void excelNullsEmptyCellsBlankRowsAndNumericText() throws Exception {
		// Only three columns are written; price and active stay out of the file.
		FileUtils.exportExcelFile(path("nulls.xls"), Arrays.asList(new Item(null, 3, 0, null, true)), new String[] {"name", "id", "created"});
		List<Item> nulls = FileUtils.importExcelFile(path("nulls.xls"), Item.class, new String[] {"name", "id", "created"}, 0, 1);
		// A null name and a null date survive the round trip as null, not as empty text or a zero
		// date.
		assertEquals(Arrays.asList(null, 3, null), Arrays.asList(nulls.get(0).getName(), nulls.get(0).getId(), nulls.get(0).getCreated()));

		// Row 1: a phone number in the name column, no id cell, a price; row 2 is blank.
		Workbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet();
		// Row 0 is never created, so there is no header. Row 1 lacks cell 1, and row 2 does not
		// exist.
		Row row = sheet.createRow(1);
		row.createCell(0).setCellValue(13800138000d);
		row.createCell(2).setCellValue(2.5);
		sheet.createRow(3).createCell(0).setCellValue("pen");
		FileOutputStream out = new FileOutputStream(path("gaps.xls"));
		workbook.write(out);
		out.close();
		// Rows 1 and 3 are the only rows, so exactly two beans come back.
		List<Item> beans = FileUtils.importExcelFile(path("gaps.xls"), Item.class, new String[] {"name", "id", "price"}, 0, 1);
		assertEquals(2, beans.size());
		// A numeric cell read into a String property gives 13800138000 with no exponent; the
		// missing id cell leaves the int at 0.
		assertEquals(Arrays.asList("13800138000", 0, 2.5), Arrays.asList(beans.get(0).getName(), beans.get(0).getId(), beans.get(0).getPrice()));
		assertEquals("pen", beans.get(1).getName());
		List<List<String>> rows = FileUtils.importExcelFile(path("gaps.xls"), 0, 1);
		// The plain-text import skips the missing cell instead of padding it, and prints the same
		// number as 1.3800138E10.
		assertEquals(Arrays.asList(Arrays.asList("1.3800138E10", "2.5"), Arrays.asList("pen")), rows);
	}

	@Test
	public void csvRoundTripSkipsRowsWithABlankFirstValue() throws Exception {
		// No header row is written: only one row comes back, because the second item is skipped
		// for its empty name.
		FileUtils.exportCsvFile(path("items.csv"), items(), PROPERTIES, "UTF-8");
		List<List<String>> rows = FileUtils.importCsvFile(path("items.csv"), "UTF-8");
		assertEquals(1, rows.size());
		// Numbers keep their Java form (1, 2.5), and the date becomes 14 digits with no
		// separators.
		assertEquals(Arrays.asList("pen", "1", "2.5", "20240301083000", "true"), rows.get(0));
		// Comparing the open file descriptor counts before and after the import shows whether it
		// closes its reader, even when it returns no rows.
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		// Starting at row 1 of a one-row file gives no rows.
		assertEquals(0, FileUtils.importCsvFile(path("items.csv"), 1, "UTF-8").size());
		assertEquals(open, os.getOpenFileDescriptorCount());

		FileUtils.exportCsvFile(path("nulls.csv"), Arrays.asList(new Item("cap", 3, 1, null, true)), PROPERTIES, "UTF-8");
		// A null date becomes an empty field, and the price 1 is written as 1.0.
		assertEquals("cap,3,1.0,,true", read(path("nulls.csv")).trim());
	}
}
