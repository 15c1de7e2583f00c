/*
 * Shows a place's photos in a swipeable pager, loading them one at a time. onCreate reads the
 * photo references from the static PlaceDetailActivity.photoReferenceList, fills the action bar
 * from the intent's "title" and "subtitle" extras, and starts LoadPlacePictures. The task builds a
 * URL for each reference on a background thread, downloads and scales the image, and publishes it.
 * The UI thread then appends it to finalPics, which backs the pager's adapter. The page listener
 * is attached only in onPostExecute, so the "[ n/total ]" indicator stays at page 1 until every
 * download has been tried.
 */
package com.lansaza.citymaps;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lansaza.citymaps.adapter.PlacePicsAdapter;
import com.lansaza.citymaps.java.Parser;
import com.lansaza.citymaps.java.UrlHandler;
import com.lansaza.xploremycity.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NodeList;

public class ShowPlacePicsActivity extends SherlockActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Photo references from the place detail screen; its length is the total shown in the page
	 * indicator.
	 */
	private NodeList photoList;
	private ViewPager pager;
	/**
	 * Scaled bitmaps in download order. The adapter is given this same list, so items appended
	 * later show up after notifyDataSetChanged.
	 */
	List<Bitmap> finalPics;
	private PlacePicsAdapter adapter;
	ProgressDialog dialog;
	public Display display;
	/**
	 * Screen width in pixels, read once; scaleImage caps it at 400 to get each photo's width.
	 */
	int displayWidth;
	private TextView pageIndicator;
	int selectedPage=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);
		setContentView(R.layout.show_place_pics);
		display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		photoList=PlaceDetailActivity.photoReferenceList;
		initialisevariable();
		setUpViews();
		
		new LoadPlacePictures().execute();
	}

	private void initialisevariable() {
		finalPics = new ArrayList<Bitmap>();
		photoList=PlaceDetailActivity.photoReferenceList;
		displayWidth = display.getWidth();
	}

	private void setUpViews()
	{
		setUpActionBar();
		pager = (ViewPager) findViewById(R.id.myfivepanelpager1);
		pageIndicator=(TextView) findViewById(R.id.page_status);
		// Needs photoList set first, since the total comes from its length.
		pageIndicator.setText("[ 1/"+photoList.getLength()+" ]");
	}
	
	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getIntent().getStringExtra("title"));
		actionBar.setSubtitle(getIntent().getStringExtra("subtitle"));

	}
	
	/**
	 * Called only from onPostExecute, so page swipes update the indicator only once loading has
	 * finished.
	 */
	public void attachListner()
	{
		pager.setOnPageChangeListener(this);
	}

	/**
	 * Downloads run on a worker thread, and each scaled bitmap is handed to the UI thread as it is
	 * ready.
	 */
	public class LoadPlacePictures extends AsyncTask<Void, Bitmap, Void> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ShowPlacePicsActivity.this);
			dialog.setMessage("Loading. Please wait...");
			dialog.setIndeterminate(true);
			dialog.setIndeterminateDrawable(getResources().getDrawable(
					R.anim.progress_style));
			// Back dismisses the dialog, but nothing here stops the task, so photos keep arriving.
			dialog.setCancelable(true);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (photoList.getLength() >= 0) {
				for (int i = 0; i < photoList.getLength(); i++) {
					String reference = new Parser().getPhotoReference(
							photoList, i);
					String photoUrl = UrlHandler
							.buildUrlForPhotoDetails(reference);
					try {
						InputStream is = new URL(photoUrl).openConnection()
								.getInputStream();
						try {
							// Each photo reaches onProgressUpdate on its own, so the pager can
							// show the first one while the rest still download.
							publishProgress(scaleImage(is));
						} finally {
							is.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			
			for (Bitmap val : values) {
				finalPics.add(val);
			}

			// One adapter over the growing list; later photos are added without moving the pager.
			if (adapter == null) {
				adapter = new PlacePicsAdapter(ShowPlacePicsActivity.this, finalPics);
				pager.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Listener attached after the final progress update, once the pager holds all loaded
			// photos.
			attachListner();
			super.onPostExecute(result);
		}

	}

	/**
	 * Decodes the whole stream, then rescales it to min(displayWidth, 400) wide, keeping the
	 * aspect ratio. For example, on a 720-pixel screen a 1600x1200 photo becomes 400 wide and
	 * 1200/1600*400 = 300 high; on a 320-pixel screen it becomes 320x240.
	 */
	public Bitmap scaleImage(InputStream in) {
		BitmapFactory.Options bitMapOptions = new BitmapFactory.Options();
		// With bounds-only decoding off, the pixels are decoded too, and outWidth/outHeight are
		// still filled with the source size.
		bitMapOptions.inJustDecodeBounds = false;

		// decode the stream into bitmap
		Bitmap bmp = BitmapFactory.decodeStream(in, null, bitMapOptions);

		float imageWidth = bitMapOptions.outWidth;
		float imageHeight = bitMapOptions.outHeight;
		int finalWidth;
		if (displayWidth>400) {
			finalWidth = 400;
		}
		else{
			finalWidth=displayWidth;
		}
		// Float division keeps the fraction; the cast below truncates it, so 299.7 becomes 299.
		float finalHeight = (imageHeight / imageWidth) * finalWidth;

		Bitmap bitmap = Bitmap.createScaledBitmap(bmp, finalWidth,
				(int) finalHeight, true);
		return bitmap;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up/home button closes this screen.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		selectedPage=position;
		// position is zero-based, so page 0 shows as "1".
		pageIndicator.setText("[ "+ (position+1)+"/"+photoList.getLength()+" ]");
		
	}
	
	/**
	 * Dismisses the dialog if it is still up when the activity goes away, so it is not left
	 * attached to a dead window.
	 */
	@Override
	protected void onDestroy() {
		if(dialog.isShowing())
		{
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
