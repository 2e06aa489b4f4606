/*
 * Builds one row of the designs list for each DesignItem, reusing a recycled row when the list
 * offers one. Each row gets the design's background drawable, looked up by name through
 * ClockWidget.drawable, and the design's typeface and parsed colour on its time text. It also
 * shows the locked marker only for locked designs.
 */
package com.RenneNo.BestWidgetsapps.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.RenneNo.BestWidgetsapps.R;
import com.RenneNo.BestWidgetsapps.customComponents.ClockWidget;
import com.RenneNo.BestWidgetsapps.models.DesignItem;

import java.util.ArrayList;

/** Previews each design: its background with a sample time in its font and colour. */
public class DesignsArrayAdapter extends ArrayAdapter<DesignItem> {

	public DesignsArrayAdapter(Context context, ArrayList<DesignItem> designs) {
		super(context, R.layout.design_item, designs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the design_item layout, so only a null convertView is
		// inflated. Every view is set again below, so nothing from the row's earlier design
		// carries over.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.design_item, parent, false);
		DesignItem design = getItem(position);
		row.setBackgroundResource(ClockWidget.drawable(getContext(), design.designBackgroundPrefix));
		TextView time = (TextView) row.findViewById(R.id.designTimeT);
		time.setTypeface(design.typeface);
		time.setTextColor(Color.parseColor(design.designColor));
		row.findViewById(R.id.designLockedT).setVisibility(design.isLocked ? View.VISIBLE : View.GONE);
		return row;
	}
}
