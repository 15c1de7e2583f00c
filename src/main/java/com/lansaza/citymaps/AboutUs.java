/*
 * Inflates the about_us layout and turns on the action bar's Up arrow; only the home item is
 * handled, by finishing the activity, and every item is still passed on to the superclass.
 */
package com.lansaza.citymaps;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lansaza.xploremycity.R;

/**
 * Tells what the app is. Up and Back close it.
 */
public class AboutUs extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
}
