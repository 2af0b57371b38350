/*
 * Static helpers that the Robolectric runs share. server points the JVM's HTTP proxy at a
 * RentalServer; open, follow and fix act on the phone and then call settle. settle alternates
 * idling the main looper with checks of the shared OkHttpClient's running calls, so the
 * main-thread callbacks of async requests have run before the caller looks.
 */
package com.xp.bicycle;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.xp.http.OkHttpClientManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rental.RentalServer;

/**
 * The phone's part under Robolectric, for the start and the tests: the rental-server stand-in on
 * loopback, the main looper run until the app's requests are answered, activities opened from the
 * intents the app starts, and GPS fixes.
 */
public final class Phone {

	/** Starts the rental-server stand-in and points the app's HTTP at it as a proxy. */
	public static RentalServer server() throws Exception {
		// Port 0 lets the server take any free port, and getPort reads back the real one.
		RentalServer server = new RentalServer(0, "stubs/rental/stations.json");
		// The JVM's default proxy selection reads these properties, so the app's plain HTTP
		// requests reach this server whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Runs the main looper until no request of the app is running and all it posted has run. */
	public static void settle() throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds, before giving up.
		for (int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idle();
			if (OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() == 0) {
				// One more idle runs whatever the last call to finish posted to the main thread.
				shadowOf(getMainLooper()).idle();
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("requests still running");
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The caller's T must match the named class, or the cast fails where the result is
		// assigned.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens the activity that the given one started last. */
	public static <T extends Activity> T follow(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each start is followed only
		// once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return open(next);
	}

	/** A GPS fix, with the location permission granted as a user would. */
	public static void fix(double latitude, double longitude) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		// The fix goes to the listeners registered with the shadow LocationManager; settle then
		// lets any request it triggers finish.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
		settle();
	}
}
