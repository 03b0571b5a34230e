/*
 * Checks how chart XML is produced from data lists under a test chart configuration. That
 * configuration is loaded once, by reflection, through the private method
 * FusionChartsConfigFactory.loadConfig. Loading fails because an imported file repeats a chart
 * item key. The failure is stored instead of thrown, so one test can assert its messages rather
 * than the whole class failing.
 */
package com.evlania.flare.util.data.fusioncharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.flare.util.web.ActionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class FusionChartsUtilsTest {

	/** What loading test-charts.xml, whose import repeats a key, threw. */
	private static Throwable loadError;

	@BeforeClass
	public static void loadTestCharts() throws Exception {
		// loadConfig is private, so it is looked up by name and made accessible. Being static, it
		// is invoked with a null target.
		Method loadConfig = FusionChartsConfigFactory.class.getDeclaredMethod("loadConfig", String.class);
		loadConfig.setAccessible(true);
		try {
			loadConfig.invoke(null, "fusioncharts/test-charts.xml");
		} catch (InvocationTargetException e) {
			// Reflection wraps whatever loadConfig throws in InvocationTargetException, so the
			// cause is the actual loading error.
			loadError = e.getCause();
		}
	}

	/**
	 * A bean record. The expected XML shows the label taken from getName and the value taken from
	 * getAmount.
	 */
	public static class Region {
		private final String name;
		private final BigDecimal amount;

		public Region(String name, String amount) {
			this.name = name;
			// BigDecimal keeps the scale of the text, so 300.50 prints as 300.50 and not as 300.5.
			this.amount = new BigDecimal(amount);
		}

		public String getName() {
			return name;
		}

		public BigDecimal getAmount() {
			return amount;
		}
	}

	/**
	 * Wraps the rows as the first list, the only one the single-series maker reads.
	 */
	private static List<List> lists(Object... rows) {
		List<List> lists = new ArrayList<List>();
		lists.add(Arrays.asList(rows));
		return lists;
	}

	@Test
	public void xmlMapForTwoChartIdsIncludingAnImportedOne() throws Exception {
		Map<String, Object> east = new HashMap<String, Object>();
		east.put("name", "East & Co");
		east.put("amount", new BigDecimal("420.00"));
		// Two chart ids in one comma-separated string yield one XML string per id, keyed by that
		// id. The same rows mix a Map with a bean.
		Map<String, String> xml = FusionChartsUtils.multipleLists2FusionChartsXmlMap("main.sampleAmount,sample.amountPie",
				lists(east, new Region("North", "300.50")));
		assertEquals(2, xml.size());
		// The ampersand in East & Co is escaped as &amp; inside the label attribute.
		assertEquals("<chart caption=\"Amount by region\" xAxisName=\"Region\" yAxisName=\"Amount\">"
				+ "<set label=\"East &amp; Co\" value=\"420.00\"/><set label=\"North\" value=\"300.50\"/></chart>",
				xml.get("main.sampleAmount"));
		assertEquals("<chart caption=\"Share of amount\"><set label=\"East &amp; Co\" value=\"420.00\"/>"
				+ "<set label=\"North\" value=\"300.50\"/></chart>", xml.get("sample.amountPie"));
	}

	@Test
	public void templateWithoutDefaultPrefixRendersFromTheExtendPath() throws Exception {
		FusionChartsResult result = FusionChartsUtils.list2FusionChartsResult("test.plain",
				Arrays.asList(new Region("North", "1.5")));
		// test.plain uses a template path without the default: prefix, and its output uses graph
		// and v elements instead of chart and set.
		assertEquals("<graph><v l=\"North\">1.5</v></graph>", result.getXmlData());
		assertEquals("charts/Plain.swf", result.getSwfPath());
	}

	@Test
	public void repeatedChartItemKeyInAnImportedFileIsRefused() {
		// The outer error names the file that failed to load, and its cause names the repeated key
		// test.plain.
		assertEquals(FlareMessage.get("LoadFusionchartsConfigFileError", "fusioncharts/test-charts-dup.xml"), loadError.getMessage());
		assertEquals(FlareMessage.get("ChartItemsKeyNotUnique", "test.plain"), loadError.getCause().getMessage());
	}

	@Test
	public void chartDataNeedsAKnownChartItemId() {
		Map<String, String> params = new HashMap<String, String>();
		// convertData with data type 4 needs a chartItemId. A missing id and an unknown id fail
		// with different messages.
		assertConvertFails(params, FlareMessage.get("MissingImportantParam", "chartItemId"));
		params.put("chartItemId", "main.unknown");
		assertConvertFails(params, FlareMessage.get("ChartItemConfigNotFoundError", "main.unknown"));
	}

	private static void assertConvertFails(Map<String, String> params, String message) {
		try {
			// Only the exception message is compared, so an exception of any type passes.
			ActionUtils.convertData("4", new ArrayList(), params);
			fail();
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}
}
