/*
 * Feeds an autocomplete field with city suggestions from the Places Autocomplete service. Typing
 * runs the filter: performFiltering calls autocomplete off the main thread, which builds the
 * request URL, fetches it through HttpRequestClass and collects each prediction's description.
 * publishResults then swaps resultList on the main thread and notifies the view. The adapter reads
 * only resultList and ignores the ArrayAdapter's own storage, so getCount and getItem always
 * reflect the last published result.
 */
package com.lansaza.citymaps.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lansaza.citymaps.HttpRequestClass;
import com.lansaza.citymaps.java.UrlHandler;
import com.lansaza.xploremycity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * City suggestions from the Places Autocomplete web service: each row is the given layout with the
 * prediction's description in txt_suggestion_city.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements
		Filterable {

	/**
	 * Replaced as a whole on each publish and never changed in place, so rows built on the main
	 * thread always see a complete list.
	 */
	private List<String> resultList = new ArrayList<String>();
	private int resource;
	LayoutInflater inflater;

	public PlacesAutoCompleteAdapter(Context context, int resource) {
		super(context, resource);
		this.resource = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public String getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		TextView city = (TextView) convertView
				.findViewById(R.id.txt_suggestion_city);
		city.setText(getItem(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			// runs on the filter's own thread
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// With a null constraint, count stays at zero, which publishResults treats as no
				// suggestions.
				if (constraint != null) {
					List<String> cities = autocomplete(constraint.toString());
					results.values = cities;
					results.count = cities.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// An empty result invalidates the data instead of reporting a change, so the
				// dropdown drops its rows rather than keep showing stale ones.
				if (results.count > 0) {
					resultList = (List<String>) results.values;
					notifyDataSetChanged();
				} else {
					resultList = new ArrayList<String>();
					notifyDataSetInvalidated();
				}
			}
		};
	}

	/**
	 * The descriptions of the predicted cities, e.g. "Pune, Maharashtra, India"; none when the
	 * request fails.
	 */
	private List<String> autocomplete(String input) {
		List<String> cities = new ArrayList<String>();
		// Uri.encode escapes the typed text, so "San Jose" is sent as "San%20Jose"; types=(cities)
		// limits predictions to cities.
		String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
				+ Uri.encode(input)
				+ "&types=(cities)&sensor=false&key="
				+ UrlHandler.keys[new Random().nextInt(UrlHandler.length)];
		try {
			JSONArray predictions = new JSONObject(
					new HttpRequestClass().getsingleinformation(url))
					.getJSONArray("predictions");
			for (int i = 0; i < predictions.length(); i++) {
				cities.add(predictions.getJSONObject(i).getString("description"));
			}
		} catch (Exception e) {
			Log.e("autocomplete", String.valueOf(e.getMessage()));
		}
		return cities;
	}
}
