/*
 * Lists online exams like the offline adapter, but period checks decide whether an active row
 * looks enabled. A LEARNING row's look follows Function.statusCompare on rst_midterm with
 * MIDTERM_PERIOD. A COMPLETION row's look follows the same check on score_confirm with
 * GRADE_PERIOD. The click handler is attached for both statuses whatever the check returns, so the
 * check sets only the icon and colours. The click opens ExamReadActivity with my_target "online",
 * or ExamListActivity when the examinee id is missing, with request code 1.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravo.innischool_g.ExamListActivity;
import com.zalravo.innischool_g.ExamReadActivity;
import com.zalravo.innischool_g.R;

public class ListAdapterOnlineReadExam extends BaseAdapter {
	private ListChunk items = null;
	private AppCompatActivity app;
	/**
	 * id is sent as callbackId, and score_confirm and rst_midterm feed the period checks; each one
	 * stays null when a shorter constructor leaves it unset.
	 */
	String id;
	DynamicValueObject score_confirm;
	DynamicValueObject rst_midterm;

	public ListAdapterOnlineReadExam(ListChunk items, AppCompatActivity app) {
		this.items = items;
		this.app = app;
	}

	public ListAdapterOnlineReadExam(ListChunk items, AppCompatActivity app, String id) {
		this.items = items;
		this.app = app;
		this.id = id;
	}

	public ListAdapterOnlineReadExam(ListChunk items, AppCompatActivity app, String id, DynamicValueObject score_confirm) {
		this.items = items;
		this.app = app;
		this.id = id;
		this.score_confirm = score_confirm;
	}

	public ListAdapterOnlineReadExam(ListChunk items, AppCompatActivity app, String id, DynamicValueObject score_confirm, DynamicValueObject rst_midterm) {
		this.items = items;
		this.app = app;
		this.id = id;
		this.score_confirm = score_confirm;
		this.rst_midterm = rst_midterm;
	}

	/**
	 * Only new rows are inflated; makeAdapterLayout rewrites a recycled row on every bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final Context ctx = parent.getContext();
		ViewGroup container = parent;
		if(convertView==null){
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
		conView = inflater.inflate(R.layout.list_adapter_online_read_exam,  parent, false );

		return conView;
	}


	public View makeAdapterLayout(View convertView, int position, ViewGroup parent){
		DynamicValueObject dy = items.get(position);
		final DynamicValueObject finalDy = dy;

		// CUSTOM HOLDER CODE BEGIN /////////////
		ImageView status_img = (ImageView)convertView.findViewById(R.id.status_img);
		TextView status_txt = (TextView)convertView.findViewById(R.id.status_txt);

		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(dy.getString("name"));

		String status = Function.JSONObjectString(dy.getString("status"), "value");
		// A reused row starts from the idle look with no listener; only the branch below that
		// attaches one changes it.
		status_img.setImageResource(R.drawable.icon_confirm_idle);
		status_txt.setTextColor(app.getResources().getColor(R.color.BtnTextColorN));
		status_txt.setBackgroundResource(R.drawable.rounded_back_ground_n);
		status_txt.setOnClickListener(null);
		if(Util.chkNullData(status, Util.STATUS_LEARNING) || Util.chkNullData(status, Util.STATUS_COMPLETION)){
			String exam_target = "";

			boolean grade_check = false;
			// LEARNING shows TAKE with exam_target "O"; COMPLETION shows TAKE_FINISH with "X".
			if(Util.chkNullData(status, Util.STATUS_LEARNING)) {
				Function.statusCompare(score_confirm, app.getString(R.string.GRADE_PERIOD));

				// 수강 중에는 중간고사 기간 여부로 버튼 활성화
				grade_check = Function.statusCompare(rst_midterm, app.getString(R.string.MIDTERM_PERIOD));

				status_txt.setText(app.getString(R.string.TAKE));
				exam_target = "O";
			} else if(Util.chkNullData(status, Util.STATUS_COMPLETION)) {
				// Finished rows look active only within the GRADE_PERIOD held in score_confirm.
				grade_check = Function.statusCompare(score_confirm, app.getString(R.string.GRADE_PERIOD));

				status_txt.setText(app.getString(R.string.TAKE_FINISH));
				exam_target = "X";
			}

			// Example: a COMPLETION row outside the grade period shows TAKE_FINISH with the idle
			// icon and grey button, yet it still gets the click handler below.
			if(grade_check){
				status_img.setImageResource(R.drawable.icon_confirm);
				status_txt.setTextColor(app.getResources().getColor(R.color.BtnTextColorY));
				status_txt.setBackgroundResource(R.drawable.rounded_back_ground_y);
			} else {
				status_img.setImageResource(R.drawable.icon_confirm_idle);
				status_txt.setTextColor(app.getResources().getColor(R.color.BtnTextColorN));
				status_txt.setBackgroundResource(R.drawable.rounded_back_ground_n);
			}

			// The tag hands this row's object to the listener, which reads examineeId from it when
			// clicked.
			status_txt.setTag(finalDy);
			final String finalExam_target = exam_target;
			status_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicValueObject target = (DynamicValueObject)v.getTag();
					String id = target.getString("examineeId");

					Intent intent;

					// An empty id and the literal text "null" both open the exam list; only a real
					// id opens the exam with its extras.
					if ( true == Util.chkNull( id )  || Util.chkNullData(id, "null") ) {
						intent = new Intent(app, ExamListActivity.class);
					} else {
						intent = new Intent(app, ExamReadActivity.class);
						intent.putExtra( "id", id );
						intent.putExtra( "sub_url", "degree" );
						intent.putExtra( "my_target", "online" );
						intent.putExtra("callbackId", ListAdapterOnlineReadExam.this.id);
						intent.putExtra("exam_target", finalExam_target);
						intent.putExtra("title", finalDy.getString("name"));
					}

					app.startActivityForResult( intent, 1 );
				}
			});
		} else if(Util.chkNullData(status, Util.STATUS_INCOMPLETE)){
			status_txt.setText(app.getString(R.string.TAKE));
		} else if(Util.chkNullData(status, Util.STATUS_WAITING)){
			status_txt.setText(app.getString(R.string.TAKE));
		} // if end

		// Padding comes after the background change, because a background drawable with its own
		// padding replaces the view's padding.
		status_txt.setPadding(Function.dpToPx(app, 11), Function.dpToPx(app, 10), Function.dpToPx(app, 11), Function.dpToPx(app, 10));

		return convertView;
	}

	
}
