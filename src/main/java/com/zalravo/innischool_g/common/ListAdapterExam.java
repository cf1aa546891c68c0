/*
 * Binds exam records from a ListChunk to rows showing earned points, an application-terms label,
 * the name, the period and an action button whose text and style follow the exam's progression
 * value. Only APPLICATION, SOLVING and CHECK_SCORE rows get a click handler. That handler opens
 * ExamReadActivity with the exam id, its name and an exam_target of "O" or "X", then finishes the
 * hosting activity. Rows are recycled, so each bind sets the button's colours, background and
 * listener again.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravo.innischool_g.ExamReadActivity;
import com.zalravo.innischool_g.R;

public class ListAdapterExam extends BaseAdapter {
	private ListChunk items = null;
    AppCompatActivity app;

	public ListAdapterExam(ListChunk items, AppCompatActivity app) {
        this.items = items;
        this.app = app;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	Context ctx = parent.getContext();
    	// Inflates only when no recycled row is given; otherwise the old row is filled again.
    	if(convertView == null) {
    	    convertView = chkApadpterView(convertView, ctx,parent);
    	}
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
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.list_view_adapter_exam, parent, false);

        return convertView;
    }

    public View makeAdapterLayout(View v, final int i, ViewGroup p) {
    	final DynamicValueObject dy = items.getDVO(i);
    	LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.linearLayout);

        TextView earnPoint = (TextView)v.findViewById(R.id.earnPoint);
        earnPoint.setText(dy.getString("earnPoint") + " P");

        TextView progression = (TextView)v.findViewById(R.id.progression);
        // ONCE and SEVERAL map to localised labels, and any other value, null included, hides the
        // label.
        String str = Function.JSONObjectString(dy.getString("applicationTerms"), "value");

        // Stays empty unless the progression calls for the highlighted style.
        String back_color = "";

        if(Util.chkNullData(str,"ONCE")){
            str = app.getString(R.string.ONCE_TEXT);
            progression.setVisibility(View.VISIBLE);
        } else if(Util.chkNullData(str,"SEVERAL")){
            str = app.getString(R.string.SEVERAL_TEXT);
            progression.setVisibility(View.VISIBLE);
        } else{
            str = "";
            progression.setVisibility(View.GONE);
        }
        progression.setText(str);

        TextView name = (TextView)v.findViewById(R.id.name);
        name.setText(dy.getString("name"));

        TextView period = (TextView)v.findViewById(R.id.period);
        DynamicValueObject jsonPeriod = Function.DynamicValueObjectJson(dy.getString("period"), "period");
        long start = Long.parseLong(jsonPeriod.getString("start"));
        long end = Long.parseLong(jsonPeriod.getString("end"));
        String stt = Util.LongChagneDate(start, "yyyy.MM.dd");
        String ent = Util.LongChagneDate(end, "yyyy.MM.dd");
        period.setText(stt + " ~ " + ent);

        String examTarget = "";

        str = Function.JSONObjectString(dy.getString("progression"), "value");
        TextView action_btn = (TextView)v.findViewById(R.id.action_btn);

        // Only APPLICATION, SOLVING and CHECK_SCORE set back_color, which gives the highlighted
        // style and the click handler. examTarget is "O" for those taking the exam and "X" for
        // viewing the score.
        if(Util.chkNullData(str,"APPLICATION") || Util.chkNullData(str,"SOLVING")){
            str = app.getString(R.string.exam_y);
            action_btn.setVisibility(View.VISIBLE);
            examTarget = "O";
            back_color = "Y";

        } else if(Util.chkNullData(str,"SUBMITTED")){
            str = app.getString(R.string.TAKE_FINISH);
            action_btn.setVisibility(View.VISIBLE);

        } else if(Util.chkNullData(str,"CHECK_SCORE")){
            str = app.getString(R.string.score_detail);
            action_btn.setVisibility(View.VISIBLE);
            examTarget = "X";
            back_color = "Y";

        } else if(Util.chkNullData(str,"NO_APPLICATION")){
            str = app.getString(R.string.NOT_TAKE);
            action_btn.setVisibility(View.VISIBLE);

        } else if(Util.chkNullData(str,"TARGETING")){
            str = "";
            action_btn.setVisibility(View.GONE);
        } else{
            str = "";
        }

        action_btn.setText(str);
        if(Util.chkNull(examTarget)){
            examTarget = "";
        }
        // The anonymous listener below can only capture a final local, so the computed target is
        // copied here.
        final String finalExamTarget = examTarget;


        // This branch removes the listener a reused row may still hold from an earlier
        // highlighted item.
        if(Util.chkNull(back_color)){
            action_btn.setTextColor(app.getResources().getColor(R.color.BtnTextColorN));
            action_btn.setBackgroundResource(R.drawable.rounded_back_ground_n);
            action_btn.setOnClickListener(null);
        } else{
            action_btn.setTextColor(app.getResources().getColor(R.color.BtnTextColorY));
            action_btn.setBackgroundResource(R.drawable.rounded_back_ground_y);
            // The record is put on the tag, and the handler reads the id from the tag and the
            // title from the captured dy, which are the same object.
            action_btn.setTag(dy);
            action_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicValueObject dytag = (DynamicValueObject)view.getTag();
                    Intent i = new Intent(app.getApplicationContext(), ExamReadActivity.class);
                    i.putExtra("id", dytag.getString("id"));
                    // sub_url, my_target and callbackId are fixed for every row; only id,
                    // exam_target and title vary.
                    i.putExtra("sub_url", "view");
                    i.putExtra("my_target", "");
                    i.putExtra("callbackId", "");
                    i.putExtra("exam_target", finalExamTarget);
                    i.putExtra("title", dy.getString("name"));

                    app.startActivity(i);
                    // Finishing after the start means going back from the exam screen does not
                    // return to this list.
                    app.finish();
                }
            });
        }

        // Set last, because the background resource set above can replace the padding.
        action_btn.setPadding(Function.dpToPx(app, 11), Function.dpToPx(app, 10), Function.dpToPx(app, 11), Function.dpToPx(app, 10));

        return v;
    }
}
