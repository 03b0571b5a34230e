/*
 * Checks the MathUtils helpers by their results: exact decimal arithmetic on doubles, rounding
 * modes, percent strings, bounded random numbers, sums and averages of arrays, and numbers written
 * in Chinese numerals.
 */
package com.evlania.flare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlania.flare.common.i18n.FlareMessage;

import org.junit.Test;

public class MathUtilsTest {

	@Test
	public void arithmeticIsExactOnTheDecimalValues() {
		// Plain double arithmetic gives 0.30000000000000004 for 0.1 + 0.2. The zero delta demands
		// the exactly rounded decimal result instead.
		assertEquals(0.3, MathUtils.add(0.1, 0.2), 0);
		assertEquals(0.1, MathUtils.sub(1.0, 0.9), 0);
		assertEquals(3.3, MathUtils.mul(1.1, 3), 0);
		// Without a scale, division keeps ten decimal places. With scale 2, 2/3 rounds to 0.67.
		assertEquals(0.3333333333, MathUtils.div(1, 3), 0);
		assertEquals(0.67, MathUtils.div(2, 3, 2), 0);
	}

	@Test
	public void roundingAndPercentStrings() {
		// The double 2.675 is stored slightly below 2.675, so the expected 2.68 shows that
		// rounding works on the decimal value. round takes 1.25 up to 1.3, roundUp moves away from
		// zero and roundDown moves toward zero.
		assertEquals(2.68, MathUtils.round(2.675, 2), 0);
		assertEquals(1.3, MathUtils.round(1.25, 1), 0);
		assertEquals(-1.3, MathUtils.roundUp(-1.25, 1), 0);
		assertEquals(-1.2, MathUtils.roundDown(-1.25, 1), 0);
		// Values that already fit the scale stay unchanged in both directions, even though 0.1 and
		// 0.7 are not exact in binary.
		assertEquals(0.1, MathUtils.roundUp(0.1, 1), 0);
		assertEquals(0.7, MathUtils.roundDown(0.7, 1), 0);
		assertEquals("25.00%", MathUtils.getPercentString(0.25, 2));
		// The one-argument form keeps ten decimals, so 1/3 gives 33.3333333333%.
		assertEquals("33.3333333333%", MathUtils.getPercentString(1 / 3.0));
	}

	@Test
	public void randomNumbersStayInTheirBoundsAndSteps() {
		for (int i = 0; i < 200; i++) {
			// The three-argument form returns multiples of the step in [min, max), which for step
			// 3 means 0, 3, 6 or 9.
			int stepped = MathUtils.randomInt(0, 10, 3);
			assertTrue(stepped >= 0 && stepped < 10 && stepped % 3 == 0);
			double d = MathUtils.randomDouble(1, 2);
			assertTrue(d >= 1 && d < 2);
		}
		// With max one above min, min is the only possible value.
		assertEquals(5, MathUtils.randomInt(5, 6));
		try {
			MathUtils.randomInt(0, 10, 0);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals(FlareMessage.get("IllegalStepNumber", 0), e.getMessage());
		}
	}

	@Test
	public void sumsAndAverages() {
		assertEquals(0.6, MathUtils.sumArray(new double[] {0.1, 0.2, 0.3}), 0);
		// A null array sums to 0, and int sums are returned as long, so two Integer.MAX_VALUE add
		// up without overflow.
		assertEquals(0, MathUtils.sumArray((double[]) null), 0);
		assertEquals(2L * Integer.MAX_VALUE, MathUtils.sumArray(new int[] {Integer.MAX_VALUE, Integer.MAX_VALUE}));
		assertEquals(6L, MathUtils.sumArray(new long[] {1, 2, 3}));
		assertEquals(1.5, MathUtils.averagingArray(new int[] {1, 2}), 0);
		assertEquals(0.2, MathUtils.averagingArray(new double[] {0.1, 0.3}), 0);
		try {
			MathUtils.averagingArray(new long[0]);
			fail();
		} catch (ArithmeticException e) {
			// no average of nothing
		}
	}

	@Test
	public void arabicNumeralsToChinese() {
		// A zero inside the number is written as 〇, or 零 in the formal script, while the number 0
		// gives an empty string.
		assertEquals("一万〇一十", MathUtils.arabicNumerals2Chinese(10010, false));
		assertEquals("一亿", MathUtils.arabicNumerals2Chinese(100000000, false));
		assertEquals("壹億零壹萬", MathUtils.arabicNumerals2Chinese(100010000, true));
		assertEquals("九千九百九十九", MathUtils.arabicNumerals2Chinese(9999, false));
		assertEquals("", MathUtils.arabicNumerals2Chinese(0, false));
	}
}
