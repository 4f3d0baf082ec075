/*
 * Adapts a fixed array of StickerItem to a drawer list, where the positions index the array
 * directly and also serve as row ids.
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sweet.selfie.heart.crown.editor.R;

/**
 * Drawer list adapter: one row per sticker category, with its icon and name.
 */
public class StickerNavAdapter extends BaseAdapter {
	LayoutInflater inflater;
	StickerItem[] items;

	public StickerNavAdapter(Context context, StickerItem[] items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The position is the row id; StickerItem.id is not read here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses a recycled row when one is given. Both views are set every time, so a reused row
		// never shows the old category.
		if (v == null) {
			// Passing the parent with attachToRoot false gives the row its layout params from the
			// parent, while the list attaches the row itself.
			v = inflater.inflate(R.layout.item_sticker_nav, parent, false);
		}
		ImageView icon = (ImageView) v.findViewById(R.id.image_view_nav_icon);
		TextView name = (TextView) v.findViewById(R.id.text_view_nav_name);
		icon.setImageResource(items[position].iconResId);
		name.setText(items[position].name);
		return v;
	}
}
