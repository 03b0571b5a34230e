/*
 * Checks how ActionUtils turns rows into JSON according to a comma-separated list of data-type
 * codes, and how it copies request parameters into a map. Code 1 alone gives a bare JSON array;
 * codes 1 and 2 give an object holding jsonArray and a grid with root and totalCount. Unknown or
 * non-numeric codes fail with localized messages.
 */
package com.evlania.flare.util.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evlania.flare.common.i18n.FlareMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ActionUtilsTest {

	private static List<Map<String, Object>> rows() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 2; i++) {
			// LinkedHashMap keeps id before name, so the expected JSON text is stable.
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", i);
			row.put("name", "n" + i);
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void convertDataGivesJsonArrayAloneAndWrapsSeveralTypes() throws Exception {
		assertEquals("[{\"id\":1,\"name\":\"n1\"},{\"id\":2,\"name\":\"n2\"}]",
				ActionUtils.convertData("1", rows(), null));
		assertEquals("{\"jsonArray\":[{\"id\":1,\"name\":\"n1\"},{\"id\":2,\"name\":\"n2\"}],"
				+ "\"grid\":{\"root\":[{\"id\":1,\"name\":\"n1\"},{\"id\":2,\"name\":\"n2\"}],\"totalCount\":7}}",
				ActionUtils.convertData("1,2", rows(), 7, null));
	}

	@Test
	public void paramsKeepTheFirstValueAndDecodeOnRequest() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("a", new String[] {"1", "2"});
		request.addParameter("q", "a+b%2C");
		Map<String, Object> raw = ActionUtils.getParamsFromRequest(request);
		// When a parameter has several values, only the first is kept.
		assertEquals("1", raw.get("a"));
		assertEquals("a+b%2C", raw.get("q"));
		// Given a charset, values are URL-decoded: a plus sign becomes a space and %2C becomes a
		// comma.
		assertEquals("a b,", ActionUtils.getParamsFromRequest(request, "UTF-8").get("q"));
	}

	@Test
	public void unknownAndNonNumericDataTypesAreRefused() {
		assertConvertFails("9", FlareMessage.get("UnsupportedDataType", 9));
		// The message quotes the whole type string, not just the bad part.
		assertConvertFails("1,x", FlareMessage.get("IllegalDataType", "1,x"));
	}

	private static void assertConvertFails(String dataType, String message) {
		try {
			ActionUtils.convertData(dataType, rows(), null);
			fail();
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}
}
