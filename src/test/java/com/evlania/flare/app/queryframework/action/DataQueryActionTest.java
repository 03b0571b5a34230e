/*
 * Starts the web app in an embedded Jetty server on a free local port and checks the query
 * endpoints over HTTP against the sample data. The checks cover JSON lists with sorting, paged
 * grids, trees, chart XML, counts, lookup by id and error answers. A log4j appender on the root
 * logger collects logging events into a shared list, which is cleared before each test. Tests
 * search that list for the logged cause of a 500 answer and for the query timing line.
 */
package com.evlania.flare.app.queryframework.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlania.flare.common.i18n.FlareMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app as Jetty runs it (src/main/webapp, its web.xml and Spring files) against the
 * sample schema that scripts/start-db.sh loads.
 */
public class DataQueryActionTest {

	private static Server server;
	private static String base;
	/**
	 * The appender fills this list on server threads while test threads read it, so every access
	 * synchronizes on the list itself.
	 */
	private static final List<LoggingEvent> events = new ArrayList<LoggingEvent>();

	@BeforeClass
	public static void startWebApp() throws Exception {
		// The appender is added before the web app starts, so server-side events reach the list.
		// Because requiresLayout returns false, log4j calls append without a layout.
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				synchronized (events) {
					events.add(event);
				}
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
		// Port 0 lets the operating system pick a free port. The actual address is read back from
		// getURI once the server has started.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		// The trailing slash of the server URI is stripped so that the joined path contains a
		// single slash.
		base = server.getURI().toString().replaceAll("/$", "") + "/flare/app/queryframework/";
	}

	@AfterClass
	public static void stopWebApp() throws Exception {
		server.stop();
	}

	@Before
	public void clearLog() {
		synchronized (events) {
			events.clear();
		}
	}

	/** The body of a 200 answer; any other status fails the test. */
	static String get(String pathAndQuery) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
		// The path is passed as the assertion message, so a failure shows which request got a
		// status other than 200.
		assertEquals(pathAndQuery, 200, conn.getResponseCode());
		return read(conn.getInputStream());
	}

	/** Asserts a 500 answer whose logged cause carries the message. */
	static void assertFailsWith(String pathAndQuery, String message) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
		assertEquals(500, conn.getResponseCode());
		synchronized (events) {
			// The test passes on the first event that carries a throwable whose message equals the
			// expected text exactly. Only the top throwable is compared, not its causes.
			for (LoggingEvent event : events) {
				if (event.getThrowableInformation() != null
						&& message.equals(event.getThrowableInformation().getThrowable().getMessage())) {
					return;
				}
			}
		}
		throw new AssertionError("not logged: " + message);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The body is decoded as UTF-8 whatever charset the response declares.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static String column(JSONArray rows, String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			// Joins one field across the rows with commas; for example, ids 1 to 5 give 1,2,3,4,5.
			sb.append(i > 0 ? "," : "").append(rows.getJSONObject(i).get(name));
		}
		return sb.toString();
	}

	@Test
	public void jsonArraySortedByCamelCaseFieldAndUnsorted() throws Exception {
		// dataType=1 returns a bare JSON array. Without isSorted, the rows come back in id order.
		JSONArray all = JSONArray.fromObject(get("queryBeans?queryId=sample.sampleList&dataType=1"));
		assertEquals("1,2,3,4,5", column(all, "id"));
		// The sort field is given as the camelCase property parentId. The descending order must
		// hold across the tied values 1,1 and 0,0.
		JSONArray sorted = JSONArray.fromObject(get("queryBeans?queryId=sample.sampleList&dataType=1"
				+ "&isSorted=true&sort=parentId&dir=desc"));
		assertEquals("2,1,1,0,0", column(sorted, "parentId"));
	}

	@Test
	public void gridPagesWithTotalCountAndClampsStartToLastPage() throws Exception {
		// dataType=2 wraps one page of rows together with the total count. start is a zero-based
		// row offset, so start=0 with limit=2 returns ids 1 and 2.
		JSONObject page = JSONObject.fromObject(get("queryBeans?queryId=sample.sampleList&dataType=2"
				+ "&isPagination=true&start=0&limit=2"));
		assertEquals(5, page.getInt("totalCount"));
		assertEquals("1,2", column(page.getJSONArray("root"), "id"));
		// start=10 lies past the 5 rows, so the page is clamped to the last one. With limit 2, the
		// last page starts at offset 4 and holds only id 5.
		JSONObject last = JSONObject.fromObject(get("queryBeans?queryId=sample.sampleList&dataType=2"
				+ "&isPagination=true&start=10&limit=2"));
		assertEquals(5, last.getInt("totalCount"));
		assertEquals("5", column(last.getJSONArray("root"), "id"));
	}

	/**
	 * Builds the tree from root 0: a row's id is matched against other rows' parentId, and id and
	 * name become each node's id and text.
	 */
	private static final String TREE_PARAMS = "&rootId=0&superField=id&childField=parentId&idField=id&textField=name";

	/**
	 * In the sample data, North and East sit under root 0, Beijing and Tianjin sit under North,
	 * and Shanghai sits under East. A node with children has leaf set to false.
	 */
	private static void assertSampleTree(JSONArray tree) {
		assertEquals("North,East", column(tree, "text"));
		assertEquals("Beijing,Tianjin", column(tree.getJSONObject(0).getJSONArray("children"), "text"));
		assertEquals("Shanghai", column(tree.getJSONObject(1).getJSONArray("children"), "text"));
		assertEquals(false, tree.getJSONObject(0).getBoolean("leaf"));
	}

	@Test
	public void treeNestsChildrenUnderTheirParents() throws Exception {
		assertSampleTree(JSONArray.fromObject(get("queryBeans?queryId=sample.sampleList&dataType=3" + TREE_PARAMS)));
	}

	@Test
	public void gridAndTreeTogether() throws Exception {
		// A comma-separated list of data types returns one object with a grid key and a tree key.
		// Each part is the same as its single-type answer.
		JSONObject both = JSONObject.fromObject(get("queryBeans?queryId=sample.sampleList&dataType=2,3" + TREE_PARAMS));
		assertEquals(5, both.getJSONObject("grid").getInt("totalCount"));
		assertSampleTree(both.getJSONArray("tree"));
	}

	@Test
	public void chartXmlOfTheSampleRows() throws Exception {
		// dataType=4 renders the chart item main.sampleAmount over the rows in id order. The
		// values keep the two decimals of the data, as in 420.00.
		JSONObject chart = JSONObject.fromObject(get("queryBeans?queryId=sample.sampleList&dataType=4&chartItemId=main.sampleAmount"));
		assertEquals("charts/Column2D.swf", chart.getString("swfPath"));
		assertEquals("<chart caption=\"Amount by region\" xAxisName=\"Region\" yAxisName=\"Amount\">"
				+ "<set label=\"North\" value=\"300.50\"/><set label=\"East\" value=\"420.00\"/>"
				+ "<set label=\"Beijing\" value=\"180.25\"/><set label=\"Tianjin\" value=\"120.25\"/>"
				+ "<set label=\"Shanghai\" value=\"420.00\"/></chart>", chart.getString("xmlData"));
	}

	@Test
	public void countIsABareNumber() throws Exception {
		// The count is answered as the bare number, not wrapped in JSON.
		assertEquals("5", get("queryBeansCount?queryId=sample.sampleList"));
	}

	@Test
	public void beanByIdAndIdFormatError() throws Exception {
		JSONObject bean = JSONObject.fromObject(get("queryBeanById?queryId=sample.sampleById&id=3"));
		assertEquals("Beijing", bean.getString("name"));
		// The id x cannot become an Integer key, so the server answers 500. It logs IdFormatError
		// with the query id, the bad value, the target type and SAMPLE.sampleById.
		assertFailsWith("queryBeanById?queryId=sample.sampleById&id=x", FlareMessage.get("IdFormatError",
				"sample.sampleById", "x", "java.lang.Integer", "SAMPLE.sampleById"));
	}

	@Test
	public void missingQueryIdIsRefused() throws Exception {
		// A request without queryId gets 500, and the logged cause is MissingImportantParam naming
		// queryId.
		assertFailsWith("queryBeans?dataType=1", FlareMessage.get("MissingImportantParam", "queryId"));
	}

	@Test
	public void interceptorLogsTheQueryTime() throws Exception {
		get("queryBeansCount?queryId=sample.sampleList");
		synchronized (events) {
			for (LoggingEvent event : events) {
				// The timing line must match exactly, apart from the number of milliseconds, so
				// any change to its wording fails this test.
				if (String.valueOf(event.getMessage()).matches("\\[queryId:sample\\.sampleList\\]查询耗时\\d+ms")) {
					return;
				}
			}
		}
		throw new AssertionError("no timing line");
	}
}
