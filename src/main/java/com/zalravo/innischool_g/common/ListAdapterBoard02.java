/*
 * Binds board records from a ListChunk into rows of list_view_adapter_board02, inflating a row
 * only when the ListView offers none to reuse. makeAdapterLayout shows a divider for a null
 * record; otherwise it sets category and subject and then follows target into notice or event
 * formatting. Event rows open NextClass on tap, passing the menu identifier and the record id. The
 * optional top argument names the one position that shows a marker line.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravo.innischool_g.R;

public class ListAdapterBoard02 extends BaseAdapter {

    private ListChunk items = null;
    AppCompatActivity app;
    String identifier;
    /**
     * Target activity for the event-row click intent.
     */
    Class NextClass;
    /**
     * -1 means no marker row; the six-argument constructor sets a real position.
     */
    int topSize = -1;
    /**
     * Selects the notice or event branch in makeAdapterLayout; other values get no extra
     * formatting.
     */
    String target;

    public ListAdapterBoard02(ListChunk listChunk, AppCompatActivity app, String identifier, Class nextClass, String target) {
        this.items = listChunk;
        this.app = app;
        this.identifier = identifier;
        NextClass = nextClass;
        this.target = target;
    }

    public ListAdapterBoard02(ListChunk listChunk, AppCompatActivity app, String identifier, Class nextClass, String target,int top) {
        this.items = listChunk;
        this.app = app;
        this.identifier = identifier;
        NextClass = nextClass;
        this.target = target;
        this.topSize = top;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        View BinderView = null;

        // Reused rows still hold the state of the row they last showed, which is why each branch
        // below sets visibility explicitly.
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
        // Inflating with the parent but without attaching gives correct layout params and leaves
        // adding the row to the ListView.
        view = inflater.inflate(R.layout.list_view_adapter_board02, parent, false);
        return view;
    }

    public View makeAdapterLayout(View view, int position,ViewGroup parent) {
        DynamicValueObject dvo = this.items.getDVO(position);
        LinearLayout LayoutView = (LinearLayout) view.findViewById(R.id.linearLayout);
        TextView board_type = (TextView) view.findViewById(R.id.board_type);
        TextView board_contents = (TextView) view.findViewById(R.id.board_contents);
        TextView board_category = (TextView) view.findViewById(R.id.board_category);
        TextView board_period = (TextView) view.findViewById(R.id.board_period);
        ImageView board_new = (ImageView) view.findViewById(R.id.board_new);

        View boardLine = view.findViewById(R.id.boardLine);
        LinearLayout linBoard = (LinearLayout)view.findViewById(R.id.linBoard);

        // No record at this position: only the divider line is shown, and binding stops here.
        if(dvo==null){
            linBoard.setVisibility(View.GONE);
            boardLine.setVisibility(View.VISIBLE);
            return view;
        }

        // Restores the content layout in case this view was last used as a divider.
        linBoard.setVisibility(View.VISIBLE);
        boardLine.setVisibility(View.GONE);

        // Both fields are nested JSON strings and must be parsed before their text and subject can
        // be read.
        DynamicValueObject category = Function.DynamicValueObjectJson(dvo.getString("category"));
        DynamicValueObject contents = Function.DynamicValueObjectJson(dvo.getString("contents"));

        board_category.setText(category.getString("text"));
        board_contents.setText(Util.stringCut(10,contents.getString("subject")));

        // Rows without a register time hide type and badge and show no period. A present time must
        // parse as a long, or parseLong throws.
        if(Util.chkNullData(target,Util.BOARD_NOTICE)==true){
            // The register time is read through auditor, then register, then time, each step
            // parsing a JSON string.
            String time = Function.JSONObjectString(Function.JSONObjectString(dvo.getString("auditor"), "register"), "time");
            if(Util.chkNull(time)==false) {
                board_category.setText(category.getString("text"));
                // The fixed and highlight flags must equal "true" to show the type label and the
                // new badge respectively.
                if (Util.chkNullData(dvo.getString("fixed"), "true")) {
                    board_type.setVisibility(View.VISIBLE);
                } else {
                    board_type.setVisibility(View.GONE);
                }

                if (Util.chkNullData(dvo.getString("highlight"), "true")) {
                    board_new.setVisibility(View.VISIBLE);
                } else {
                    board_new.setVisibility(View.GONE);
                }


                board_period.setText(Util.LongChagneDate(Long.parseLong(time), "yyyy.MM.dd"));
            } else {
                // A missing time clears type, badge and period so stale values from reuse do not
                // show.
                board_type.setVisibility(View.GONE);
                board_new.setVisibility(View.GONE);
                board_period.setText("");
            }

        }else if(Util.chkNullData(target,Util.BOARD_EVENT)==true){

            // For events, the category slot holds the actions_date label instead of the record's
            // category.
            board_category.setText(app.getString(R.string.actions_date));

            DynamicValueObject eventPeriod = Function.DynamicValueObjectJson(dvo.getString("eventPeriod"));

            // Both bounds are parsed as longs; a missing or non-numeric value throws here.
            long start_info = Long.parseLong(eventPeriod.getString("start"));

            long end_info = Long.parseLong(eventPeriod.getString("end"));

            // Yields "start ~ end", both in yyyy.MM.dd.
            board_period.setText(Util.LongChagneDate(start_info, "yyyy.MM.dd") + " ~ " + Util.LongChagneDate(end_info, "yyyy.MM.dd"));

            board_type.setText(Function.JSONObjectString(eventPeriod.getString("status"),"text"));
            // The background depends on Function.statusCompare: BtnBackgroundY when it returns
            // true, BtnBackgroundN otherwise.
            if(Function.statusCompare(eventPeriod)==true){
                board_type.setBackgroundColor(app.getResources().getColor(R.color.BtnBackgroundY));
            }else{
                board_type.setBackgroundColor(app.getResources().getColor(R.color.BtnBackgroundN));
            }
            board_type.setVisibility(View.VISIBLE);

            String status = Function.JSONObjectString(eventPeriod.getString("status"),"value");
            // Checked after the colour above, so before-date and after-date statuses always
            // override it with BtnBackgroundN.
            if(Util.chkNullData(status,Util.BOARD_EVENT_BEFORE_DATE)==true||
                    Util.chkNullData(status,Util.BOARD_EVENT_AFTER_DATE)==true){
                board_type.setBackgroundColor(app.getResources().getColor(R.color.BtnBackgroundN));
            }

            if(Util.chkNullData(dvo.getString("highlight"),"true")==true){
                board_new.setVisibility(View.VISIBLE);
            }else{
                board_new.setVisibility(View.GONE);
            }

            LinearLayout board_linear_layout = (LinearLayout)view.findViewById(R.id.board_linear_layout);
            ImageView service_detail = (ImageView)view.findViewById(R.id.service_detail);
            // The listener reads the record back from the view's tag, so it sends the id of
            // whatever record was bound to this row most recently.
            board_linear_layout.setTag(dvo);
            board_linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicValueObject mvo = (DynamicValueObject) view.getTag();
                    Intent intent = new Intent(app, NextClass);
                    intent.putExtra("identifier", identifier); //해당하는메뉴의 경로를 전송한다.
                    intent.putExtra("id",mvo.getString("id"));
                    app.startActivity(intent);
                }
            });
        }

        View check_line = view.findViewById(R.id.view);
        // Example: top 0 marks only the first row; the default -1 never matches, so no row is
        // marked.
        if(topSize!=-1 && topSize==position){
            check_line.setVisibility(View.VISIBLE);
        }else{
            check_line.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
