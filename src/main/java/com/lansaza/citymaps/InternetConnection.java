package com.lansaza.citymaps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

	/**
	 * Check network connection.
	 * 
	 * @param mContext
	 *            To achive current activity Context.
	 * @return Boolean value
	 *         <ul>
	 *         <li>True if network connection is Available.</li>
	 *         <li>False if No network connection is Available.</li>
	 *         </ul>
	 * 
	 */
	public static boolean isNetworkConnected(Context mContext) {
		boolean connection = false;

		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network. Any non-null result
		// counts as connected, even while that network is still connecting.
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni != null) {
			connection = true;
		} else {
			connection = false;
		}

		return connection;
	}
}
