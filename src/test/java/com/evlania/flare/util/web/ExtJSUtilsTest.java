/*
 * Checks the JSON that ExtJSUtils builds for ExtJS grids and trees from a two-node list in which
 * leaf's parentId points to root. Grid output holds the rows under root plus a totalCount. Tree
 * output nests each node under the node whose id matches its parentId, starting from the given
 * root id.
 */
package com.evlania.flare.util.web;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ExtJSUtilsTest {

	/**
	 * Read only through its getters; its fields are final.
	 */
	public static class Node {
		private final int id;
		private final int parentId;
		private final String name;

		Node(int id, int parentId, String name) {
			this.id = id;
			this.parentId = parentId;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public int getParentId() {
			return parentId;
		}

		public String getName() {
			return name;
		}
	}

	private static final List<Node> NODES = Arrays.asList(new Node(1, 0, "root"), new Node(2, 1, "leaf"));

	@Test
	public void gridOfChosenBeanProperties() throws Exception {
		assertEquals("{\"root\":[{\"id\":1,\"name\":\"root\"},{\"id\":2,\"name\":\"leaf\"}],\"totalCount\":2}",
				ExtJSUtils.list2GridJSONString(NODES, new String[] {"id", "name"}));
		assertEquals("{\"root\":[{\"id\":1,\"name\":\"root\",\"parentId\":0},{\"id\":2,\"name\":\"leaf\",\"parentId\":1}],"
				+ "\"totalCount\":40}", ExtJSUtils.list2GridJSONString(NODES, 40));
	}

	@Test
	public void treeWithAttributesAndCheckBoxes() throws Exception {
		assertEquals("[{\"id\":1,\"name\":\"root\",\"parentId\":0,\"text\":\"root\",\"checked\":false,\"leaf\":false,"
				+ "\"attribute\":{\"name\":\"root\"},\"children\":[{\"id\":2,\"name\":\"leaf\",\"parentId\":1,"
				+ "\"text\":\"leaf\",\"checked\":false,\"leaf\":true,\"attribute\":{\"name\":\"leaf\"}}]}]",
				ExtJSUtils.list2TreeJSONString(NODES, null, "0", "id", "parentId", "id", "name", true, new String[] {"name"}));
	}

	@Test
	public void treeWithoutRootIdIsFlat() throws Exception {
		assertEquals("[{\"id\":1,\"name\":\"root\",\"parentId\":0,\"text\":\"root\",\"leaf\":true},"
				+ "{\"id\":2,\"name\":\"leaf\",\"parentId\":1,\"text\":\"leaf\",\"leaf\":true}]",
				ExtJSUtils.list2TreeJSONString(NODES, "", "id", "parentId", "id", "name", false));
	}
}
