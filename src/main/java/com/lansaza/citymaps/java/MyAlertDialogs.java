/*
 * Builds dialogs tied to one activity. The rating prompt either opens the app's store listing or
 * just dismisses, and both buttons finish that activity, so showing it is the last thing the
 * activity does.
 */
package com.lansaza.citymaps.java;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class MyAlertDialogs {

	Activity activity;

	public MyAlertDialogs(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Asks the user to rate the app; "Rate Now" opens this app's store page. Either button then
	 * closes the activity.
	 */
	public void getRateMyAppDialog() {
		new AlertDialog.Builder(activity)
				.setTitle("Rate this app")
				.setMessage("If you enjoy using this app, please take a moment to rate it.")
				.setPositiveButton("Rate Now",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The store address is built from the running package name, so a
								// package com.example.app opens details?id=com.example.app.
								activity.startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id="
												+ activity.getPackageName())));
								// The activity is finished right after the store page is started,
								// so it does not stay on the back stack behind it.
								activity.finish();
							}
						})
				.setNegativeButton("No, Thanks",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								activity.finish();
							}
						}).show();
	}
}
