/*
 * Checks the string-to-number helpers. Missing text gives null or the caller's default, and
 * leading spaces are allowed, while blank, out-of-range and non-numeric text throw. Also checks
 * that array2List returns a fixed-size view backed by the array, and that list2Array gives an
 * array of the caller's element type with nulls kept.
 */
package com.evlania.flare.util.type;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class VarTypeConvertUtilsTest {

	@Test
	public void missingTextGivesNullOrTheDefault() {
		assertNull(VarTypeConvertUtils.string2Integer(""));
		assertEquals(5, VarTypeConvertUtils.string2Integer(null, 5).intValue());
		assertEquals(7, VarTypeConvertUtils.string2Short("", (short) 7).shortValue());
		// The literal text null counts as missing, just like empty text and null.
		assertNull(VarTypeConvertUtils.string2Long("null"));
		assertEquals(3L, VarTypeConvertUtils.string2Long("null", 3L).longValue());
		assertEquals(2.5, VarTypeConvertUtils.string2Double("", 2.5), 0);
		assertNull(VarTypeConvertUtils.string2Float(null));
	}

	@Test
	public void parseRules() {
		assertEquals(1.5, VarTypeConvertUtils.string2Double(" 1.5"), 0);
		// 1e39 is beyond the float range and becomes positive infinity instead of throwing.
		assertEquals(Float.POSITIVE_INFINITY, VarTypeConvertUtils.string2Float("1e39"), 0);
		assertEquals(-12L, VarTypeConvertUtils.string2Long("-12").longValue());
		// A single space is not treated as missing text, and 40000 is above the short maximum of
		// 32767.
		for (String bad : new String[] {" ", "40000", "x"}) {
			try {
				VarTypeConvertUtils.string2Short(bad);
				fail(bad);
			} catch (NumberFormatException e) {
				// whitespace, out of range and non-numbers all throw
			}
		}
	}

	@Test
	public void arraysAndLists() {
		String[] array = {"a", "b"};
		List<String> list = VarTypeConvertUtils.array2List(array);
		list.set(0, "c");
		// Setting through the list changed the array, so the two share storage.
		assertEquals("c", array[0]);
		try {
			list.add("d");
			fail();
		} catch (UnsupportedOperationException e) {
			// a fixed-size view
		}
		String[] strings = VarTypeConvertUtils.list2Array(Arrays.asList("x", "y"));
		assertArrayEquals(new Object[] {"x", "y"}, strings);
		Number[] numbers = VarTypeConvertUtils.list2Array(Arrays.<Number>asList(1, null, 2L));
		assertArrayEquals(new Number[] {1, null, 2L}, numbers);
		// A null list gives null rather than an empty array.
		assertNull(VarTypeConvertUtils.list2Array(null));
	}
}
