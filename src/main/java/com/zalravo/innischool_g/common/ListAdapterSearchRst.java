/*
 * Shows search results as rows with a header label and a title; for the offline target, each row
 * also gets a styled header and a status label. The target given to the constructor applies to
 * every row, so all rows of one adapter either get the offline styling or none. Because of that, a
 * recycled row never needs the styling undone.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravo.innischool_g.R;

public class ListAdapterSearchRst extends BaseAdapter {
	private ListChunk items = null;
	private String target;
	private AppCompatActivity app;

	/**
	 * Leaves target and app null. The offline branch needs app for its padding, so only the
	 * three-argument constructor suits an offline target.
	 */
	public ListAdapterSearchRst(ListChunk items) {
		this.items = items;
	}

	public ListAdapterSearchRst(ListChunk items, String target, AppCompatActivity app) {
		this.items = items;
		this.target = target;
		this.app = app;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Context ctx = parent.getContext();
		ViewGroup container = parent;
		if(convertView==null){
			convertView = chkApadpterView(convertView, ctx,  container);
		}
		// A row is inflated only when none is recycled, and every bind passes through
		// makeAdapterLayout.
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
		conView = inflater.inflate(R.layout.list_view_adapter_search_rst,  parent, false );

		return conView;
	}


	public View makeAdapterLayout(View convertView, int position, ViewGroup parent){
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);

		// CUSTOM HOLDER CODE BEGIN /////////////
		TextView temp_header_text1 = (TextView) convertView.findViewById(R.id.temp_header_text1);
		TextView temp_status = (TextView) convertView.findViewById(R.id.temp_status);
		TextView slice = (TextView) convertView.findViewById(R.id.slice);
		TextView temp_title = (TextView) convertView.findViewById(R.id.temp_title);

		DynamicValueObject dy = items.get(position);

		temp_header_text1.setText(dy.getString("temp_header_text1"));

		// Offline rows get a filled header with white text, horizontal padding of 11 and vertical
		// padding of 2 through Function.dpToPx, and a visible temp_status label.
		if(Util.chkNullData(target, "offline")){
			temp_header_text1.setBackgroundColor(Color.parseColor("#aca39a"));
			temp_header_text1.setPadding(Function.dpToPx(app, 11), Function.dpToPx(app, 2), Function.dpToPx(app, 11), Function.dpToPx(app, 2));
			temp_header_text1.setTextColor(Color.parseColor("#ffffff"));
			temp_status.setText(dy.getString("temp_status"));
			temp_status.setVisibility(View.VISIBLE);
		}

		temp_title.setText(dy.getString("temp_title"));
		return convertView;
	}


	
}
