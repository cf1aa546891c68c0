/*
 * Binds each survey record from a ListChunk into an inflated survey row for a ListView, showing
 * category, points, name, date period and a status button. getView inflates a row only when the
 * list gives no recycled view, then makeAdapterLayout refills every field on each call. The
 * hosting AppCompatActivity supplies strings, colours and dp conversion, and is the context used
 * to open SurveyReadActivity. Only surveys whose progression allows answering get a clickable
 * button; that click opens the survey and finishes the host.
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

import com.zalravo.innischool_g.R;
import com.zalravo.innischool_g.SurveyReadActivity;

public class ListAdapterSurvey extends BaseAdapter{

	/**
	 * Backing data; getCount, getItem and makeAdapterLayout all index into it by list position.
	 */
	private ListChunk items = null;
	AppCompatActivity app;

	
	/**
	 * The activity is kept so that click handlers can start another activity and finish this one.
	 */
	public ListAdapterSurvey(ListChunk items,AppCompatActivity app) {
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

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable while the list order is
		// unchanged.
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		Context context = parent.getContext();
		// A recycled row keeps its old text, listeners and visibility, so makeAdapterLayout must
		// reset all of them.
		if(view == null){
			view = chkApadpterView(view, context, parent);
		}
		
		view = makeAdapterLayout(view, position,parent);
		return view;
	}
	public View chkApadpterView(View view,Context context,ViewGroup parent){
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		int resourceId= R.layout.list_view_adapter_survey;
		// attachToRoot is false because the ListView adds the row itself.
		view = inflater.inflate(resourceId, parent, false); 

		return view;
	}
	/**
	 * Fills a row from the record at position; every field is overwritten so recycled rows show no
	 * stale data.
	 */
	public View makeAdapterLayout(View view,final int position,final ViewGroup parent){

		DynamicValueObject data = items.getDVO(position);

        LinearLayout linear_adapter = (LinearLayout)view.findViewById(R.id.linearLayout);

        String category = data.getString("category");
        // category holds a JSON object string, and its "text" field is displayed; the default
        // category label is used when that is null.
        category = Function.JSONObjectString(category, "text");
        if(Util.chkNull(category))
            category = app.getString(R.string.category);


        TextView category_view = (TextView)view.findViewById(R.id.category);
        category_view.setText(category);

        // A point value of 30 is shown as "30 P".
        String point = data.getString("earnPoint") + " P";
        TextView point_view = (TextView)view.findViewById(R.id.earnPoint);
        point_view.setText(point);

        TextView name_view = (TextView)view.findViewById(R.id.name);
        name_view.setText(data.getString("name"));

        TextView period_view = (TextView)view.findViewById(R.id.period);

        String period = data.getString("period");
        // period is JSON whose start and end are millisecond timestamps; Long.parseLong throws
        // NumberFormatException if either is not numeric.
        DynamicValueObject period_dvo = Function.DynamicValueObjectJson(period,"period");
        long startLong = Long.parseLong(period_dvo.getString("start"));
        long endLong = Long.parseLong(period_dvo.getString("end"));


        // For example, start and end become text such as "2020.03.01 ~ 2020.03.31".
        String startString = Util.LongChagneDate(startLong,"yyyy.MM.dd");
        String endString = Util.LongChagneDate(endLong,"yyyy.MM.dd");

        period_view.setText(startString+" ~ "+ endString);

        String progression = data.getString("progression");
        // The progression state comes from the "value" field of the progression JSON object.
        progression = Function.JSONObjectString(progression, "value");

        String btnText = "";
        TextView btn = (TextView)view.findViewById(R.id.action_btn);
        boolean btnActive = false;




        // Only RESPONDENT and RESPONDING make the button active; NONRESPONSE and SUBMITTED show it
        // greyed out with no action.
        if(Util.chkNullData(progression,"RESPONDENT") || Util.chkNullData(progression,"RESPONDING")){
            btnText = app.getString(R.string.SURVEY);
            btn.setVisibility(View.VISIBLE);
            btnActive = true;
        }else if(Util.chkNullData(progression,"NONRESPONSE")){
            btnText = app.getString(R.string.NOT_SURVEY);
            btn.setVisibility(View.VISIBLE);

        }else if(Util.chkNullData(progression,"SUBMITTED")){
            btnText = app.getString(R.string.SURVEY_FINISH);
            btn.setVisibility(View.VISIBLE);

        }else if(Util.chkNullData(progression,"TARGETING")){
            // TARGETING hides the button and leaves btnText empty; any other value leaves
            // visibility as it was on the recycled view.
            btn.setVisibility(View.GONE);
        }

        btn.setText(btnText);


        if(btnActive){

            btn.setTextColor(app.getResources().getColor(R.color.BtnTextColorY));
            btn.setBackgroundResource(R.drawable.rounded_back_ground_y);

            // The record is stored on the button so the click handler reads the data of the row
            // that was tapped.
            btn.setTag(data);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DynamicValueObject data = (DynamicValueObject)v.getTag();
                    String id = data.getString("id");

                    Intent i = new Intent(app.getApplicationContext(), SurveyReadActivity.class);
                    i.putExtra("id", id);
                    i.putExtra("sub_url", "view");
                    i.putExtra("my_target", "");
                    i.putExtra("callbackId", "");
                    app.startActivity(i);
                    // The host is finished after launching, so returning from the survey does not
                    // land back on this list.
                    app.finish();

                }
            });
        }else{

            btn.setTextColor(app.getResources().getColor(R.color.BtnTextColorN));
            btn.setBackgroundResource(R.drawable.rounded_back_ground_n);
            // The listener is cleared so a recycled row that was once active cannot still open a
            // survey.
            btn.setOnClickListener(null);


        }

        // Padding is set again after setBackgroundResource, since a new background can replace the
        // view's padding.
        int pxLeft = Function.dpToPx(app, 11);
        int pxTop = Function.dpToPx(app, 10);
        int pxRight = Function.dpToPx(app, 11);
        int pxBottom = Function.dpToPx(app, 10);


        btn.setPadding(pxLeft, pxTop, pxRight, pxBottom);

		return view;
	}

}
