/*
 * Tests the plug SDK's own parts directly, without the app's screens: the push service with its
 * engine, two mobile_windows widgets, the image loader and the shared HTTP client. The
 * push-service test follows one path from start to end. The engine's activity starts the service,
 * and a bound client turns push on. Network changes first hold back an alarm queued in PlugCloud
 * and then release it as a notification with looping sound. Dismissing that notification restarts
 * the service, which stops the sound, and destroying the service unregisters its Wi-Fi receiver.
 * The other tests check GifDecoderView's frame order, BadgeView's background and placement, that
 * SyncImageLoader never blocks the main thread, and that HttpClientFactory hands out one client
 * usable from two threads at once.
 */
package com.velveria.huosx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.AbsoluteLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

import com.lorvelin.cat110.Cat110Activity;
import com.lorvelin.cat110.Cat110NotifyService;
import com.lorvelin.cat110.HttpClientFactory;
import com.lorvelin.cat110.ICat110NotifyService;
import com.lorvelin.engine.PlugCloud;
import com.lorvelin.mobile_windows.BadgeView;
import com.lorvelin.mobile_windows.GifDecoderView;
import com.lorvelin.mobile_windows.MobileWindowsActivity;
import com.lorvelin.mobile_windows.SyncImageLoader;

/** The plug SDK's own machinery: its push service, the mobile_windows widgets, its HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class PlugSdkTest {
	/**
	 * The plug-cloud password every account in these tests is created with.
	 */
	private static final String SPASS = "aMei123456";
	/**
	 * Bumped for each new account so phone numbers never repeat within a run.
	 */
	private static int accounts = 0;

	@Test
	public void pushServiceShowsTheEnginesAlarmWithItsSoundUntilDismissed() throws Exception {
		// String.format("%04d", 1) gives "0001", so the first user is "13911000001".
		String user = "1391100" + String.format("%04d", ++accounts);
		PlugCloud.addAccount(user, SPASS);
		long pid = PlugCloud.addPlug(user, "卧室插座");
		Application app = RuntimeEnvironment.getApplication();
		final List<MediaPlayer> players = new ArrayList<>();
		// Records every MediaPlayer the code under test creates, so the test can find the one that
		// plays the alarm.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		int sound = app.getResources().getIdentifier("plug_alarm", "raw", app.getPackageName());
		// Robolectric's MediaPlayer can only prepare a data source it has media info for, so the
		// raw sound's android.resource URI gets a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
				new ShadowMediaPlayer.MediaInfo(500, 0));

		// the engine's activity starts the push service
		Cat110Activity activity = Robolectric.buildActivity(Cat110Activity.class).setup().get();
		// Robolectric records the service start instead of running it, so the test builds the
		// service itself from that same intent.
		Intent start = shadowOf(activity).getNextStartedService();
		// startCommand(0, 1) means flags 0 and start id 1; the restart after dismissal uses id 2.
		ServiceController<Cat110NotifyService> service = Robolectric.buildService(Cat110NotifyService.class, start)
				.create().startCommand(0, 1);

		// a bound client turns push on for the plug account and reads the service's status
		ICat110NotifyService client = ICat110NotifyService.Stub.asInterface(service.get().onBind(start));
		// Turns push on for this account with the app's OEM id; the test expects 1 back.
		assertEquals(1, client.pushCondChanged(1, 1, "plugcloud", user, SPASS, My_applacation.PLUGOEMID, 0));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
		// The system clock was moved 90 s forward, and the service reports its elapsed time from
		// that clock, so the answer is exactly 90.
		assertEquals(90, client.pushGetServiceElapsedSeconds());
		assertEquals(0, client.pushGetHomeEventStatus());
		// a home trigger starts the location manager (its Wi-Fi scan receiver)
		client.pushHomeTriggerChanged("home");
		// Lets the work the home trigger posted to the main looper run, so the status moves from 0
		// to 1.
		ShadowLooper.idleMainLooper();
		assertEquals(1, client.pushGetHomeEventStatus());

		// the phone goes off line: the service tells the engine, and an alarm waits in the plug cloud
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Going offline first means the alarm raised next must be held rather than shown.
		network(app, false);
		PlugCloud.alarm(pid, "插座电流过大, 已断电");
		// Gives the engine's own threads time to act on the alarm before the check that nothing
		// was posted.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(notifications).size());

		// back on Wi-Fi the engine posts it: a notification with the plug's name and a looping sound
		network(app, true);
		// Polled because the notification is posted from engine threads once Wi-Fi returns.
		Backends.await(() -> shadowOf(notifications).size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("卧室插座", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("插座电流过大, 已断电", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());

		// dismissed: the receiver starts the service (by its action, in this app), which stops the sound
		shown.deleteIntent.send();
		ShadowLooper.idleMainLooper();
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(Cat110NotifyService.class.getName(),
				app.getPackageManager().resolveService(again, 0).serviceInfo.name);
		// Runs that second start with start id 2; handling it stops the looping player.
		service.withIntent(again).startCommand(0, 2);
		assertFalse(player.isPlaying());

		// a sound the app has no raw resource for: the notification shows without it
		service.get().showNotify(2, "卧室插座", "插座已离线", "no_such_sound");
		assertEquals(2, shadowOf(notifications).size());

		// the service quits, its engine threads end (onDestroy joins them) and its location manager stops
		service.destroy();
		// No receiver left for Wi-Fi scan results shows that destroying the service stopped the
		// location manager started by the home trigger.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
	}

	/**
	 * Sets the connectivity state seen by the app (Wi-Fi connected or not, mobile always
	 * disconnected) and broadcasts CONNECTIVITY_ACTION so registered receivers react.
	 */
	private static void network(Application app, boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detail = wifi ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED;
		NetworkInfo info = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		// With Wi-Fi off there is no active network at all, not a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(wifi ? info : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the receivers for the broadcast before returning.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void gifDecoderViewPlaysAGifFromTheResourcesFrameByFrame() throws Exception {
		Activity activity = Robolectric.buildActivity(MobileWindowsActivity.class).setup().get();
		final GifDecoderView gif = new GifDecoderView(activity);
		activity.setContentView(gif);
		// Decoding and frame changes happen asynchronously, so each check below polls until the
		// expected frame shows.
		gif.setGifImageResource(R.raw.cat110_wait);
		// red, then green over the left half (its right half is transparent), then blue, and round again
		Backends.await(() -> shown(gif, 0, 0) == Color.RED);
		// The green frame covers only the left half, so x = 15 still shows the red of the frame
		// before it.
		Backends.await(() -> shown(gif, 0, 0) == Color.GREEN && shown(gif, 15, 0) == Color.RED);
		Backends.await(() -> shown(gif, 0, 0) == Color.BLUE && shown(gif, 15, 0) == Color.BLUE);
		// Red at x = 15 after blue shows the animation wrapped round to its first frame.
		Backends.await(() -> shown(gif, 15, 0) == Color.RED);
		gif.stop();
	}

	private static int shown(GifDecoderView view, int x, int y) {
		// Until a frame is shown, 0 (transparent black) is returned, which matches none of the
		// awaited colours, so the awaits keep polling.
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap frame = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return frame.getPixel(x, y);
	}

	@Test
	public void badgeViewShowsAndHidesACountOnAView() {
		Activity activity = Robolectric.buildActivity(MobileWindowsActivity.class).setup().get();
		AbsoluteLayout layout = new AbsoluteLayout(activity);
		BadgeView badge = new BadgeView(activity);
		// AbsoluteLayout params are (width, height, x, y): the badge starts with no size at x 40,
		// y 2.
		badge.setLayoutParams(new AbsoluteLayout.LayoutParams(0, 0, 40, 2));
		layout.addView(badge);
		activity.setContentView(layout);

		badge.setText("3");
		// Text "3" gives an opaque red shape background (0xffff0000) and a width above 0, while
		// the badge stays at (40, 2).
		assertEquals(0xffff0000, ((ShapeDrawable) badge.getBackground()).getPaint().getColor());
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) badge.getLayoutParams();
		assertEquals(40, at.x);
		assertEquals(2, at.y);
		assertTrue(at.width > 0);

		badge.setText("");
		// Empty text swaps in a colour background of alpha 0, so the badge is no longer visible.
		assertEquals(0, Color.alpha(((ColorDrawable) badge.getBackground()).getColor()));
	}

	@Test
	public void syncImageLoaderLoadsAPictureOffTheMainThread() throws Exception {
		Activity activity = Robolectric.buildActivity(MobileWindowsActivity.class).setup().get();
		// The loader takes a file path from each view's tag, so the asset is copied into a real
		// file first.
		File picture = new File(activity.getFilesDir(), "yuan.png");
		try (InputStream in = activity.getAssets().open("yuan.png"); OutputStream out = new FileOutputStream(picture)) {
			byte[] b = new byte[4096];
			// Copies in 4096-byte chunks until read reports the end of the stream.
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
		}
		// the loader's worker is busy with a first cell (held there, as on a large picture)
		final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1), left = new CountDownLatch(1);
		AbsoluteLayout large = new AbsoluteLayout(activity) {
			@Override
			public Object getTag() {
				// A thread with no Looper is the loader's worker; main-thread calls to getTag pass
				// straight through without blocking.
				if (Looper.myLooper() == null) {
					held.countDown();
					try {
						// The wait is bounded at 5 s so a broken loader cannot hang the test.
						release.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
					left.countDown();
				}
				return super.getTag();
			}
		};
		large.setTag(new File(activity.getFilesDir(), "large.png").getPath());
		SyncImageLoader loader = new SyncImageLoader(activity, new Handler(Looper.getMainLooper()));
		loader.loadBitmap(large);
		// The worker is now inside the first load and held there until release.
		assertTrue(held.await(5, TimeUnit.SECONDS));
		// meanwhile the main thread asks, without waiting for it, for two cells with one picture (a repeated icon)
		final AbsoluteLayout cell = new AbsoluteLayout(activity);
		cell.setTag(picture.getPath());
		final AbsoluteLayout same = new AbsoluteLayout(activity);
		same.setTag(picture.getPath());
		loader.loadBitmap(cell);
		loader.loadBitmap(same);
		// left is still 1, so the worker is still held and both loadBitmap calls returned without
		// waiting for it.
		assertEquals(1, left.getCount());
		release.countDown();
		// Right after release no bitmap is set yet; results reach the views only through the
		// main-thread Handler.
		assertFalse(cell.getBackground() instanceof BitmapDrawable);
		// Both cells with the same path must get a bitmap, not only the first to ask.
		Backends.await(() -> cell.getBackground() instanceof BitmapDrawable && same.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void httpClientFactoryGivesOneWorkingSharedClient() throws Exception {
		// This class has no shared server, so the test starts its own and stops it in finally.
		BackendServer server = Backends.start();
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			final DefaultHttpClient client = HttpClientFactory.getThreadSafeClient();
			// The factory keeps one client and returns the same instance each time.
			assertSame(client, HttpClientFactory.getThreadSafeClient());
			final String url = "http://127.0.0.1:" + server.getPort() + BackendServer.APK_PATH;
			Callable<Integer> get = () -> {
				HttpResponse response = client.execute(new HttpGet(url));
				// -1 stands for an empty body, so 200 proves both a good status and content read
				// from the APK path.
				return EntityUtils.toByteArray(response.getEntity()).length > 0
						? response.getStatusLine().getStatusCode() : -1;
			};
			// Two pool threads run the GET at once on the one client.
			Future<Integer> first = pool.submit(get);
			Future<Integer> second = pool.submit(get);
			assertEquals(200, (int) first.get());
			assertEquals(200, (int) second.get());
		} finally {
			pool.shutdown();
			server.stop();
		}
	}
}
