/*
 * Shows the details of one place, such as name, address, phone, rating, photo and reviews. It also
 * offers buttons to dial, open a map, open the website, or browse the place's photos. onCreate
 * loads two fonts into static fields and reads the rating and photo reference from the static list
 * at the position sent by the results screen. It then starts LoadPlaceDetails on the URL extra. No
 * layout is set until that task finishes. Its onPostExecute then sets the layout, binds the views,
 * fills them, and starts loadImage for the photo. Without a network connection, only a toast
 * appears and the screen stays blank.
 */
package com.lansaza.citymaps;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;
import com.lansaza.citymaps.adapter.RestaurentListAdapter;
import com.lansaza.citymaps.adapter.ReviewListAdapter;
import com.lansaza.citymaps.java.Parser;
import com.lansaza.citymaps.java.PlaceDetailsPojo;
import com.lansaza.citymaps.java.UrlHandler;
import com.lansaza.xploremycity.R;

import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.NodeList;

/**
 * contains the details of the particular Place
 * */
public class PlaceDetailActivity extends SherlockActivity implements
		View.OnClickListener {

	private TextView name;
	private TextView address;
	TextView review;
	private ListView reviewListView;
	ProgressDialog dialog;
	private ImageButton map;
	private ImageButton call;
	private ImageButton web;
	private RatingBar rating;
	AdView ad;

	/**
	 * Static so that other classes can reuse the fonts loaded in onCreate.
	 */
	public static Typeface primaryTypeface;
	public static Typeface secondryTypeface;

	private ReviewListAdapter adapter;
	private ImageView iconImage;
	private TextView phone_no;
	private ProgressBar progressBar;
	/**
	 * Taken from the results list rather than from the details response; stays 0 when no position
	 * was passed.
	 */
	private float ratingValue;
	PlaceDetailsPojo placedetails;
	String photo_reference;
	/**
	 * Written by loadImage on its background thread and read in its onPostExecute on the UI
	 * thread.
	 */
	private Bitmap image;

	/**
	 * Passes this place's photo list to ShowPlacePicsActivity, which gets no extras for it.
	 */
	public static NodeList photoReferenceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setProgressBarIndeterminateVisibility(true);

		primaryTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-Bold.ttf");
		secondryTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-Light.ttf");
		// The fonts must load before setUpViews applies them, which happens only after the details
		// task ends.
		if (com.lansaza.citymaps.java.InternetConnection.isNetworkConnected(getBaseContext())) {
			getIntentValues();
			new LoadPlaceDetails().execute(getIntent().getStringExtra("url"));
		} else {
			Toast.makeText(getBaseContext(), "Check Your Network Connection",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Must run after setContentView in LoadPlaceDetails.onPostExecute; before that, findViewById
	 * finds none of these views.
	 */
	private void setUpViews() {
		name = (TextView) findViewById(R.id.txt_place_title);
		address = (TextView) findViewById(R.id.txt_place_address);
		reviewListView = (ListView) findViewById(R.id.review_listview);
		map = (ImageButton) findViewById(R.id.btn_placedetail_map);
		call = (ImageButton) findViewById(R.id.btn_placedetails_call);
		web = (ImageButton) findViewById(R.id.btn_placedetail_web);
		rating = (RatingBar) findViewById(R.id.detail_rating);
		iconImage = (ImageView) findViewById(R.id.img_place_details);
		phone_no = (TextView) findViewById(R.id.detail_phone_no1);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		review = (TextView) findViewById(R.id.dfgd);
		ad = (AdView) findViewById(R.id.ad);
		// In landscape the ad and review header are hidden, matching onConfigurationChanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ad.setVisibility(View.GONE);
			review.setVisibility(View.GONE);
		}
		name.setTypeface(primaryTypeface);
		address.setTypeface(secondryTypeface);
		addListeners();
		setUpActionBar();
	}

	private void getIntentValues() {
		// -1 means the extra is missing. Rating and photo reference then keep their defaults, so
		// the rating bar shows 0 and loadImage falls back to the placeholder.
		final int position = getIntent().getIntExtra("position", -1);
		if (position != -1) {
			ratingValue = RestaurentListAdapter.itemsList.get(position)
					.getRating();
			photo_reference = RestaurentListAdapter.itemsList.get(position)
					.getPReference();
		}
	}

	/**
	 * Downloads and decodes the image, then scales it to a fixed 200 by 200 pixels without keeping
	 * its aspect ratio. Any failure, including a stream that cannot be decoded, returns null,
	 * which the caller shows as the placeholder.
	 */
	public Bitmap parseImage(String url) {
		Bitmap bitmapImage;
		try {
			URL getImages = new URL(url);
			InputStream in = getImages.openConnection().getInputStream();
			Bitmap bitmaps = BitmapFactory.decodeStream(in);
			in.close();

			bitmapImage = Bitmap.createScaledBitmap(bitmaps, 200, 200, true);
			// The full-size decoded bitmap is freed once the scaled copy exists.
			bitmaps.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			bitmapImage = null;
		}
		return bitmapImage;
	}

	private void addListeners() {
		map.setOnClickListener(this);
		call.setOnClickListener(this);
		web.setOnClickListener(this);
		iconImage.setOnClickListener(this);
	}

	private void setUpActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	class loadImage extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With no photo reference, no request is made and the placeholder drawable is shown.
			if ((photo_reference == null) || (photo_reference.equals(""))) {
				image = null;
			} else {
				String imageAddress = UrlHandler
						.buildUrlForPhotoDetails(photo_reference);
				image = parseImage(imageAddress);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressBar.setVisibility(View.GONE);
			if (image == null) {
				iconImage.setImageDrawable(getResources().getDrawable(
						R.drawable.no_photo));
			} else {
				iconImage.setImageBitmap(image);
			}

			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_place_details:
			// The photo screen opens only when the details response held at least one photo.
			if (placedetails.getPhotoList() != null
					&& placedetails.getPhotoList().getLength() > 0) {
				photoReferenceList = placedetails.getPhotoList();
				Intent in = new Intent(this, ShowPlacePicsActivity.class);
				in.putExtra("title", placedetails.getName());
				in.putExtra("subtitle", placedetails.getAddress());
				startActivity(in);
			} else {
				Toast.makeText(getBaseContext(),
						"Image With the Location is not Avaibale",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_placedetails_call:
			if ((placedetails.getPhone() != null)
					&& (!placedetails.getPhone().equals(""))) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ placedetails.getPhone()));
				startActivity(i);
			} else {
				Toast.makeText(getBaseContext(), "Contact No. not Available",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_placedetail_map:
			try {
				// Builds a geo URI that queries the coordinates with the place name in parentheses
				// as the pin label; with no app able to handle it, a toast asks for a map app.
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("geo:0,0?q=" + placedetails.getLat() + ",+"
								+ placedetails.getLng() + " ("
								+ placedetails.getName() + ")"));
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "Loading map",
						Toast.LENGTH_LONG).show();
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(),
						"Requires Google map", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			break;
		case R.id.btn_placedetail_web:
			try {
				try {
					if ((placedetails.getWebsite() == null)
							|| (placedetails.getWebsite().equals(""))) {
						Toast.makeText(getBaseContext(),
								"Website not Available", Toast.LENGTH_LONG)
								.show();
					} else {
						// The website string is used as the URI as it is, with no scheme added.
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse("" + placedetails.getWebsite()));
						startActivity(i);
					}
				} catch (ActivityNotFoundException e) {
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	private void populateViews(PlaceDetailsPojo result) {
		placedetails = result;
		name.setText("" + result.getName());
		address.setText("" + result.getAddress());
		phone_no.setText("" + result.getPhone());
		// The rating comes from the results list entry, not from the details result.
		rating.setRating(ratingValue);
		// The photo loads only after the views exist, because its onPostExecute writes into
		// iconImage and progressBar.
		new loadImage().execute();

		adapter = new ReviewListAdapter(this, result.getReview());
		reviewListView.setAdapter(adapter);
	}

	class LoadPlaceDetails extends
			AsyncTask<String, Void, PlaceDetailsPojo> {
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(PlaceDetailActivity.this);
			dialog.setMessage("Loading. Please wait...");
			// Cancelling only dismisses the dialog; the task still runs and builds the screen when
			// it returns.
			dialog.setCancelable(true);
			dialog.setIndeterminate(true);
			dialog.setIndeterminateDrawable(getResources().getDrawable(R.anim.progress_style));
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected PlaceDetailsPojo doInBackground(String... params) {
			Parser myParser = new Parser();
			return myParser.getPlaceDetails(params[0]);
		}

		@Override
		protected void onPostExecute(PlaceDetailsPojo result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The layout is set only here, so all views and click handlers exist only after the
			// details arrive.
			setContentView(R.layout.place_detail_layout);
			setUpViews();
			populateViews(result);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Hides the ad and review header in landscape, as setUpViews does for a screen created
			// in landscape.
			review.setVisibility(View.GONE);
			ad.setVisibility(View.GONE);
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			ad.setVisibility(View.VISIBLE);
			review.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed so the dialog does not outlive the activity while the details task is still
		// running.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
