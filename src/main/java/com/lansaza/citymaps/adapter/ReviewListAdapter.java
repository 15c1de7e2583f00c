/*
 * Shows reviews as rows with an author name, the review text and a rating bar. Child views are
 * looked up on every bind rather than cached. Like the place list adapter, each construction
 * reloads the two asset fonts into static fields shared by all instances. Errors while binding are
 * swallowed silently.
 */
package com.lansaza.citymaps.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansaza.citymaps.java.ReviewPojo;
import com.lansaza.xploremycity.R;

import java.util.List;

public class ReviewListAdapter extends BaseAdapter {

	private List<ReviewPojo> itemList;
	Context c;
	LayoutInflater inflater;
	public static Typeface primaryTypeface;
	public static Typeface secondryTypeface;

	public ReviewListAdapter(Context c, List<ReviewPojo> itemList) {
		this.itemList = itemList;
		this.c = c;
		inflater = LayoutInflater.from(c);
		primaryTypeface = Typeface.createFromAsset(c.getAssets(),
				"fonts/RobotoCondensed-Bold.ttf");
		secondryTypeface = Typeface.createFromAsset(c.getAssets(),
				"fonts/RobotoCondensed-Light.ttf");
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only the three child views below are rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.review_list_item, parent,
					false);
		}
		TextView authorname = (TextView) convertView
				.findViewById(R.id.txt_review_authorname);
		TextView review = (TextView) convertView
				.findViewById(R.id.txt_review_reviewdes);
		RatingBar authorrating = (RatingBar) convertView
				.findViewById(R.id.rating_review_rating);
		try {
			// The "" + concatenation turns a null name into the text "null" rather than throwing.
			authorname.setText("" + itemList.get(position).getAuthorname());
			review.setText("" + itemList.get(position).getAutherReview());
			authorrating.setRating(itemList.get(position).getAuthorrating());
		} catch (IndexOutOfBoundsException e) {
		}

		catch (Exception e) {
		}
		authorname.setTypeface(primaryTypeface);
		review.setTypeface(secondryTypeface);

		return convertView;
	}

}
