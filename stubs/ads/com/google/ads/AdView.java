/*
 * Stand-in for the Google ad service's banner view: not the real ad library. It shows no ad, only
 * a grey banner-sized box that marks where the ad would be.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The height is a fixed 50dp minimum whatever ad size the layout names, while the real
		// view sizes itself to its ad size.
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
		setText("Ad");
	}
}
