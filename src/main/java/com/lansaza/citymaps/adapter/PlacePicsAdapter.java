/*
 * Backs a pager with a new ImageView per bitmap; the view is also the page's key object, which is
 * why isViewFromObject compares by identity and destroyItem removes the object itself.
 */
package com.lansaza.citymaps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pager adapter for a place's photos: one page a bitmap.
 */
public class PlacePicsAdapter extends PagerAdapter {

	/**
	 * Held by reference, so bitmaps the caller appends raise getCount the next time the pager
	 * asks.
	 */
	private List<Bitmap> pics;
	Context context;

	public PlacePicsAdapter(Context context, List<Bitmap> pics) {
		this.context = context;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setImageBitmap(pics.get(position));
		// The pager expects instantiateItem to attach the page itself, and the returned view
		// becomes the key later passed to destroyItem.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
