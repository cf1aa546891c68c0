/*
 * Turns each lesson record in a ListChunk into a list row with the lesson name, a status button, a
 * percentage and progress bar, and a content-type icon with a quantity or duration. Every getView
 * inflates a fresh row, which makeAdapterLayout then fills and wires. For the rate-based click
 * handlers, a tap sends degreeId, lessonId and languageId through NetWorkTask code 115 and waits
 * for the reply. The reply's content type then chooses the activity's playVideo, playPdf or
 * playWebView, while slide lessons that are not waiting go to the activity's SetSlideEvent
 * instead. Each built button is also added to the activity's static temp_arr, and a row may be
 * stored in its static temp_v.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravo.innischool_g.OnlineReadActivity;
import com.zalravo.innischool_g.R;
import com.zalravo.innischool_g.util.Http.NetWorkTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the auth token and both activity references so that click handlers can post requests and
 * start players long after the row was built.
 */
public class ListAdapterCoursesLessons extends BaseAdapter {
	private static final String TAG = "AdapterCoursesLessons";

	private ListChunk items = null;
	/**
	 * Gets one entry for every makeAdapterLayout call, so it grows each time a row is rebuilt
	 * rather than once per position.
	 */
	ArrayList<TextView> view_list = new ArrayList<TextView>();
    private OnlineReadActivity mActivity; // 액티비티 참조 변수
    private String mAuthToken;
    private AppCompatActivity app;
    TextView lesson_btns;
    /**
     * Passed unchanged to every playVideo call, and no code in this class assigns it, so it stays
     * true.
     */
    boolean isVideoFirst = true;

    public ListAdapterCoursesLessons(ListChunk items, String mAuthToken, OnlineReadActivity activity, AppCompatActivity app) {
        this.items = items;
        this.mAuthToken = mAuthToken;
        this.mActivity = activity;
        this.app = app;
    }

    /**
     * The recycled view is dropped, so a row never carries a listener or tag bound for another
     * position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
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
        convertView = inflater.inflate(R.layout.list_adapter_courses_lessons, parent, false);

     	return convertView;
    }

    public View makeAdapterLayout(View v, int i, ViewGroup p){
    	final View convertView = v;

    	LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.linearLayout);

        final DynamicValueObject dy = items.get(i);

        TextView lessons_name = (TextView)v.findViewById(R.id.lessons_name);

        LinearLayout tempLayout = (LinearLayout)v.findViewById(R.id.btn_layouts);
        // A name that is null, empty or at most 10 characters gets no minimum width, and a longer
        // one gets 110dp; for example an 11-character name gets 110dp.
        if(Util.chkNull(dy.getString("name")) || dy.getString("name").length() <= 10){
            tempLayout.setMinimumWidth(Function.dpToPx(app, 0));
        } else
            tempLayout.setMinimumWidth(Function.dpToPx(app, 110));

        // The status field holds a JSON object, and only its "value" text drives the button style
        // and is handed to playVideo.
        final String lessons_status = Function.JSONObjectString(dy.getString("status"),"value");

        lesson_btns = (TextView)v.findViewById(R.id.lesson_btns);

        view_list.add(lesson_btns);
        // The same button goes both into this adapter's list and into the activity's static list,
        // so the activity can reach buttons from every row built so far.
        OnlineReadActivity.temp_arr.add(lesson_btns);

        // LEARNING and INCOMPLETE show the same text but with different colours; any other status
        // keeps the layout's default look.
        if("LEARNING".equals(lessons_status)){
            lesson_btns.setText(app.getString(R.string.lesson_create3));
            lesson_btns.setTextColor(v.getContext().getResources().getColor(R.color.BtnTextColorY));
            lesson_btns.setBackgroundResource(R.drawable.rounded_back_ground_y);
        }else if("WAITING".equals(lessons_status)){
            lesson_btns.setText(app.getString(R.string.lesson_wait));
            lesson_btns.setTextColor(v.getContext().getResources().getColor(R.color.BtnTextColorN));
            lesson_btns.setBackgroundResource(R.drawable.rounded_back_ground_n);
        }else if("COMPLETION".equals(lessons_status)){
            lesson_btns.setText(app.getString(R.string.lesson_date3_create));
            lesson_btns.setTextColor(v.getContext().getResources().getColor(R.color.BtnTextColor_));
            lesson_btns.setBackgroundResource(R.drawable.rounded_back_ground_);
        }else if("INCOMPLETE".equals(lessons_status)){
            lesson_btns.setText(app.getString(R.string.lesson_create3));
            lesson_btns.setTextColor(v.getContext().getResources().getColor(R.color.BtnTextColorN));
            lesson_btns.setBackgroundResource(R.drawable.rounded_back_ground_n);
        }

        // Set after setBackgroundResource, because setting a background can replace the view's
        // padding with the drawable's own padding.
        lesson_btns.setPadding(Function.dpToPx(app, 11), Function.dpToPx(app, 10), Function.dpToPx(app, 11), Function.dpToPx(app, 10));

        final TextView lessons_rate_text = (TextView)v.findViewById(R.id.lessons_rate_text);
        int rate = 0;
        // The rate stays 0 when the check against the text "null" passes; otherwise it is read as
        // an int, and that one number drives the label, the progress bar and which click handler
        // is attached.
        if(!Util.chkNullData(dy.getString("rate"),"null"))
            rate = dy.getIntValue("rate");
        lessons_rate_text.setText(rate + "%");

        final String contentDirection = Function.JSONObjectString(dy.getString("contentDirection"), "value");

        // The first entry of the languages array has its id stored back into the record as "lang",
        // which the rate 0 handler uses as a fallback; a parse failure only prints the stack trace
        // and leaves "lang" unset.
        try {
            JSONArray lang = new JSONArray(dy.getString("languages"));
            if(lang.length() > 0){
                dy.addValue("lang", lang.getJSONObject(0).getString("id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The handler depends on the rate: 0 gets the full handler, 1 to 99 gets the video-only
        // handler, and 100 gets the full handler with a different language fallback. For example,
        // a rate of 45 takes the middle branch. A rate below 0 or above 100 gets none of these
        // handlers.
        if(rate == 0){
        	lesson_btns.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    // The activity is told about the tapped button before the request is sent.
                    OnlineReadActivity.lesson_btnsSetEnabled(view);

                    String degreeId = dy.getString("degreeId");
                    String lessonId = dy.getString("id");
                    String languageId = dy.getString("languageId");
                    // A missing languageId, or the text "null", falls back to the record's "lang",
                    // and to "en" when that is empty as well.
                    if(languageId == null || languageId.equals("null")){
                        if(!Util.chkNull(dy.getString("lang"))){
                            languageId = dy.getString("lang");
                        } else{
                            languageId = "en";
                        }
                    }

					String data = "";

					JSONObject json_nodes = new JSONObject();
					try {
						// If building the JSON fails, data stays "" and the request is still sent
						// with an empty body.
						data = json_nodes.put("degreeId", degreeId).put("lessonId", lessonId).put("languageId", languageId).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						NetWorkTask netWorkTask = new NetWorkTask(data, mAuthToken, 115);
						// get() waits on the click thread until the task returns its response
						// string.
						String json = netWorkTask.execute().get();

						// A null response does nothing further, although the activity was already
						// told about the tap.
						if(json != null) {
                            JSONObject obj = new JSONObject(json);
                            obj = obj.getJSONObject("data");

                            String type = obj.getJSONObject("type").getString("value");
                            String direction = obj.getJSONObject("direction").getString("value");
                            boolean leftToRight = "HORIZONTAL".equals(direction);

                            // Any type other than VIDEO, PDF, INTERACTIVE_HTML or URL is ignored;
                            // a missing key or bad JSON throws, and the catch below only logs it.
                            if(type.equals("VIDEO")){
                                JSONObject mp4Data = obj.getJSONObject("mp4");

                                mActivity.playVideo(mp4Data, degreeId, lessonId, languageId, lessons_status, mAuthToken, isVideoFirst, contentDirection);

                                // temp_v is set to this row only after playVideo has been called,
                                // and only for video.
                                OnlineReadActivity.temp_v = convertView;
                            }else if(type.equals("PDF")){
                                JSONObject fileData = obj.getJSONObject("file");
                                mActivity.playPdf(fileData, degreeId, lessonId, languageId, contentDirection);
                            }else if(type.equals("INTERACTIVE_HTML") || type.equals("URL")){
                                mActivity.playWebView(obj.getString("url"), degreeId, lessonId, languageId, contentDirection);
                            }
                        }
					} catch (Exception e) {
						Log.d(TAG, String.valueOf(e));
					}


        		}
        	});
        }else if(rate > 0 && rate < 100){
            // Partly watched lessons only react to a VIDEO response, and languageId is sent as
            // stored, with no fallback.
            lesson_btns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnlineReadActivity.lesson_btnsSetEnabled(view);

                    String degreeId = dy.getString("degreeId");
                    String lessonId = dy.getString("id");
                    String languageId = dy.getString("languageId");

                    String data = "";

                    JSONObject json_nodes = new JSONObject();
                    try {
                        data = json_nodes.put("degreeId", degreeId).put("lessonId", lessonId).put("languageId", languageId).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        NetWorkTask netWorkTask = new NetWorkTask(data, mAuthToken, 115);
                        String json = netWorkTask.execute().get();

                        if(json != null) {
                            JSONObject obj = new JSONObject(json);
                            obj = obj.getJSONObject("data");

                            String type = obj.getJSONObject("type").getString("value");
                            String direction = obj.getJSONObject("direction").getString("value");
                            boolean leftToRight = "HORIZONTAL".equals(direction);

                            if (type.equals("VIDEO")) {
                                JSONObject mp4Data = obj.getJSONObject("mp4");

                                mActivity.playVideo(mp4Data, degreeId, lessonId, languageId, lessons_status, mAuthToken, isVideoFirst, contentDirection);
                                OnlineReadActivity.temp_v = convertView;
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, String.valueOf(e));
                    }
                }
            });
        }else if(rate == 100){
            lesson_btns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnlineReadActivity.lesson_btnsSetEnabled(view);

                    String degreeId = dy.getString("degreeId");
                    String lessonId = dy.getString("id");
                    String languageId = dy.getString("languageId");
                    if(languageId == null || languageId.equals("null")){
                        // Completed lessons fall back to "ko" instead of the record's "lang".
                        languageId = "ko";
                    }

                    String data = "";

                    JSONObject json_nodes = new JSONObject();
                    try {
                        data = json_nodes.put("degreeId", degreeId).put("lessonId", lessonId).put("languageId", languageId).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        NetWorkTask netWorkTask = new NetWorkTask(data, mAuthToken, 115);
                        String json = netWorkTask.execute().get();

                        if(json != null) {
                            JSONObject obj = new JSONObject(json);
                            obj = obj.getJSONObject("data");

                            String type = obj.getJSONObject("type").getString("value");
                            String direction = obj.getJSONObject("direction").getString("value");
                            boolean leftToRight = "HORIZONTAL".equals(direction);

                            if(type.equals("VIDEO")){
                                JSONObject mp4Data = obj.getJSONObject("mp4");

                                mActivity.playVideo(mp4Data, degreeId, lessonId, languageId, lessons_status, mAuthToken, isVideoFirst, contentDirection);
                                OnlineReadActivity.temp_v = convertView;
                            }else if(type.equals("PDF")){
                                JSONObject fileData = obj.getJSONObject("file");
                                mActivity.playPdf(fileData, degreeId, lessonId, languageId, contentDirection);
                            }else if(type.equals("INTERACTIVE_HTML") || type.equals("URL")){
                                mActivity.playWebView(obj.getString("url"), degreeId, lessonId, languageId, contentDirection);
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, String.valueOf(e));
                    }
                }
            });

        }

        ProgressBar lessons_rate_bar = (ProgressBar)v.findViewById(R.id.lessons_rate_bar);
        // The bar gets the same rate that chose the click handler.
        lessons_rate_bar.setProgress(rate);

        final String status = Function.JSONObjectString(dy.getString("status"),"value");
        final String contentType = Function.JSONObjectString(dy.getString("contentType"),"value");

        ImageView lesson_icons = (ImageView)v.findViewById(R.id.lesson_icons);
        TextView lesson_icons_text = (TextView)v.findViewById(R.id.lesson_icons_text);
        // Starts as the raw quantity; only the VIDEO branch below reformats it.
        lesson_icons_text.setText(dy.getString("contentQuantity"));

        if(Util.chkNullData(contentType,"VIDEO")){
            // The quantity is taken as seconds, split into minutes and seconds and zero-padded:
            // 125 becomes "02:05", and 3725 becomes "62:05" because hours are not split out. A
            // non-numeric quantity throws from getView.
            Double seconds = Double.parseDouble(dy.getString("contentQuantity"));
            int min = (int) (seconds / 60);
            int sec = (int) (seconds % 60);
            String mm = min < 10 ? "0" + min : String.valueOf(min);
            String ss = sec < 10 ? "0" + sec : String.valueOf(sec);
            lesson_icons_text.setText(mm + ":" + ss);
            lesson_icons.setImageDrawable(p.getResources().getDrawable(R.drawable.lesson_video));
        }else if(Util.chkNullData(contentType,"SLIDE")){
            lesson_icons.setImageDrawable(p.getResources().getDrawable(R.drawable.lesson_picture));
            // 대기 상태가 아닐 때만
            if(!Util.chkNullData(status,Util.STATUS_WAITING)){
                dy.addValue("token", mAuthToken);
                lesson_btns.setTag(dy);
                // Unlike the video path, this sets temp_v when the row is built, not when it is
                // tapped.
                OnlineReadActivity.temp_v = convertView;
                lesson_btns.setOnClickListener(new SetSlideEvent());
            }

        }else if(Util.chkNullData(contentType,"PDF")){
            lesson_icons.setImageDrawable(p.getResources().getDrawable(R.drawable.lesson_pdf));
        }else if(Util.chkNullData(contentType,"URL")){
            lesson_icons.setImageDrawable(p.getResources().getDrawable(R.drawable.lesson_html));
            // Web content has no quantity to show, so the text is hidden.
            lesson_icons_text.setVisibility(View.GONE);
        }else if(Util.chkNullData(contentType,"INTERACTIVE_HTML")){
            lesson_icons.setImageDrawable(p.getResources().getDrawable(R.drawable.lesson_html));
            lesson_icons_text.setVisibility(View.GONE);
        }else if(Util.chkNullData(contentType,"EXAM_PAPER")){
            // Exam papers reuse the video icon but keep the raw quantity text, because only the
            // VIDEO branch formats it as a time.
            lesson_icons.setImageDrawable(p.getResources().getDrawable(R.drawable.lesson_video));
        }

        // With zero or one item, the only row's divider is hidden.
        if(getCount() < 2){
            v.findViewById(R.id.under_line).setVisibility(View.GONE);
        }

        lessons_name.setText(Util.stringCut(15, dy.getString("name")));

        lessons_name.setText(dy.getString("name"));


        View under_line = v.findViewById(R.id.under_line);
        // Only the last row hides its divider; for example, with 5 items the row at position 4 has
        // none.
        if(i == this.getCount() - 1){
            under_line.setVisibility(View.GONE);
        } else{
            under_line.setVisibility(View.VISIBLE);
        }

    	return v;
    }


    /**
     * Gets the record from the button's tag, so it carries the id data and the token added when
     * the row was built.
     */
    class SetSlideEvent implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            OnlineReadActivity.lesson_btnsSetEnabled(view);
            DynamicValueObject item = (DynamicValueObject)view.getTag();
            mActivity.SetSlideEvent(app, item);
        }
    }

    private void intentBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		app.startActivity(intent);
	}
}
