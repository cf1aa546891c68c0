/*
 * Builds FAQ rows from a ListChunk, taking each row's subject and body from the JSON in the
 * record's "contents" field. Each row's detail icon and sub layout are stored in two public lists
 * at the row's position, so other code can reach a position's views to expand or collapse them.
 * Every call inflates a new row, so the stored views always belong to the most recently built row
 * for that position.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravo.innischool_g.R;

import java.util.ArrayList;

public class ListAdapterFaq extends BaseAdapter {
	private ListChunk items = null;
    AppCompatActivity app;
    /**
     * temp_img and temp_li always have the same length, and index i in each holds the views from
     * the latest row built for position i.
     */
    public ArrayList<ImageView> temp_img = new ArrayList<ImageView>();
    public ArrayList<LinearLayout> temp_li = new ArrayList<LinearLayout>();

	public ListAdapterFaq(ListChunk items, AppCompatActivity app) {
        this.items = items;
        this.app = app;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a new row, whose views replace the entries at its position in
        // temp_img and temp_li, so an index into them is always a list position.
        convertView = chkApadpterView(
                convertView,
                parent.getContext(),
                parent
        );

        convertView = makeAdapterLayout(convertView, position, parent);

        return convertView;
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
        // 재사용하지 않고 항상 새로 inflate 함
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.list_view_adapter_faq_leal, parent, false);
        return convertView;
    }

    public View makeAdapterLayout(View v, final int i, ViewGroup p){
        DynamicValueObject item = items.getDVO(i);
        // The record's "contents" string is parsed as JSON, and only its subject and body are
        // shown.
        DynamicValueObject cont = Function.DynamicValueObjectJson(item.getString("contents"));

        TextView faq_title = (TextView)v.findViewById(R.id.faq_title);
        faq_title.setText(cont.getString("subject"));
        
        TextView faq_content = (TextView)v.findViewById(R.id.faq_content);
        faq_content.setText(cont.getString("body"));

        LinearLayout sub_faq_layout = (LinearLayout)v.findViewById(R.id.sub_faq_layout);
        LinearLayout title_top_layout = (LinearLayout)v.findViewById(R.id.title_top_layout);
        ImageView service_detail = (ImageView)v.findViewById(R.id.service_detail);

        // Pads both lists with nulls up to index i before set, so set never goes out of range. For
        // example, binding position 3 on empty lists adds entries at indices 0 to 3, then fills
        // index 3; positions not yet built stay null.
        while(temp_img.size() <= i){
            temp_img.add(null);
            temp_li.add(null);
        }
        temp_img.set(i, service_detail);
        temp_li.set(i, sub_faq_layout);

    	return v;
    }
}
