/*
 * Shared helpers for the Robolectric tests: starting the local BackendServer and publishing its
 * address in a system property, registering numbered accounts, logging in, typing and reading
 * text, finding views by text and clicking list items. The app answers requests on worker threads
 * and posts the results to the main looper, so await repeatedly idles the main looper and polls a
 * condition for up to ten seconds before failing the test. Most helpers build on await, type and
 * tap.
 */
package com.velveria.huosx;

import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.velveria.huosx.util.Utils;

/** The stand-in server on this machine, logging in, and waiting for the app's worker threads. */
public final class Backends {
	private Backends() {
	}

	/** Starts the stand-in server on a free port and points the app at it. */
	public static BackendServer start() throws Exception {
		// Port 0 lets the system choose a free port; getPort reports the one chosen.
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
			// Polls every 20 ms; after 10 s without the condition the test fails with "timed out".
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The password of the accounts newUser registers. */
	public static final String PASSWORD = "secret1";
	/**
	 * Static, so numbers keep rising across every test in the run and a prefix never yields the
	 * same phone twice.
	 */
	private static int phones = 0;

	/** Registers a new account on the server: prefix (7 digits) and a running number. */
	public static String newUser(BackendServer server, String prefix) {
		// %04d pads the counter, e.g. prefix 1370000 and counter 12 give 13700000012; past 9999
		// the phone grows a digit.
		String phone = prefix + String.format("%04d", ++phones);
		// The server is given the MD5 digest of the password from Utils.getMD5Str, not the plain
		// text.
		server.addUser(phone, Utils.getMD5Str(PASSWORD));
		return phone;
	}

	/** Logs in on the login screen and returns the intent it opens home with. */
	public static Intent loggedIn(String phone, String password) throws Exception {
		final MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, password);
		tap(login.findViewById(R.id.login_button));
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the recorded intent, so a later check on this screen
		// does not see it again.
		return shadowOf(login).getNextStartedActivity();
	}

	public static Intent loggedIn(String phone) throws Exception {
		return loggedIn(phone, PASSWORD);
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static void awaitToast(final String text) throws Exception {
		await(() -> ShadowToast.showedToast(text));
	}

	/** The first view under root whose text is text, or null. */
	public static View withText(View root, String text) {
		// Depth-first, checking a view before its children, so the match returned is the first one
		// in layout order.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void clickItem(AdapterView<?> list, int position) {
		// Builds the row view from the adapter and passes it with the position as both position
		// and id, then idles so work posted by the click runs.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}
}
