/*
 * Lists offline exams as rows with a name, a status icon and a status button. makeAdapterLayout
 * first resets each row to an idle button with no click handler. For LEARNING or COMPLETION it
 * turns the button active and attaches a handler. On click, the handler reads the row object back
 * from the button's tag and opens ExamReadActivity with the examinee id, the adapter's id as
 * callbackId and an O/X exam_target. When the examinee id is missing it opens ExamListActivity
 * instead. Both start with request code 1, so the result returns to the owning activity.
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

public class ListAdapterOfflineReadExam extends BaseAdapter {
	private ListChunk items = null;
	private AppCompatActivity app;
	/**
	 * Sent as callbackId; it stays null when the two-argument constructor is used.
	 */
	String id;
	DynamicValueObject score_confirm;

	public ListAdapterOfflineReadExam(ListChunk items, AppCompatActivity app) {
		this.items = items;
		this.app = app;
	}

	public ListAdapterOfflineReadExam(ListChunk items, AppCompatActivity app, String id) {
		this.items = items;
		this.app = app;
		this.id = id;
	}

	public ListAdapterOfflineReadExam(ListChunk items, AppCompatActivity app, String id, DynamicValueObject score_confirm) {
		this.items = items;
		this.app = app;
		this.id = id;
		this.score_confirm = score_confirm;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Context ctx = parent.getContext();
		ViewGroup container = parent;
		if(convertView==null){
			// Only new rows are inflated; makeAdapterLayout rewrites a recycled row on every bind.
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
		conView = inflater.inflate(R.layout.list_adapter_offline_read_exam,  parent, false );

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
			status_img.setImageResource(R.drawable.icon_confirm);
			status_txt.setTextColor(app.getResources().getColor(R.color.BtnTextColorY));
			status_txt.setBackgroundResource(R.drawable.rounded_back_ground_y);
			// The tag hands this row's object to the listener, which reads examineeId from it at
			// click time.
			status_txt.setTag(dy);
			String exam_target = "";

			// LEARNING shows TAKE and sends exam_target "O"; COMPLETION shows TAKE_FINISH and
			// sends "X".
			if(Util.chkNullData(status, Util.STATUS_LEARNING)) {
				status_txt.setText(app.getString(R.string.TAKE));
				exam_target = "O";
			} else if(Util.chkNullData(status, Util.STATUS_COMPLETION)) {
				status_txt.setText(app.getString(R.string.TAKE_FINISH));
				exam_target = "X";
			}

			final String finalExam_target = exam_target;
			status_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicValueObject target = (DynamicValueObject)v.getTag();
					String id = target.getString("examineeId");

					Intent intent;

					// An empty id and the literal text "null" both route to the exam list; only a
					// real id opens the exam itself with its extras.
					if ( true == Util.chkNull( id )  || Util.chkNullData(id, "null") ) {
						intent = new Intent(app, ExamListActivity.class);
					} else {
						intent = new Intent(app, ExamReadActivity.class);
						intent.putExtra( "id", id );
						intent.putExtra( "sub_url", "degree" );
						intent.putExtra( "my_target", "offline" );
						intent.putExtra("callbackId", ListAdapterOfflineReadExam.this.id);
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

		// Padding is set after the background change, because a background drawable with its own
		// padding replaces the view's padding.
		status_txt.setPadding(Function.dpToPx(app, 11), Function.dpToPx(app, 10), Function.dpToPx(app, 11), Function.dpToPx(app, 10));

		return convertView;
	}

	
}
