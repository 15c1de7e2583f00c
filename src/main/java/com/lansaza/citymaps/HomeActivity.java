/*
 * Shows one page of search results fetched from the URL in the launching intent, with the action
 * bar title and subtitle also taken from that intent. refreshList empties the list and starts
 * LoadRestaurentResult, which parses the response on a background thread and hands each parsed
 * item to the UI thread, where addValues appends it to the adapter. The same task stores the
 * response's next-page token, which the next and previous menu items use to page through results.
 * The URLs of earlier pages are kept in tokens so the user can go back. Tapping a row exposes the
 * list through a static adapter field and opens PlaceDetailActivity with the row's position and a
 * details URL.
 */
package com.lansaza.citymaps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lansaza.citymaps.adapter.RestaurentListAdapter;
import com.lansaza.citymaps.java.Parser;
import com.lansaza.citymaps.java.PrimaryDetailsListPoJo;
import com.lansaza.citymaps.java.ResultPagePair;
import com.lansaza.citymaps.java.UrlHandler;
import com.lansaza.xploremycity.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NodeList;

/**
 * All the search result are populated here
 **/
public class HomeActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * URL of the page on screen; the next menu item pushes it onto tokens before replacing it.
	 */
	private String base_url = null;
	/**
	 * Written on the background thread each time a page loads, so it always belongs to the page
	 * loaded most recently, including one reloaded through the previous item.
	 */
	private String next_page_token = null;
	/**
	 * Index of the last entry in tokens: -1 while tokens is empty, and kept equal to tokens.size()
	 * - 1 by every push and pop.
	 */
	private int tokenIndex = -1;

	public static String presentLocationAddress;
	public static double presentLat;
	public static double presentLng;

	public List<PrimaryDetailsListPoJo> restaurentPrimaryInfo;
	private RestaurentListAdapter adapter;
	private ListView restaurentListView;
	private RelativeLayout layout;
	ProgressDialog dialog;
	
	/**
	 * Stack of earlier page URLs, oldest first, used by the previous menu item.
	 */
	private List<String> tokens;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_layout);

		setUpActionBar();
		setUpViews();

		tokens = new ArrayList<String>();
		
		// A null extra is logged as the string "null" and still passed to refreshList.
		final String incomingurl = getIntent().getStringExtra("url");
		base_url = incomingurl;
		Log.i("incoming_url", "" + incomingurl);
		refreshList(incomingurl);
	}

	public void setUpViews() {
		restaurentPrimaryInfo = new ArrayList<PrimaryDetailsListPoJo>();
		restaurentListView = (ListView) findViewById(R.id.restaurent_list);
		adapter = new RestaurentListAdapter(this, restaurentPrimaryInfo);

		restaurentListView.setAdapter(adapter);
		restaurentListView.setOnItemClickListener(this);
		layout = (RelativeLayout) findViewById(R.id.homepage);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_city_maps_lan));
		}
	}

	public void setUpActionBar() {
		final ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(getIntent().getStringExtra("title"));
		bar.setSubtitle(getIntent().getStringExtra("subtitle"));
	}

	/**
	 * Each published item is appended and the list redrawn at once, so rows appear one by one
	 * while parsing continues.
	 */
	public void addValues(PrimaryDetailsListPoJo... value) {
		for (PrimaryDetailsListPoJo primaryDetailsListPoJo : value) {
			adapter.addItem(primaryDetailsListPoJo);
			adapter.notifyDataSetChanged();
		}
	}

	public void refreshList(String url) {
		// PlaceDetailActivity reads the entry at the clicked position, so the list must still
		// hold this page when a row is clicked.
		restaurentPrimaryInfo.clear();
		adapter.notifyDataSetChanged();
		// Without a connection, a toast is shown and the list stays empty.
		if (com.lansaza.citymaps.java.InternetConnection.isNetworkConnected(getBaseContext())) {
			new LoadRestaurentResult().execute(url);
		} else {
			Toast.makeText(getBaseContext(),
					"Check Your Network Connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home_screen_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			restaurentPrimaryInfo.clear();
			finish();
			break;
		case R.id.previous:
				if(tokenIndex >= 0){
				try {
					// Pop: with tokens [url0] and tokenIndex 0, the screen reloads url0, tokens
					// becomes [] and tokenIndex returns to -1.
					base_url = tokens.get(tokenIndex);
					refreshList(base_url);
					tokens.remove(tokenIndex);
					tokenIndex--;
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.d("exception", e.getMessage());
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(getBaseContext(), "No more results available",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.next:
			// An empty or absent token means the last loaded page was the final one.
			if ((next_page_token == null) || (next_page_token.equals(""))) {
				Toast.makeText(getBaseContext(), "No more results available",
						Toast.LENGTH_SHORT).show();
			} else {
				tokens.add(base_url);
				tokenIndex++;
				// The new URL comes from the token alone; base_url is pushed first so previous can
				// return to it.
				base_url = UrlHandler.buildNextPageResultUrl(next_page_token);
				refreshList(base_url);
			}

			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * contains AsyncTask to load search result
	 * */
	class LoadRestaurentResult extends
			AsyncTask<String, PrimaryDetailsListPoJo, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created for each load and kept in the shared field so onDestroy can
			// dismiss it.
			dialog = new ProgressDialog(HomeActivity.this);
			dialog.setIndeterminate(true);
			dialog.setIndeterminateDrawable(getResources().getDrawable(
							R.anim.progress_style));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Loading. Please wait...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			Parser myParser = new Parser();
			ResultPagePair resultPair = myParser.getResponceNodeList(params[0]);
			NodeList list = resultPair.getItem();
			next_page_token = resultPair.getNextPageToken();
			// A response with zero items still returns "OK"; only a missing node list leads to the
			// "No Search Result Found" toast.
			if (list != null) {
				for (int i = 0; i < list.getLength(); i++) {
					PrimaryDetailsListPoJo item = myParser.getResult(list, i);
					// Each item is sent to onProgressUpdate on the UI thread, because the adapter
					// must not be changed from this thread.
					publishProgress(item);
				}
				return "OK";
			} else {
				return null;
			}

		}

		@Override
		protected void onProgressUpdate(PrimaryDetailsListPoJo... values) {
			addValues(values);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				dialog.dismiss();
				Toast.makeText(getBaseContext(), "No Search Result Found.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent fire = new Intent(this, PlaceDetailActivity.class);
		// position indexes this screen's list, which PlaceDetailActivity reads through the static
		// list with the same index for the rating and photo reference.
		RestaurentListAdapter.itemsList = restaurentPrimaryInfo;
		// The reference of the tapped row is turned into the details request URL.
		final String reference = restaurentPrimaryInfo.get(position)
				.getReference();
		fire.putExtra("position", position);
		fire.putExtra("url", UrlHandler.buildUrlForPlaceDetails(reference));
		startActivity(fire);
	}

	@Override
	public void onBackPressed() {
		restaurentPrimaryInfo.clear();
		finish();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_city_maps_lan));
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_city_maps));
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive the activity's window if a load is still
		// running.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
