/*
 * Reports whether any network is active by asking ConnectivityManager for the active network info,
 * where null means none. It does not check whether that network is actually connected.
 */
package com.lansaza.citymaps.java;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

	public static boolean isNetworkConnected(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo ni = cm.getActiveNetworkInfo();	
          if (ni == null) {
              // There are no active networks.
              return false;
          } else
              return true;

	}
}
