/*
 * Drives the scanner threads through small subclasses. A record scanner hands each loaded record
 * to its own handler thread, and a batch scanner hands each loaded list to a batch handler along
 * with its first row number. Handlers run on their own threads and report into two shared static
 * lists, which are cleared before each test. The tests check that failed loads wait before
 * retrying, that batch scanning stops at maxFetchCount or on an empty load, and that a pool of one
 * handler still passes every batch on.
 */
package com.evlania.iop.frame.common.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

public class ScanDataThreadTest {

	/**
	 * Synchronized because handler threads add to these lists while the test thread reads them.
	 */
	static final List<Object> handled = Collections.synchronizedList(new ArrayList<Object>());
	static final List<BatchHandler> batchHandlers = Collections.synchronizedList(new ArrayList<BatchHandler>());

	@Before
	public void clear() {
		handled.clear();
		batchHandlers.clear();
	}

	/** Handles one record, as ScanDataThread builds it. */
	public static class RecordHandler extends HandleDataThread {
		private final Object record;

		public RecordHandler(Object record) {
			this.record = record;
		}

		protected void handleData() {
			handled.add(record);
		}
	}

	/** Scans the records a, b, c once, and hands each on in upper case. */
	static class RecordScanner extends ScanDataThread {
		private boolean loaded;

		protected void init() {
			sleepTime = 10;
			// The handler is given as a class, so ScanDataThread creates the handler instances
			// itself.
			handleThreadClass = RecordHandler.class;
		}

		protected List loadData() {
			// The first call gives three records; later calls give null, so nothing more arrives.
			List records = loaded ? null : Arrays.asList("a", "b", "c");
			loaded = true;
			return records;
		}

		protected Object handleData(Object obj) {
			// Each record is upper-cased before it reaches its handler, which is why the test
			// expects A, B and C.
			return ((String) obj).toUpperCase();
		}
	}

	@Test(timeout = 10000)
	public void everyRecordGetsItsOwnHandler() throws Exception {
		RecordScanner scanner = new RecordScanner();
		scanner.start();
		while (handled.size() < 3) {
			Thread.sleep(10);
		}
		scanner.exit();
		scanner.join();
		assertTrue(scanner.isStopped());
		// Handlers finish in any order, so the list is sorted before comparing.
		Collections.sort((List) handled);
		assertEquals(Arrays.asList("A", "B", "C"), handled);
	}

	@Test(timeout = 10000)
	public void aFailedLoadSleepsBeforeTheNextTry() throws Exception {
		final AtomicInteger tries = new AtomicInteger();
		// All three thread kinds throw on every load, and they share one counter.
		BaseThread[] scanners = {new RecordScanner() {
			protected List loadData() {
				tries.incrementAndGet();
				throw new IllegalStateException("database down");
			}
		}, new BatchScanner(100) {
			protected List loadData() {
				tries.incrementAndGet();
				throw new IllegalStateException("database down");
			}
		}, new CircularThread() {
			protected void init() {
				sleepTime = 10;
			}

			protected void executeOnce() {
				tries.incrementAndGet();
				throw new IllegalStateException("database down");
			}
		}};
		// Each scanner runs alone for 200 ms, is then told to exit, and is joined.
		for (BaseThread scanner : scanners) {
			scanner.start();
			Thread.sleep(200);
			scanner.exit();
			scanner.join();
		}
		// 200 ms between sleeps of 10 ms allow about 20 tries each
		assertTrue(tries + " tries", tries.get() < 100);
	}

	/** Takes its batch's first row number; each handler takes a while. */
	public static class BatchHandler extends HandleBatchDataThread {
		List batch;
		int rn;

		public BatchHandler() {
			// Handlers register in creation order, which assertHandlers relies on.
			batchHandlers.add(this);
		}

		protected void acceptData(List dataList, Map handleParams) {
			batch = dataList;
			// rn is the 1-based number of the batch's first row among all rows fetched so far.
			rn = (Integer) handleParams.get("rn");
		}

		protected void handleData() {
			// 300 ms per batch keeps each handler busy long enough for the pool limit to matter.
			BaseThread.sleep(300);
		}
	}

	/** Hands out the given batches, then empty loads. */
	static class BatchScanner extends ScanBatchDataThread {
		private final LinkedList<List> batches;
		private final int max;
		int loads;

		BatchScanner(int max, List... batches) {
			this.max = max;
			this.batches = new LinkedList<List>(Arrays.asList(batches));
		}

		protected void init() {
			sleepTime = 10;
			maxFetchCount = max;
			handleThreadClass = BatchHandler.class;
		}

		protected List loadData() {
			loads++;
			// Once the given batches run out, null counts as an empty load.
			return batches.isEmpty() ? null : batches.removeFirst();
		}
	}

	private static void assertHandlers(String... batchesWithRn) {
		assertEquals(batchesWithRn.length, batchHandlers.size());
		for (int i = 0; i < batchesWithRn.length; i++) {
			BatchHandler handler = batchHandlers.get(i);
			// Joining the scanner is expected to leave every handler stopped as well.
			assertTrue(handler.isStopped());
			assertEquals(batchesWithRn[i], handler.rn + ":" + handler.batch);
		}
	}

	@Test(timeout = 20000)
	public void batchesStopAtMaxFetchCount() throws Exception {
		// With a maximum of 4, the first load brings 3 rows (rn 1) and the second brings 2 more
		// (rn 4, total 5). That total reaches 4, so the third batch is never loaded.
		BatchScanner scanner = new BatchScanner(4, Arrays.asList("a", "b", "c"), Arrays.asList("d", "e"), Arrays.asList("f"));
		scanner.start();
		scanner.join();
		assertTrue(scanner.isStopped());
		assertEquals(2, scanner.loads);
		assertEquals(5, scanner.getFetchedCount());
		assertHandlers("1:[a, b, c]", "4:[d, e]");
	}

	@Test(timeout = 20000)
	public void batchesStopOnAnEmptyLoad() throws Exception {
		BatchScanner scanner = new BatchScanner(100, Arrays.asList("a", "b"));
		scanner.start();
		scanner.join();
		// The second load returns null, which ends the scan.
		assertEquals(2, scanner.loads);
		assertHandlers("1:[a, b]");
	}

	@Test(timeout = 30000)
	public void aFullPoolWaitsAndHandsOnEveryBatch() throws Exception {
		BatchScanner scanner = new BatchScanner(6, Arrays.asList("a", "b"), Arrays.asList("c", "d"), Arrays.asList("e", "f")) {
			protected void init() {
				super.init();
				// With only one handler allowed at a time, each batch waits out the previous one's
				// 300 ms.
				threadMaxCount = 1;
			}
		};
		scanner.start();
		scanner.join();
		assertTrue(scanner.isStopped());
		assertEquals(6, scanner.getFetchedCount());
		// Row numbers run 1, 3 and 5 because each batch adds two rows; after six rows the count
		// reaches the maximum of 6 and the scan stops.
		assertHandlers("1:[a, b]", "3:[c, d]", "5:[e, f]");
	}
}
