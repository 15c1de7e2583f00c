/*
 * Builds Google Places web service URLs for place details, photos, text search and next-page
 * search. Each URL gets a key chosen at random from keys, so requests are spread across them. Only
 * the text search query is URI-encoded; the reference and token are inserted as they are. Photos
 * are requested at maxwidth=400, the same cap scaleImage applies.
 */
package com.lansaza.citymaps.java;

import android.net.Uri;
import android.util.Log;

import java.util.Random;

public class UrlHandler {
	public static String[] keys = new String[] {
			"YOUR_API_KEY_1",
			"YOUR_API_KEY_2",
			"YOUR_API_KEY_3",
			"YOUR_API_KEY_4",
			"YOUR_API_KEY_5",
			"YOUR_API_KEY_6" };
	/**
	 * Captured when the class loads, so keys must keep at least this many entries for the random
	 * index to stay in range.
	 */
	public static final int length = keys.length;

	public static String buildUrlForPlaceDetails(String reference) {
		String detail_url = "https://maps.googleapis.com/maps/api/place/details/xml?reference="
				+ reference
				+ "&sensor=true&key="
				+ keys[new Random().nextInt(length)];
		return detail_url;
	}

	public static String buildUrlForPhotoDetails(String photo_reference) {
		String photo_url = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=400&photoreference="
				+ photo_reference
				+ "&sensor=true&key="
				+ keys[new Random().nextInt(length)];
		// log the url without the api key
		Log.i("photo_url", "" + photo_url.substring(0, photo_url.indexOf("&key=")));
		return photo_url;
	}

	public static String buildUrlForCityGuide(String textToSearch) {
		String url = "https://maps.googleapis.com/maps/api/place/textsearch/xml?query="
				+ Uri.encode(textToSearch)
				+ "&sensor=true&key="
				+ keys[new Random().nextInt(length)];
		return url;
	}

	public static String buildNextPageResultUrl(String token) {
		String nextPageTokenUrl = "https://maps.googleapis.com/maps/api/place/textsearch/xml?pagetoken="
				+ token
				+ "&sensor=false&key="
				+ keys[new Random().nextInt(length)];
		return nextPageTokenUrl;
	}
}
