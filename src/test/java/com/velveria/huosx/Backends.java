package com.velveria.huosx;

import static org.junit.Assert.fail;

import android.view.View;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** The stand-in server on this machine, and waiting for the app's worker threads. */
public final class Backends {
	private Backends() {
	}

	/** Starts the stand-in server on a free port and points the app at it. */
	public static BackendServer start() throws Exception {
		BackendServer server = BackendServer.start(0);
		System.setProperty("huosx.server", "http://127.0.0.1:" + server.getPort());
		return server;
	}

	/** Clicks a view bound with xUtils' @Event, which drops a click within 300 ms of the one before. */
	public static void tap(View view) throws InterruptedException {
		Thread.sleep(310);
		view.performClick();
	}

	/** Runs the main looper until the condition holds (a request's reply is posted from a worker thread). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
