/*
 * Binds place summaries to list rows that show a name, a vicinity and a rating bar. A ViewHolder
 * kept in each row's tag lets recycled rows skip the child lookups. Every construction reloads two
 * asset fonts into static fields, which all instances then share. addItem appends to the caller's
 * own list and does not notify, so the caller must call notifyDataSetChanged.
 */
package com.lansaza.citymaps.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansaza.citymaps.java.PrimaryDetailsListPoJo;
import com.lansaza.xploremycity.R;

import java.util.List;
import java.util.Random;

public class RestaurentListAdapter extends BaseAdapter {

	/**
	 * The list of the screen whose row was opened last; PlaceDetailActivity reads that row's
	 * entry from it.
	 */
	public static List<PrimaryDetailsListPoJo> itemsList;
	/** This adapter's own rows. */
	List<PrimaryDetailsListPoJo> items;

	LayoutInflater inflater;
	Activity activity;
	Random color;
	public static Typeface primaryTypeface;
	public static Typeface secondryTypeface;
	/**
	 * Reassigned on every getView call; it is valid only for the row being bound.
	 */
	ViewHolder holder;

	public RestaurentListAdapter(Activity activity,
			List<PrimaryDetailsListPoJo> placeList) {
		this.activity = activity;
		items = placeList;
		inflater = LayoutInflater.from(activity);
		// Static, so the most recently built adapter's fonts are the ones every instance uses.
		primaryTypeface = Typeface.createFromAsset(activity.getAssets(),
				"fonts/RobotoCondensed-Bold.ttf");
		secondryTypeface = Typeface.createFromAsset(activity.getAssets(),
				"fonts/RobotoCondensed-Light.ttf");
	}

	/**
	 * Writes into the list passed to the constructor, so the caller sees the new entry too.
	 */
	public void addItem(PrimaryDetailsListPoJo place) {
		items.add(place);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids move when rows are inserted earlier in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.restaurent_listview_item,
					parent, false);
			holder = new ViewHolder();
			holder.res_title = (TextView) convertView
					.findViewById(R.id.res_title);
			holder.res_vicinity = (TextView) convertView
					.findViewById(R.id.res_vicinity);
			holder.res_rank = (RatingBar) convertView
					.findViewById(R.id.res_rank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image view is looked up again on every bind and is not set here.
		holder.res_image = (ImageView) convertView.findViewById(R.id.res_image1);
		// If the position is missing or a name or vicinity is null, the error is logged and the
		// rest of the row stays blank, not showing a recycled row's values.
		holder.res_title.setText("");
		holder.res_vicinity.setText("");
		holder.res_rank.setRating(0);
		try {
			holder.res_title.setText(""
					+ items.get(position).getName().trim());
			holder.res_vicinity.setText(""
					+ items.get(position).getVicinity().trim());
			holder.res_rank.setRating(items.get(position).getRating());
		} catch (IndexOutOfBoundsException e) {
			Log.i("place list adapter ", String.valueOf(e.getMessage()));
		} catch (Exception e) {
			Log.i("place list adapter ", String.valueOf(e.getMessage()));
		}

		// Set outside the try, so fonts apply even when binding the text failed.
		holder.res_title.setTypeface(primaryTypeface);
		holder.res_vicinity.setTypeface(secondryTypeface);
		return convertView;
	}

	/**
	 * Caches a row's child views; stored with setTag and read back through getTag.
	 */
	class ViewHolder {
		TextView res_title, res_vicinity, res_opennow;
		RatingBar res_rank;
		ImageView res_image;

	}

}
