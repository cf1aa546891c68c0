/*
 * Fills a ListView of courses from a ListChunk, each row showing the course name, a summary and a
 * nested list of lessons. getView reuses or inflates list_adapter_courses, and makeAdapterLayout
 * binds it. The lessons get their own ListAdapterCoursesLessons, given the auth token and both
 * activities, and the nested list is sized after its adapter is set.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravo.innischool_g.OnlineReadActivity;
import com.zalravo.innischool_g.R;

public class ListAdapterCourses extends BaseAdapter {

    private ListChunk items = null;
    /**
     * Used here only to pass on to each lesson adapter.
     */
    private String mAuthToken;
    private OnlineReadActivity mActivity;
    private AppCompatActivity app;

    public ListAdapterCourses(ListChunk listChunk, String mAuthToken, OnlineReadActivity activity, AppCompatActivity app) {
        this.items = listChunk;
        this.mAuthToken = mAuthToken;
        this.mActivity = activity;
        this.app = app;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        View BinderView = null;

        // A recycled row is refilled; a new one is inflated only when none is offered.
        if (view == null) {
            BinderView = chkApadpterView(view, context, parent);
        } else {
            BinderView = view;
        }

        return makeAdapterLayout(BinderView, position,parent);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public View chkApadpterView(View view, Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.list_adapter_courses, parent, false);
        return view;
    }

    public View makeAdapterLayout(View view, int position,ViewGroup parent) {

        DynamicValueObject coursesDvo = new DynamicValueObject();
        LinearLayout LayoutView = (LinearLayout) view.findViewById(R.id.linearLayout);
        ListAdapterCoursesLessons lessons = null;
        // Items are expected to be DynamicValueObject records, or this line throws
        // ClassCastException.
        DynamicValueObject dvo = this.items.get(position);
        String id = dvo.getString("id");
        // lessons and learnInfo are JSON strings in the course record, each parsed into its own
        // ListChunk.
        ListChunk lessonsListChunk = Function.ListChunkJson(dvo.getString("lessons"));
        ListChunk learnInfoListChunk = Function.ListChunkJson(dvo.getString("learnInfo"));

        TextView read_courses_name = (TextView)view.findViewById(R.id.read_courses_name);
        read_courses_name.setText(dvo.getString("name"));
        TextView courses_summary = (TextView)view.findViewById(R.id.read_courses_summary);
        // Only the first learnInfo entry supplies the summary.
        courses_summary.setText(learnInfoListChunk.getDVO(0).getString("summary"));

        ListView courses_lessons_listView = (ListView)view.findViewById(R.id.courses_lessons_listView);
        // A new lesson adapter is made on every bind, so a recycled row never keeps the previous
        // course's lessons.
        lessons = new ListAdapterCoursesLessons(lessonsListChunk,mAuthToken,mActivity, app);
        courses_lessons_listView.setAdapter(lessons);
        // Runs after setAdapter so the sizing sees this course's lessons rather than the ones the
        // view held before.
        Util.setListViewHeightBasedOnItems(courses_lessons_listView,0);



        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
