/*
 * Defines a small task that validates and then executes. Checks that execute returns the results
 * added during exec, and that a failed validation throws the key's message without running exec.
 */
package com.evlania.iop.frame.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.evlania.iop.frame.common.i18n.RscFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AbstractTaskTest {

	/** A caller's task: squares the number n, which must be given. */
	static class SquareTask extends AbstractTask {
		boolean executed;

		protected void validateParams(Map<String, Object> params) throws Exception {
			if (!params.containsKey("n")) {
				// throwException builds its message from the key and arguments, matching
				// RscFactory.getFMText in the test below.
				throwException("LoadFileError", new Object[] {"n"});
			}
		}

		protected void exec(Map<String, Object> params) {
			executed = true;
			int n = (Integer) params.get("n");
			// An n of 7 stores 49 under the key square.
			addTaskResult("square", n * n);
		}
	}

	@Test
	public void resultsComeBackInTheReturnedMap() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("n", 7);
		assertEquals(49, new SquareTask().execute(params).get("square"));
	}

	@Test
	public void failedValidationSkipsExecWithTheKeysMessage() {
		SquareTask task = new SquareTask();
		try {
			task.execute(new HashMap<String, Object>());
			fail();
		} catch (Exception e) {
			assertEquals(RscFactory.getFMText("LoadFileError", "n"), e.getMessage());
		}
		// exec must not run when validateParams throws.
		assertFalse(task.executed);
	}
}
