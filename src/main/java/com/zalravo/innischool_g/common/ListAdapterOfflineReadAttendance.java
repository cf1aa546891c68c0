/*
 * Shows attendance rows, each with a name, a timestamp, two status badges taken from the row's
 * attendanceStatus value, and a QR button that starts a barcode scan. getView inflates a row only
 * when no view is recycled, then hands it to makeAdapterLayout, which restyles both badges and the
 * button on every bind. The QR button is live only for today's row in a learner adapter when the
 * row is not marked on both badges. Its click stores the row's idx and its three status views in
 * static fields of OfflineReadActivity, then starts the scan through IntentIntegrator with
 * ZxingActivity as the capture screen.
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

import com.zalravo.innischool_g.OfflineReadActivity;
import com.zalravo.innischool_g.R;
import com.google.zxing.integration.android.IntentIntegrator;

public class ListAdapterOfflineReadAttendance extends BaseAdapter {
	private ListChunk items = null;
	private AppCompatActivity app;
	private DynamicValueObject learning_dy = null;
	/**
	 * These fields are overwritten on every bind, so they point at the badges of the row bound
	 * last; the click handler looks them up again from its own row.
	 */
	TextView status_start, status_end;
	/**
	 * isStartMarked and isEndMarked are recomputed for every bound row, so they hold the values of
	 * the row bound most recently.
	 */
	boolean isStartMarked = false, isEndMarked = false;
	/**
	 * Set once per adapter; a QR button can become live only when this is true.
	 */
	boolean isLearnertype;

	public ListAdapterOfflineReadAttendance(ListChunk items, DynamicValueObject learning_dy, AppCompatActivity app, boolean isLearnertype) {
		this.items = items;
		this.learning_dy = learning_dy;
		this.app = app;
		this.isLearnertype = isLearnertype;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Context ctx = parent.getContext();
		ViewGroup container = parent;
		if(convertView==null){
			// The row is inflated against parent without attaching, so it gets the parent's layout
			// params while the ListView still adds it itself.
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
		conView = inflater.inflate(R.layout.list_adapter_offline_read_attendance,  parent, false );

		return conView;
	}


	public View makeAdapterLayout(final View convertView, int position, ViewGroup parent){
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
		DynamicValueObject dy = items.get(position);
		final DynamicValueObject finalDy = dy;

		// CUSTOM HOLDER CODE BEGIN /////////////
		TextView attend_name = (TextView) convertView.findViewById(R.id.attend_name);
		attend_name.setText(dy.getString("name"));

		TextView attend_day = (TextView) convertView.findViewById(R.id.attend_day);
		// day must hold a numeric string, since Long.parseLong throws NumberFormatException
		// otherwise; the same value is formatted again below as yyyyMMdd for the today check.
		attend_day.setText(Util.LongChagneDate(Long.parseLong(dy.getString("day")), "yyyy.MM.dd HH:mm:ss"));

		String status = Function.JSONObjectString(dy.getString("attendanceStatus"), "value");
		status_start = (TextView)convertView.findViewById(R.id.status_start);
		status_end = (TextView)convertView.findViewById(R.id.status_end);
		// The start badge is marked for ATTENDANCE or EARLY_LEAVE and the end badge for ATTENDANCE
		// or BEING_LATE. ATTENDANCE marks both, EARLY_LEAVE only the start, BEING_LATE only the
		// end, and any other value neither.
		if (Util.chkNullData(status, "ATTENDANCE") || (Util.chkNullData(status, "EARLY_LEAVE"))) {
			status_start.setTextColor(app.getResources().getColor(R.color.BtnStockY));
			status_start.setBackgroundResource(R.drawable.rounded_stok2);
			isStartMarked = true;
		}
		else {
			status_start.setTextColor(app.getResources().getColor(R.color.BtnTextColorN));
			status_start.setBackgroundResource(R.drawable.rounded_back_ground_n);
			isStartMarked = false;
		}

		if (Util.chkNullData(status, "ATTENDANCE") || (Util.chkNullData(status, "BEING_LATE"))) {
			status_end.setTextColor(Color.parseColor("#f15d6d"));
			status_end.setBackgroundResource(R.drawable.rounded_stok3);
			isEndMarked = true;
		}
		else {
			status_end.setTextColor(app.getResources().getColor(R.color.BtnTextColorN));
			status_end.setBackgroundResource(R.drawable.rounded_back_ground_n);
			isEndMarked = false;
		}

		int index = 0;
		final TextView status_qr = (TextView)convertView.findViewById(R.id.status_qr);
		String day = Util.LongChagneDate(Long.parseLong(dy.getString("day")),"yyyyMMdd");
		String toDay = Util.getToday();

		// 조건에 맞지 않으면 QR 버튼 감추기
		if (!Function.statusCompare(learning_dy, app.getString(R.string.lesson_list_date))) {
			status_qr.setVisibility(View.GONE);
		}

		// Example: today's row with EARLY_LEAVE in a learner adapter has only the start marked, so
		// the button turns live. The same row with ATTENDANCE is marked on both badges and stays
		// inactive.
		if (Util.chkNullData(day,toDay) && isLearnertype && !(isStartMarked && isEndMarked)) {
			status_qr.setTextColor(app.getResources().getColor(R.color.BtnTextColorY));
			status_qr.setBackgroundResource(R.drawable.rounded_back_ground_y);

			// The position is stored on the button's tag, read back on click through
			// String.valueOf and parseInt, and sent as the scan's "index" extra.
			index = position;
			status_qr.setTag(index);
			status_qr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The badges are looked up again from this row's captured view, because the
					// adapter fields may by now hold another row's badges.
					status_start = (TextView)convertView.findViewById(R.id.status_start);
					status_end = (TextView)convertView.findViewById(R.id.status_end);
					OfflineReadActivity.idx = finalDy.getIntValue("idx");
					OfflineReadActivity.status_start = status_start;
					OfflineReadActivity.status_end = status_end;
					OfflineReadActivity.status_qr = status_qr;
					int index = Integer.parseInt(String.valueOf(v.getTag()));

					IntentIntegrator integrator = new IntentIntegrator(app);
					// All static fields are assigned before initiateScan, so they are already set
					// when the scan screen opens.
					ZxingActivity.target = true;
					integrator.setCaptureActivity(ZxingActivity.class);
					integrator.setOrientationLocked(false);
					integrator.addExtra("index", index);
					integrator.initiateScan();

				}
			});
		} else {
			status_qr.setTextColor(app.getResources().getColor(R.color.BtnTextColorN));
			status_qr.setBackgroundResource(R.drawable.rounded_back_ground_n);
			// Clearing the listener stops a recycled row from keeping the live click handler of an
			// earlier row.
			status_qr.setOnClickListener(null);
		}

		// Padding is applied after the background change, because a background drawable with its
		// own padding replaces the view's padding.
		status_qr.setPadding(Function.dpToPx(app, 11), Function.dpToPx(app, 10), Function.dpToPx(app, 11), Function.dpToPx(app, 10));

		return convertView;
	}

	
}
