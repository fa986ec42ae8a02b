/*
 * Feeds a list of processes: the ArrayAdapter base puts each name into process_name of a
 * process_row, and getView adds the icon and kB usage found at the same index in the other two
 * lists.
 */
package com.dalnetec.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.R;

import java.util.ArrayList;

/**
 * One row per process: its icon, its name and its memory in kB, paired by index.
 */
public class PackageListAdapter extends ArrayAdapter<String> {

	private ArrayList<Drawable> icons;
	private ArrayList<Integer> usage;

	public PackageListAdapter(Context context, ArrayList<String> names, ArrayList<Drawable> icons,
			ArrayList<Integer> usage) {
		// The row count comes from names alone, so icons and usage need at least as many entries
		// or getView throws.
		super(context, R.layout.process_row, R.id.process_name, names);
		this.icons = icons;
		this.usage = usage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((ImageView) row.findViewById(R.id.process_icon)).setImageDrawable(icons.get(position));
		((TextView) row.findViewById(R.id.process_usage)).setText(usage.get(position) + " kB");
		return row;
	}
}
