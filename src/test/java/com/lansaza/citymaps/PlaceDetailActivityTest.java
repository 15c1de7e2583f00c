/*
 * Checks the place details screen reached from the first result of a search: its texts, rating,
 * thumbnail and reviews; the buttons that dial, browse, show the map or open the photos; the
 * toasts for a place with no phone, website or photos; the landscape layout; and the photo pager.
 * Each test goes through HomeActivityTest.searchFor, taps row 0 and builds the activity from the
 * started intent. It then waits for the thumbnail's progress bar to hide.
 */
package com.lansaza.citymaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansaza.xploremycity.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class PlaceDetailActivityTest extends AppTestCase {

	/** Taps the first row of a search's results and waits for the place and its thumbnail. */
	private static PlaceDetailActivity openFirstPlaceOf(String search) throws Exception {
		((ListView) HomeActivityTest.searchFor(search).findViewById(R.id.restaurent_list))
				.performItemClick(null, 0, 0);
		// Robolectric only records started intents, so the detail screen is built here from the
		// one the row tap produced.
		final PlaceDetailActivity place = Robolectric.buildActivity(
				PlaceDetailActivity.class, nextStartedActivity()).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A progress bar that cannot be found yet counts as still loading.
				View progress = place.findViewById(R.id.progressbar);
				return progress != null && progress.getVisibility() == View.GONE;
			}
		});
		return place;
	}

	private static String text(PlaceDetailActivity place, int id) {
		return ((TextView) place.findViewById(id)).getText().toString();
	}

	@Test
	public void placeShowsItsDetailsThumbnailAndReviews() throws Exception {
		PlaceDetailActivity place = openFirstPlaceOf("Cafe in Pune");
		assertEquals("Deccan Brew House", text(place, R.id.txt_place_title));
		assertEquals("12 Fergusson College Road, Pune, Maharashtra, India",
				text(place, R.id.txt_place_address));
		assertEquals("+91 20 2500 1001", text(place, R.id.detail_phone_no1));
		assertEquals(4.5f, ((RatingBar) place.findViewById(R.id.detail_rating)).getRating(),
				0.01);
		BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) place
				.findViewById(R.id.img_place_details)).getDrawable();
		// The thumbnail must be the decoded photo, 200 pixels wide, rather than a resource
		// drawable.
		assertEquals(200, thumbnail.getBitmap().getWidth());

		ListView reviews = (ListView) place.findViewById(R.id.review_listview);
		assertEquals(2, reviews.getAdapter().getCount());
		// The second review is the one checked.
		View review = reviews.getAdapter().getView(1, null, reviews);
		assertEquals("Rohan M", ((TextView) review.findViewById(R.id.txt_review_authorname))
				.getText().toString());
		assertEquals("Good breakfast, busy at weekends.", ((TextView) review
				.findViewById(R.id.txt_review_reviewdes)).getText().toString());
	}

	@Test
	public void buttonsDialBrowseMapAndShowPhotos() throws Exception {
		PlaceDetailActivity place = openFirstPlaceOf("Cafe in Pune");
		place.findViewById(R.id.btn_placedetails_call).performClick();
		Intent dial = nextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number goes into the tel: URI unchanged, spaces included.
		assertEquals("tel:+91 20 2500 1001", dial.getDataString());

		place.findViewById(R.id.btn_placedetail_web).performClick();
		assertEquals("http://deccanbrew.example.com/", nextStartedActivity().getDataString());

		place.findViewById(R.id.btn_placedetail_map).performClick();
		// The map intent uses a geo URI centred on 0,0 whose query is the place's coordinates
		// followed by its name in parentheses.
		assertEquals("geo:0,0?q=18.5236,+73.8412 (Deccan Brew House)", nextStartedActivity()
				.getDataString());

		place.findViewById(R.id.img_place_details).performClick();
		Intent pics = nextStartedActivity();
		assertEquals(ShowPlacePicsActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals("Deccan Brew House", pics.getStringExtra("title"));
	}

	@Test
	public void placeWithoutPhoneWebsiteOrPhotosSaysSo() throws Exception {
		// The first place found by this search has no phone, website or photo in the answers
		// MapsRoute gives.
		PlaceDetailActivity place = openFirstPlaceOf("Peth Chai in Pune");
		assertEquals(R.drawable.no_photo, shadowOf(((ImageView) place.findViewById(
				R.id.img_place_details)).getDrawable()).getCreatedFromResId());

		place.findViewById(R.id.btn_placedetails_call).performClick();
		assertEquals("Contact No. not Available", ShadowToast.getTextOfLatestToast());
		place.findViewById(R.id.btn_placedetail_web).performClick();
		assertEquals("Website not Available", ShadowToast.getTextOfLatestToast());
		place.findViewById(R.id.img_place_details).performClick();
		assertEquals("Image With the Location is not Avaibale",
				ShadowToast.getTextOfLatestToast());
		// None of the three taps may start an activity.
		assertNull(nextStartedActivity());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHidesTheAdAndTheReviewsHeading() throws Exception {
		PlaceDetailActivity place = openFirstPlaceOf("Cafe in Pune");
		assertEquals(View.GONE, place.findViewById(R.id.ad).getVisibility());
		// The view dfgd must be hidden along with the ad.
		assertEquals(View.GONE, place.findViewById(R.id.dfgd).getVisibility());
	}

	@Test
	public void photosPagerHoldsEveryPhotoAndItsIndicatorFollows() throws Exception {
		PlaceDetailActivity place = openFirstPlaceOf("Cafe in Pune");
		place.findViewById(R.id.img_place_details).performClick();
		final ShowPlacePicsActivity pics = Robolectric.buildActivity(
				ShowPlacePicsActivity.class, nextStartedActivity()).setup().get();
		// The photos load in the background, and the dialog closing marks the end.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !pics.dialog.isShowing();
			}
		});
		ViewPager pager = (ViewPager) pics.findViewById(R.id.myfivepanelpager1);
		TextView indicator = (TextView) pics.findViewById(R.id.page_status);
		assertEquals(3, pager.getAdapter().getCount());
		// The indicator counts from 1, so page index 0 of 3 reads "[ 1/3 ]".
		assertEquals("[ 1/3 ]", indicator.getText().toString());

		pager.setCurrentItem(1);
		// Moving the pager updates the indicator straight away, with no loading in between.
		assertEquals("[ 2/3 ]", indicator.getText().toString());

		// A photo that arrives while the user looks at a later one leaves the pager there.
		pics.new LoadPlacePictures().onProgressUpdate(Bitmap.createBitmap(4, 4,
				Bitmap.Config.ARGB_8888));
		// Calling onProgressUpdate on a new task adds a photo as if it had just downloaded, so the
		// count grows from 3 to 4.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}
}
