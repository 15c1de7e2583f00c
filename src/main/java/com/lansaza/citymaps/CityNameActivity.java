/*
 * Lets the user choose a city and opens CityGuideActivity for it with the "city_name" extra. A
 * city comes from one of three paths: typed text submitted by the next button or the keyboard
 * search key, a row picked from the places autocomplete list, or the device location. The location
 * path registers one listener with the GPS and network providers and waits behind a progress
 * dialog whose showing state gates every later step. It then sends the first fix as "lat,lng" to a
 * geocoding web service in GetLocDetails, which picks the locality name from the reply. The other
 * buttons close the screen, open a store search or show AboutUs.
 */
package com.lansaza.citymaps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.lansaza.citymaps.adapter.PlacesAutoCompleteAdapter;
import com.lansaza.citymaps.java.MyAlertDialogs;
import com.lansaza.xploremycity.R;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONObject;

public class CityNameActivity extends SherlockActivity implements
		View.OnClickListener {

	AutoCompleteTextView et_city;
	Button btn_exit, btn_about, btn_play;
	ImageView btn_next;
	/**
	 * Shared by useCurrent, the timeout thread and onLocationChange; while it is showing, a
	 * location search is still pending.
	 */
	ProgressDialog pDialog;
	Activity activity = this;
	Context context = this;
	LocationManager manager;
	HttpRequestClass http;
	boolean status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_name);

		manager = (LocationManager) getSystemService(LOCATION_SERVICE);

		et_city = (AutoCompleteTextView) findViewById(R.id.txt_city);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_next = (ImageView) findViewById(R.id.btn_next);
		btn_about = (Button) findViewById(R.id.btn_about);
		btn_play = (Button) findViewById(R.id.btn_more_apps);

		btn_exit.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		btn_play.setOnClickListener(this);

		et_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String city = et_city.getText().toString();
					mSearch(city);
					handled = true;
				}
				return handled;
			}
		});

		et_city.setAdapter(new PlacesAutoCompleteAdapter(this,
				R.layout.autocomplete_list_item));
		et_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The city text is read from the row's own view, not from the adapter item.
				TextView txt = (TextView) view
						.findViewById(R.id.txt_suggestion_city);
				String city = txt.getText().toString();
				Intent i = new Intent(CityNameActivity.this,
						CityGuideActivity.class);
				i.putExtra("city_name", city);
				startActivity(i);
				// This screen is finished, so CityGuideActivity's back handler starts a new
				// instance of it.
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

	}

	@Override
	public void onClick(View v) {

		// The checks are separate ifs, but each view has one ID, so at most one branch runs per
		// click.
		if (v.getId() == R.id.btn_exit) {
			finish();
		}
		if (v.getId() == R.id.btn_next) {

			String city = et_city.getText().toString();
			mSearch(city);
		}

		if (v.getId() == R.id.btn_more_apps) {
			Intent in = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/search?q=sampledev&c=apps&hl=en"));
			startActivity(in);
		}

		if (v.getId() == R.id.btn_about) {
			Intent about = new Intent(activity, AboutUs.class);
			startActivity(about);
		}
	}

	/**
	 * Takes a View argument it does not use. It requires GPS to be enabled and a network
	 * connection; otherwise it only shows a toast.
	 */
	public void useCurrent(View view) {

		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(context, "Please Turn on GPS", Toast.LENGTH_SHORT)
					.show();
		} else if (!InternetConnection.isNetworkConnected(context)) {
			Toast.makeText(context, "Internet Connection Not Available!",
					Toast.LENGTH_SHORT).show();
		} else {

			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Acquiring location. Please wait");
			pDialog.show();

			try {
				// Both providers report to the same listener with no minimum interval and a 50
				// metre minimum distance; whichever fix arrives first is used.
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
						50, onLocationChange);
				manager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 50,
						onLocationChange);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// warn after 40 seconds, give up after another 20
			new Thread() {
				@Override
				public void run() {

					try {
						sleep(40000);
					} catch (Exception exp) {

					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The isShowing checks make both timer steps do nothing once a fix has
							// dismissed the dialog.
							if (pDialog.isShowing())
								pDialog.setMessage("It is taking too much time. Location may not be accurate inside the buildings");
						}
					});

					super.run();

					try {
						sleep(20000);
					} catch (Exception exp) {

					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (pDialog.isShowing()) {
								pDialog.dismiss();
								// Unregistering here stops a late fix from arriving after the user
								// has been told no location is available.
								manager.removeUpdates(onLocationChange);
								Toast.makeText(getApplicationContext(),
										"Location Not Available", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
					super.run();
				}
			}.start();

		}

	}

	LocationListener onLocationChange = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			// The dialog check lets only the first fix through: the dialog is dismissed right
			// away, so later callbacks from either provider do nothing.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
				// Example: latitude 12.5 and longitude 77.25 give the string "12.5,77.25".
				CityNameActivity.this.getCurrent(String.valueOf(location
						.getLatitude()) + "," + location.getLongitude());

			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	/**
	 * Starts the geocoding task and then stops location updates, so no further fixes are
	 * delivered.
	 */
	public void getCurrent(String loc) {
		new GetLocDetails().execute(loc);
		manager.removeUpdates(onLocationChange);

	}

	public void mSearch(String city) {

		Intent app = new Intent(CityNameActivity.this, CityGuideActivity.class);

		// Null, empty and whitespace-only names are rejected with a toast.
		if (city != null && (!(city.trim().length() == 0))) {
			app.putExtra("city_name", city);
			startActivity(app);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
		} else {
			Toast.makeText(getBaseContext(), "Enter the city",
					Toast.LENGTH_SHORT).show();

		}

	}

	public class GetLocDetails extends AsyncTask<String, Long, String> {

		ProgressDialog loading;
		Context con;
		String urls;
		String type = "";
		HttpRequestClass http;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = new ProgressDialog(CityNameActivity.this);
			loading.setMessage("Please wait!");
			loading.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// The coordinate string goes into the address parameter unchanged; for "12.5,77.25"
			// the query is address=12.5,77.25&sensor=false.
			urls = "http://maps.googleapis.com/maps/api/geocode/json?address="
					+ params[0] + "&sensor=false";
			http = new HttpRequestClass();
			// Any failure in the request leaves this empty string as the result.
			String reslt = "";
			try {
				reslt = http.getsingleinformation(urls);

			} catch (ParseException e) {
				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}
			return reslt;
		}

		@Override
		protected void onPostExecute(String result) {

			if (loading.isShowing())
				loading.dismiss();

			String city = null;
			super.onPostExecute(result);
			JSONObject obj;
			JSONArray results;
			try {
				// An empty or non-JSON result throws here and ends in the catch below.
				obj = new JSONObject(result);
				results = obj.getJSONArray("results");

				// Only the first result is examined.
				JSONArray addressComponents = results.getJSONObject(0)
						.getJSONArray("address_components");
				for (int i = 0; i < addressComponents.length(); i++) {
					JSONObject address = addressComponents.getJSONObject(i);
					JSONArray types = address.getJSONArray("types");

					String type = types.toString();

					// types is compared as its JSON text; the second test is needed because
					// "sublocality" also contains "locality".
					if (type.contains("locality")
							&& (!type.contains("sublocality"))) {

						city = address.get("long_name").toString();

						// The activity is started for each matching component, so the loop does
						// not stop at the first match.
						Intent app = new Intent(
								CityNameActivity.this.getApplicationContext(),
								CityGuideActivity.class);
						app.putExtra("city_name", city);
						CityNameActivity.this.startActivity(app);
						CityNameActivity.this.finish();

					}
				}

				// city stays null when no component is a locality, which gives the same toast as a
				// parse failure.
				if (city == null || city.length() == 0)
					Toast.makeText(
							CityNameActivity.this.getApplicationContext(),
							"Location Not Available.!", Toast.LENGTH_SHORT)
							.show();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CityNameActivity.this.getApplicationContext(),
						"Location Not Available.!", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Back shows the rating dialog and is consumed; the dialog's buttons close this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyAlertDialogs rate = new MyAlertDialogs(this);
			rate.getRateMyAppDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener so no location callbacks arrive after the activity is gone,
		// e.g. when it closes while a fix is still awaited.
		manager.removeUpdates(onLocationChange);

	}

}
