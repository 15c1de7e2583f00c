/*
 * Checks the city guide screen started with the city name "Pune". Each test looks at the
 * HomeActivity intent the screen starts, whose title, subtitle and url query must match the tile
 * or the typed keyword. JUnit makes a new instance for every test method, so these fields give
 * each test a freshly set-up activity.
 */
package com.lansaza.citymaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.lansaza.xploremycity.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class CityGuideActivityTest extends AppTestCase {

	/**
	 * The city_name extra is expected as the action bar title and as the subtitle of every results
	 * intent.
	 */
	private ActivityController<CityGuideActivity> controller = Robolectric.buildActivity(
			CityGuideActivity.class,
			new Intent(RuntimeEnvironment.getApplication(), CityGuideActivity.class)
					.putExtra("city_name", "Pune"));
	private CityGuideActivity guide = controller.setup().get();
	private EditText searchBox = (EditText) guide.findViewById(R.id.edt_home_searchbox);

	/**
	 * The url extra is parsed so that only its query parameter is compared, whatever else the url
	 * carries.
	 */
	private void assertResultsOpenFor(String title, String query) {
		Intent results = nextStartedActivity();
		assertEquals(HomeActivity.class.getName(), results.getComponent().getClassName());
		assertEquals(title, results.getStringExtra("title"));
		assertEquals("Pune", results.getStringExtra("subtitle"));
		assertEquals(query, Uri.parse(results.getStringExtra("url")).getQueryParameter("query"));
	}

	@Test
	public void tileOpensResultsForItsKeywordInTheCity() {
		assertEquals("Pune", guide.getSupportActionBar().getTitle());
		GridView grid = (GridView) guide.findViewById(R.id.staggeredGridView);
		// Thirty tiles, at positions 0 to 29.
		assertEquals(30, grid.getAdapter().getCount());

		// Position 16 must be the Cafe tile and 29, the last one, Car Rental; the id argument
		// repeats the position.
		grid.performItemClick(null, 16, 16);
		assertResultsOpenFor("Cafe", "Cafe in Pune");
		grid.performItemClick(null, 29, 29);
		assertResultsOpenFor("Car Rental", "Car Rental in Pune");
	}

	private View searchButton() {
		ArrayList<View> found = new ArrayList<View>();
		guide.getWindow().getDecorView().findViewsWithText(found,
				guide.getString(R.string.search), View.FIND_VIEWS_WITH_TEXT);
		// Finds the button by its label instead of by id and takes the first match.
		return found.get(0);
	}

	@Test
	public void freeTextSearchOpensResultsAndClearsTheBox() {
		searchBox.setText("bakery");
		searchButton().performClick();
		assertResultsOpenFor("bakery", "bakery in Pune");
		// The box must be emptied once a search is started.
		assertEquals("", searchBox.getText().toString());

		searchBox.setText("museum");
		// The keyboard's search action must behave like the button.
		searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertResultsOpenFor("museum", "museum in Pune");
	}

	@Test
	public void searchNeedsAKeywordAndANetwork() {
		// Text that is only whitespace counts as no keyword.
		searchBox.setText("  ");
		searchButton().performClick();
		assertEquals("Enter a keyword", ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedActivity());

		// Going offline afterwards shows that tiles check the network too; the tile at position 0
		// stands for any tile.
		goOffline();
		((GridView) guide.findViewById(R.id.staggeredGridView)).performItemClick(null, 0, 0);
		assertEquals("Check Your Network Connection", ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedActivity());
	}

	@Test
	public void exitFinishesAndUpReopensThePicker() {
		// Up must both start the city picker and finish the guide.
		shadowOf(guide).clickMenuItem(android.R.id.home);
		assertEquals(CityNameActivity.class.getName(), nextStartedActivity().getComponent()
				.getClassName());
		assertTrue(guide.isFinishing());

		// Built without a city_name extra; Exit must only finish this screen and start nothing.
		CityGuideActivity other = Robolectric.buildActivity(CityGuideActivity.class).setup()
				.get();
		shadowOf(other).clickMenuItem(R.id.exit);
		assertTrue(other.isFinishing());
		assertNull(nextStartedActivity());
	}

	private int backgroundResId() {
		// Reads which drawable resource the main layout's background was created from.
		return shadowOf(guide.findViewById(R.id.mainLayout).getBackground())
				.getCreatedFromResId();
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHasItsBackgroundAndNoAdUntilTurnedBack() {
		assertEquals(R.drawable.bg_city_maps_lan, backgroundResId());
		assertEquals(View.GONE, guide.findViewById(R.id.ad).getVisibility());

		// Switching the qualifiers and passing the new configuration simulates turning the device
		// back to portrait, after which the portrait background and the ad must return.
		RuntimeEnvironment.setQualifiers("port");
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication()
				.getResources().getConfiguration()));
		assertEquals(R.drawable.bg_city_maps, backgroundResId());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.ad).getVisibility());
	}
}
