/*
 * Checks the city picker. A typed, suggested or located city must open CityGuideActivity with that
 * name and finish the picker, while a blank city or missing GPS or network only shows a toast. Its
 * buttons open the about screen and a store search, or exit, and Back asks for a rating first.
 * Suggestions and the location lookup go through MapsRoute, so the expected values come from its
 * answers: two predictions for "Pu", and Pune at 18.52, 73.85.
 */
package com.lansaza.citymaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lansaza.xploremycity.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CityNameActivityTest extends AppTestCase {

	private CityNameActivity picker = Robolectric.buildActivity(CityNameActivity.class)
			.setup().get();
	private AutoCompleteTextView city = (AutoCompleteTextView) picker
			.findViewById(R.id.txt_city);

	private void assertGuideOpensFor(String cityName) {
		Intent guide = nextStartedActivity();
		assertEquals(CityGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(cityName, guide.getStringExtra("city_name"));
		// The picker must finish once the guide is opened.
		assertTrue(picker.isFinishing());
	}

	@Test
	public void typedCityOpensItsGuideFromArrowOrKeyboard() {
		city.setText("Pune");
		picker.findViewById(R.id.btn_next).performClick();
		assertGuideOpensFor("Pune");

		city.setText("Mumbai");
		// The keyboard's search action must work like the arrow button.
		city.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertGuideOpensFor("Mumbai");
	}

	@Test
	public void blankCityOnlyAsksForOne() {
		city.setText("   ");
		picker.findViewById(R.id.btn_next).performClick();
		assertEquals("Enter the city", ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedActivity());
	}

	@Test
	public void suggestionsComeFromAutocompleteAndOpenTheTappedCity() throws Exception {
		// Setting the text starts the adapter's filter, which fetches in the background; idleUntil
		// then lets the published result run on the main looper.
		city.setText("Pu");
		final ListAdapter suggestions = city.getAdapter();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return suggestions.getCount() > 0;
			}
		});
		// Two predictions come back for "Pu", and the second is the one checked.
		assertEquals(2, suggestions.getCount());
		View row = suggestions.getView(1, null, new FrameLayout(picker));
		assertEquals("Punalur, Kerala, India",
				((TextView) row.findViewById(R.id.txt_suggestion_city)).getText().toString());

		// Calls the field's listener directly with the row and position 1, as tapping the second
		// suggestion would.
		city.getOnItemClickListener().onItemClick(null, row, 1, 1);
		assertGuideOpensFor("Punalur, Kerala, India");
	}

	private void useCurrentLocationAt(double lat, double lng) {
		LocationManager manager = (LocationManager) picker
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS must be on before the click, or the button only shows a toast, as
		// currentLocationNeedsGpsAndNetwork checks.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		useCurrentButton().performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix is delivered after the click, by which point the picker has asked for location
		// updates.
		shadowOf(manager).simulateLocation(fix);
	}

	private View useCurrentButton() {
		ArrayList<View> found = new ArrayList<View>();
		picker.getWindow().getDecorView().findViewsWithText(found,
				picker.getString(R.string.use_current), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void currentLocationOpensTheGuideOfTheCityThere() throws Exception {
		// These coordinates must resolve to Pune.
		useCurrentLocationAt(18.52, 73.85);
		// The lookup runs in the background; the picker finishing marks that the guide intent has
		// been sent.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return picker.isFinishing();
			}
		});
		assertGuideOpensFor("Pune");
	}

	@Test
	public void currentLocationOutsideAnyCityIsNotAvailable() throws Exception {
		// A point that resolves to no city; the toast appearing marks the end of the background
		// work.
		useCurrentLocationAt(20.0, 73.8);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Location Not Available.!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(nextStartedActivity());
	}

	@Test
	public void currentLocationNeedsGpsAndNetwork() {
		LocationManager manager = (LocationManager) picker
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		useCurrentButton().performClick();
		// GPS is checked first, and with it off nothing else happens.
		assertEquals("Please Turn on GPS", ShadowToast.getTextOfLatestToast());

		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With GPS on but no network, the connection check is what fails.
		goOffline();
		useCurrentButton().performClick();
		assertEquals("Internet Connection Not Available!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buttonsOpenAboutAndStoreSearchAndExit() {
		picker.findViewById(R.id.btn_about).performClick();
		assertEquals(AboutUs.class.getName(), nextStartedActivity().getComponent()
				.getClassName());

		picker.findViewById(R.id.btn_more_apps).performClick();
		Intent store = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// More Apps must open a store search address as a view intent.
		assertEquals("https://play.google.com/store/search?q=sampledev&c=apps&hl=en",
				store.getDataString());

		picker.findViewById(R.id.btn_exit).performClick();
		assertTrue(picker.isFinishing());
	}

	@Test
	public void backShowsTheRateDialogWhoseRateButtonOpensTheStorePage() {
		// Both the down and the up event are sent, as a real key press would, before the dialog is
		// looked for.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		// Back alone must not finish the picker; only a dialog button does.
		assertFalse(picker.isFinishing());

		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the button's click handler run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The id is the app's package name, as MyAlertDialogs builds the address.
		assertEquals("https://play.google.com/store/apps/details?id=com.lansaza.xploremycity",
				store.getDataString());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void aboutShowsWhatTheAppIsAndUpClosesIt() {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		about.getWindow().getDecorView().findViewsWithText(found,
				about.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view must carry the about text.
		assertEquals(1, found.size());

		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}
}
