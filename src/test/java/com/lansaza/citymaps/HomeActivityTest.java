/*
 * Checks the results list. searchFor starts HomeActivity the way the city guide does, with a url
 * from UrlHandler.buildUrlForCityGuide, and waits for the loading dialog to close. The tests then
 * read the activity's restaurentPrimaryInfo and list adapter to check the first page's rows,
 * paging with next and previous, an empty list after a failed request, and the intent a tapped row
 * starts. Answers come through MapsRoute, which gives "Cafe in Pune" three results and then two on
 * the next page.
 */
package com.lansaza.citymaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansaza.citymaps.java.UrlHandler;
import com.lansaza.xploremycity.R;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import mapsstub.MapsRoute;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTestCase {

	/** Opens the results for a search as the city guide does, and waits for them. */
	static HomeActivity searchFor(String text) throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
						.putExtra("url", UrlHandler.buildUrlForCityGuide(text))
						.putExtra("title", text).putExtra("subtitle", "Pune"))
				.setup().get();
		waitForLoad(home);
		return home;
	}

	static void waitForLoad(final HomeActivity home) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The dialog closing marks the end of a load, whether or not it found anything.
				return !home.dialog.isShowing();
			}
		});
	}

	private static String names(HomeActivity home) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < home.restaurentPrimaryInfo.size(); i++) {
			// Joins the names with ", " and no leading separator, so an empty list gives "".
			names.append(names.length() == 0 ? "" : ", ").append(
					home.restaurentPrimaryInfo.get(i).getName());
		}
		return names.toString();
	}

	@Test
	public void resultsFillTheListWithNameAddressAndRating() throws Exception {
		HomeActivity home = searchFor("Cafe in Pune");
		// A second results screen built after it leaves the first one's rows alone.
		searchFor("Museum in Mumbai");
		ListView list = (ListView) home.findViewById(R.id.restaurent_list);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, new FrameLayout(home));
		assertEquals("Deccan Brew House",
				((TextView) row.findViewById(R.id.res_title)).getText().toString());
		assertEquals("12 Fergusson College Road, Pune, Maharashtra, India",
				((TextView) row.findViewById(R.id.res_vicinity)).getText().toString());
		// The rating bar must show the first cafe's 4.5, within 0.01.
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.res_rank)).getRating(), 0.01);
	}

	@Test
	public void pagingGoesForwardAndBackUntilEitherEnd() throws Exception {
		HomeActivity home = searchFor("Cafe in Pune");
		assertEquals("Deccan Brew House, Koregaon Coffee Company, Shaniwar Wada Cafe", names(home));
		// The first page has no earlier page, so previous only shows a toast.
		shadowOf(home).clickMenuItem(R.id.previous);
		assertEquals("No more results available", ShadowToast.getTextOfLatestToast());

		shadowOf(home).clickMenuItem(R.id.next);
		waitForLoad(home);
		assertEquals("Monsoon Beans, Peth Chai Corner", names(home));
		// Resetting toasts makes sure the next assertion sees a new toast, not the one left from
		// the first page.
		ShadowToast.reset();
		shadowOf(home).clickMenuItem(R.id.next);
		assertEquals("No more results available", ShadowToast.getTextOfLatestToast());

		// Going back must reload the first page with the same three rows.
		shadowOf(home).clickMenuItem(R.id.previous);
		waitForLoad(home);
		assertEquals("Deccan Brew House, Koregaon Coffee Company, Shaniwar Wada Cafe", names(home));
		ShadowToast.reset();
		shadowOf(home).clickMenuItem(R.id.previous);
		assertEquals("No more results available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedLoadSaysNoResultFound() throws Exception {
		String route = System.getProperty(MapsRoute.PROPERTY);
		HomeActivity home;
		// Binding to port 0 takes a free port, and closing it leaves a port nothing listens on, so
		// the app's request fails to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty(MapsRoute.PROPERTY, "127.0.0.1:" + closed.getLocalPort());
		try {
			home = searchFor("Cafe in Pune");
		} finally {
			// Restored in finally so later tests route normally even if searchFor throws.
			System.setProperty(MapsRoute.PROPERTY, route);
		}
		assertEquals("No Search Result Found.", ShadowToast.getTextOfLatestToast());
		// A failed load must leave no rows.
		assertEquals("", names(home));
	}

	@Test
	public void rowOpensItsPlaceAndUpClosesTheList() throws Exception {
		HomeActivity home = searchFor("Cafe in Pune");
		ListView list = (ListView) home.findViewById(R.id.restaurent_list);
		list.performItemClick(null, 1, 1);
		Intent place = nextStartedActivity();
		assertEquals(PlaceDetailActivity.class.getName(), place.getComponent().getClassName());
		// The intent carries the tapped position and a details url whose reference parameter is
		// the second result's reference.
		assertEquals(1, place.getIntExtra("position", -1));
		assertEquals("CmRpune02", Uri.parse(place.getStringExtra("url")).getQueryParameter(
				"reference"));

		shadowOf(home).clickMenuItem(android.R.id.home);
		assertTrue(home.isFinishing());
	}
}
