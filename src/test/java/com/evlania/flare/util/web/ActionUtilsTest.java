package com.evlania.flare.util.web;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ActionUtilsTest {

	private static List<Map<String, Object>> rows() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 2; i++) {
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
}
