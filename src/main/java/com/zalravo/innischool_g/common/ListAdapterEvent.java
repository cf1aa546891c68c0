/*
 * Binds event records from a ListChunk to rows showing a category, the earned points with a " P"
 * suffix, a progression text, the name, and a period shown as "start ~ end" in yyyy.MM.dd form.
 * getView inflates only when no recycled row is supplied, and makeAdapterLayout overwrites every
 * text field, so a reused row shows only the new item's data.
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

public class ListAdapterEvent extends BaseAdapter {
	private ListChunk items = null;
    Context app;

	public ListAdapterEvent(ListChunk items, Context app) {
        this.items = items;
        this.app = app;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }

    public View chkApadpterView(View convertView, Context ctx, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.items_event_list, parent, false);

        return convertView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	Context ctx = parent.getContext();
    	// Reuse works here because makeAdapterLayout sets every text on each bind.
    	if(convertView == null) {
    	    convertView = chkApadpterView(convertView, ctx, parent);
    	}

    	convertView = makeAdapterLayout(convertView, position, parent);

    	return convertView;
    }

    public View makeAdapterLayout(View v, int i, ViewGroup p) {
        // Reads the record through getDVO, while getItem returns items.get for the same position.
        DynamicValueObject dy = items.getDVO(i);

        LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.linearLayout);

        TextView category = (TextView)v.findViewById(R.id.category);
        String str = Function.JSONObjectString(dy.getString("category"), "text");
        // A null or empty category text falls back to the localised default category string.
        if(Util.chkNull(str)){
            str = app.getString(R.string.category);
        }
        category.setText(str);


        TextView earnPoint = (TextView)v.findViewById(R.id.earnPoint);
        earnPoint.setText(dy.getString("earnPoint") + " P");

        TextView progression = (TextView)v.findViewById(R.id.progression);
        progression.setText(Function.JSONObjectString(dy.getString("progression"), "text"));

        TextView name = (TextView)v.findViewById(R.id.name);
        name.setText(dy.getString("name"));

        TextView period = (TextView)v.findViewById(R.id.period);
        // The period is nested JSON, and its start and end are parsed as long values for
        // Util.LongChagneDate; a missing or non-numeric value throws NumberFormatException from
        // getView.
        DynamicValueObject jsonPeriod = Function.DynamicValueObjectJson(dy.getString("period"), "period");
        long start = Long.parseLong(jsonPeriod.getString("start"));
        long end = Long.parseLong(jsonPeriod.getString("end"));
        String stt = Util.LongChagneDate(start, "yyyy.MM.dd");
        String ent = Util.LongChagneDate(end, "yyyy.MM.dd");
        period.setText(stt + " ~ " + ent);
        
        return v;
    }
}
