/*
 * Supplies a grid with one image tile per drawable resource id in the list; the position doubles
 * as the item id, and a recycled ImageView is reused with only its image swapped.
 */
package com.lansaza.citymaps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid adapter for the category tiles: one tile a drawable id of the list.
 */
public class CityGuideAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so later changes the caller makes to this list reach the
	 * grid.
	 */
	private List<Integer> items;
	Context context;

	public CityGuideAdapter(Context context, List<Integer> items) {
		this.context = context;
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on recycled views coming from this adapter, which only ever returns
		// ImageViews.
		ImageView tile = (ImageView) convertView;
		if (tile == null) {
			tile = new ImageView(context);
			// Set only when a tile is first created; recycled tiles already carry it.
			tile.setAdjustViewBounds(true);
		}
		tile.setImageResource(items.get(position));
		return tile;
	}
}
