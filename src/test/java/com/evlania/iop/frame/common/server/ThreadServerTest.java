/*
 * Starts a server whose single worker thread counts rounds and waits for at least three. It then
 * runs a ShutdownThread and checks that the server reports stopped and that no round runs after
 * the shutdown returns.
 */
package com.evlania.iop.frame.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlania.iop.frame.common.thread.CircularThread;
import com.evlania.iop.frame.common.thread.ShutdownThread;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadServerTest {

	/** A caller's server: its one thread counts its rounds. */
	static class CountingServer extends ThreadServer {
		final AtomicInteger rounds = new AtomicInteger();

		/**
		 * startServer runs the thread set here, which sleeps 10 ms between rounds.
		 */
		protected void setBt() {
			bt = new CircularThread() {
				protected void init() {
					sleepTime = 10;
				}

				protected void executeOnce() {
					rounds.incrementAndGet();
				}
			};
		}

		public String getServerName() {
			return "counting";
		}
	}

	@Test(timeout = 10000)
	public void shutdownThreadStopsTheServerAndWaitsForIt() throws Exception {
		CountingServer server = new CountingServer();
		server.startServer();
		// Three rounds prove the worker is running before the shutdown.
		while (server.rounds.get() < 3) {
			Thread.sleep(10);
		}
		assertFalse(server.isStopped());
		ShutdownThread shutdown = new ShutdownThread(server);
		shutdown.start();
		// join returns only after ShutdownThread finishes, which must include waiting for the
		// server to stop.
		shutdown.join();
		assertTrue(server.isStopped());
		int rounds = server.rounds.get();
		Thread.sleep(50);
		// 50 ms is five sleep periods, so an unchanged count means the worker has really ended.
		assertEquals(rounds, server.rounds.get());
	}
}
