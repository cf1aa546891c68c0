/*
 * Shows plain title rows, one per item, inflating a row only when no recycled view is offered and
 * then setting its title from the item's "title" value.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravo.innischool_g.R;

public class ListAdapterSearchTxt extends BaseAdapter {
	private ListChunk items = null;

	public ListAdapterSearchTxt(ListChunk items) {
		// Only the reference is stored, and getCount calls size() on it directly.
		this.items = items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Context ctx = parent.getContext();
		ViewGroup container = parent;
		if(convertView==null){
			// Inflation happens only for a new row; makeAdapterLayout sets the title on every
			// bind.
			convertView = chkApadpterView(convertView, ctx,  container);
		}
		return makeAdapterLayout(convertView, position, container);
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View chkApadpterView(View conView, Context ctx, ViewGroup parent){

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attach false gives the row the parent's layout params, while the
		// ListView adds the row itself.
		conView = inflater.inflate(R.layout.list_view_adapter_seach_txt,  parent, false );

		return conView;
	}


	public View makeAdapterLayout(View convertView, int position, ViewGroup parent){
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);

		// CUSTOM HOLDER CODE BEGIN /////////////
		TextView title = (TextView) convertView.findViewById(R.id.title);

		// Every item must be a DynamicValueObject. Any other type makes this line throw
		// ClassCastException.
		DynamicValueObject dy = items.get(position);
		title.setText(dy.getString("title"));
		return convertView;
	}


	
}
