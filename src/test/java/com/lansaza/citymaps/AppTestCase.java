/*
 * Base for the app's Robolectric tests. Before each test, MapsRoute.install redirects the app's
 * web requests. Static helpers let a test wait for background work, take the next started activity
 * and cut the network.
 */
package com.lansaza.citymaps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.concurrent.Callable;

import mapsstub.MapsRoute;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric with its requests routed to the Maps web-services stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void routeToMapsStandIn() throws Exception {
		MapsRoute.install();
	}

	/** Idles the main looper until the background work the app started has shown its result. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Waiting is capped at ten seconds of wall-clock time, checked once per pass.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			// Idling runs the main-thread tasks posted so far, such as filter or task results, and
			// the short sleep gives background threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static Intent nextStartedActivity() {
		// Each call takes one recorded intent off the queue, so repeated calls go through them in
		// order and give null once none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void goOffline() {
		// Clearing the active network info makes the connectivity manager report no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
