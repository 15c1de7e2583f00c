/*
 * Shows a grid of place categories for the city passed in as the "city_name" extra, and turns a
 * tapped category or a typed keyword into a search URL for HomeActivity. Grid position i maps both
 * to the i-th icon in items and to the i-th entry of the keywords resource, so the two lists must
 * stay in the same order. Both search paths check connectivity first, append the same " in <city>"
 * suffix and pass the URL, a title and the city as subtitle. Orientation changes swap the
 * background and hide the banner ad in landscape.
 */
package com.lansaza.citymaps;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;
import com.lansaza.citymaps.adapter.CityGuideAdapter;
import com.lansaza.citymaps.java.InternetConnection;
import com.lansaza.citymaps.java.UrlHandler;
import com.lansaza.xploremycity.R;

import java.util.ArrayList;
import java.util.List;

public class CityGuideActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener {
	private EditText et_more;
	private RelativeLayout layout;
	private GridView grid;
	private List<Integer> items;
	private String[] keywords;
	/**
	 * Read from the launching intent; it is also the action bar title and the subtitle sent to
	 * HomeActivity.
	 */
	String city = "";
	/**
	 * Built once in onCreate as " in " plus the city; for the city "Pune" it is " in Pune".
	 */
	private String TEXT_TO_SEARCH = "";
	private AdView ad;
	String textToSearch;
	private CityGuideAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_guide_layout);

		et_more = (EditText) findViewById(R.id.edt_home_searchbox);
		layout=(RelativeLayout)findViewById(R.id.mainLayout);
		ad=(AdView)findViewById(R.id.ad);
		
		//for landscape
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_city_maps_lan));
			ad.setVisibility(View.GONE);
		}
	
		/*
		 * Adding Action Bar Features
		 */

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		city = getIntent().getStringExtra("city_name");
		actionBar.setTitle(city);
		TEXT_TO_SEARCH = " in " + city;

		keywords = getResources().getStringArray(R.array.keywords);
		grid = (GridView) findViewById(R.id.staggeredGridView);
		// items must be filled before the adapter is built on the next line, since the adapter
		// receives this list.
		addItems();
		adapter = new CityGuideAdapter(this, items);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);

		// to handle softkeyboard search button
		et_more.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action starts a search; other actions return false so
				// the system handles them.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					customSearch(v);
					handled = true;
				}
				return handled;
			}
		});

	}

	/**
	 * Fills the grid with 30 drawable IDs; their order defines the positions, so an insertion here
	 * shifts which keyword each icon searches.
	 */
	private void addItems() {
		items = new ArrayList<Integer>();
		items.add(R.drawable.airport);
		items.add(R.drawable.bus_stand);
		items.add(R.drawable.taxi_stand);
		items.add(R.drawable.railway_station);
		items.add(R.drawable.police);
		items.add(R.drawable.restaurant);
		items.add(R.drawable.attaraction);
		items.add(R.drawable.clothing_store);
		items.add(R.drawable.bank);
		items.add(R.drawable.atm);
		items.add(R.drawable.school);
		items.add(R.drawable.university);
		items.add(R.drawable.library);
		items.add(R.drawable.book_store);
		items.add(R.drawable.hospital);
		items.add(R.drawable.night_club);
		items.add(R.drawable.cafe);
		items.add(R.drawable.pharmacy);
		items.add(R.drawable.beauty_salon);
		items.add(R.drawable.theatre);
		items.add(R.drawable.park);
		items.add(R.drawable.museum);
		items.add(R.drawable.shopping_mall);
		items.add(R.drawable.bar);
		items.add(R.drawable.temple);
		items.add(R.drawable.church);
		items.add(R.drawable.mosque);
		items.add(R.drawable.zoo);
		items.add(R.drawable.hotel);
		items.add(R.drawable.carrental);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (InternetConnection.isNetworkConnected(getBaseContext())) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("url", getUrl(position));
			// keywords[position] throws ArrayIndexOutOfBoundsException if the keywords array is
			// shorter than items.
			intent.putExtra("title", keywords[position]);
			intent.putExtra("subtitle", city);
			startActivity(intent);
		} else {
			Toast.makeText(getBaseContext(), "Check Your Network Connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Joins the keyword at the position with the city suffix and hands the text to UrlHandler. For
	 * example, the keyword "bank" and the city "Pune" give "bank in Pune". The text is also stored
	 * in textToSearch.
	 */
	public String getUrl(int postion) {
		textToSearch = keywords[postion] + TEXT_TO_SEARCH;
		String url = UrlHandler.buildUrlForCityGuide(textToSearch);
		return url;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// The up arrow follows the same path as the back key.
			onBackPressed();
			return true;

		case R.id.exit:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens the city picker with the current city as the "city" extra, rather than
		// relying only on the back stack.
		Intent in = new Intent(this, CityNameActivity.class);
		in.putExtra("city", city);
		startActivity(in);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onBackPressed();

	}

	public void customSearch(View view) {

		if (InternetConnection.isNetworkConnected(getBaseContext())) {

			String key = et_more.getText().toString();
			// Whitespace-only input counts as empty and gets the prompt toast.
			if (key != null && (!(key.trim().length() == 0))) {
				
				String text = key + TEXT_TO_SEARCH;
				String url = UrlHandler.buildUrlForCityGuide(text);
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", key);
				intent.putExtra("subtitle", city);
				startActivity(intent);
	
				// Clears the box so that returning to this screen starts with an empty field.
				et_more.setText("");
			} else {
				Toast.makeText(getBaseContext(), "Enter a keyword",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getBaseContext(), "Check Your Network Connection",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		
		//for landscape
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_city_maps_lan));
			ad.setVisibility(View.GONE);
		}
		//for portrait
		else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_city_maps));
			ad.setVisibility(View.VISIBLE);
		}
		
		super.onConfigurationChanged(newConfig);
	}

}
