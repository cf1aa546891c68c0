/*
 * Fills a ListView with board rows taken from a ListChunk of records. getView refills a recycled
 * row or inflates list_view_adapter_board, then makeAdapterLayout binds it, and a null record
 * becomes a bare divider. The target string chooses notice or event formatting. Only event rows
 * get a click handler, which starts NextClass with the identifier and the record id. topSize, when
 * not -1, marks one position with an extra line.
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

public class ListAdapterBoard extends BaseAdapter {

    private ListChunk items = null;
    AppCompatActivity app;
    String identifier;
    /**
     * Activity class started when an event row is tapped.
     */
    Class NextClass;
    /**
     * Position that shows the check_line marker; -1, kept by the five-argument constructor, marks
     * no row.
     */
    int topSize = -1;
    /**
     * Matched against Util.BOARD_NOTICE and Util.BOARD_EVENT; any other value fills only category
     * and subject.
     */
    String target;

    public ListAdapterBoard(ListChunk listChunk, AppCompatActivity app, String identifier, Class nextClass, String target) {
        this.items = listChunk;
        this.app = app;
        this.identifier = identifier;
        NextClass = nextClass;
        this.target = target;
    }

    public ListAdapterBoard(ListChunk listChunk, AppCompatActivity app, String identifier, Class nextClass, String target,int top) {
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

        // A recycled row keeps whatever visibility and text it last had, so makeAdapterLayout has
        // to set every view its branch uses.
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
        // attachToRoot is false so the parent's layout params apply while the ListView itself adds
        // the row.
        view = inflater.inflate(R.layout.list_view_adapter_board, parent, false);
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

        // A position without a record is drawn as a divider: the content block is hidden,
        // boardLine is shown, and nothing else is bound.
        if(dvo==null){
            linBoard.setVisibility(View.GONE);
            boardLine.setVisibility(View.VISIBLE);
            return view;
        }

        // Clears the divider state a recycled row may carry.
        linBoard.setVisibility(View.VISIBLE);
        boardLine.setVisibility(View.GONE);

        // category and contents arrive as JSON strings inside the record and are parsed before
        // their text and subject are read.
        DynamicValueObject category = Function.DynamicValueObjectJson(dvo.getString("category"));
        DynamicValueObject contents = Function.DynamicValueObjectJson(dvo.getString("contents"));

        board_category.setText(category.getString("text"));
        board_contents.setText(Util.stringCut(10,contents.getString("subject")));

        // Only rows with a register time show type, badge and period. The time must be a numeric
        // value, since parseLong throws on anything else.
        if(Util.chkNullData(target,Util.BOARD_NOTICE)==true){
            // The time sits two levels deep: auditor holds register, which holds time, and each
            // level is read as JSON.
            String time = Function.JSONObjectString(Function.JSONObjectString(dvo.getString("auditor"), "register"), "time");
            if(Util.chkNull(time)==false) {
                board_category.setText(category.getString("text"));
                // The type label shows only when fixed is "true" and the badge only when highlight
                // is "true"; otherwise each is hidden so a reused row loses its old marks.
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
                board_type.setVisibility(View.GONE);
                board_new.setVisibility(View.GONE);
                board_period.setText("");
            }

        }else if(Util.chkNullData(target,Util.BOARD_EVENT)==true){

            // Event rows replace the category text set above with the actions_date string.
            board_category.setText(app.getString(R.string.actions_date));

            DynamicValueObject eventPeriod = Function.DynamicValueObjectJson(dvo.getString("eventPeriod"));

            // start and end must be numeric strings, or parseLong throws NumberFormatException and
            // the bind fails.
            long start_info = Long.parseLong(eventPeriod.getString("start"));

            long end_info = Long.parseLong(eventPeriod.getString("end"));

            board_period.setText(Util.LongChagneDate(start_info, "yyyy.MM.dd")  + " ~ " +Util.LongChagneDate(end_info, "yyyy.MM.dd"));

            board_type.setText(Function.JSONObjectString(eventPeriod.getString("status"),"text"));
            // The Y colour is used when Function.statusCompare returns true, and N otherwise.
            if(Function.statusCompare(eventPeriod)==true){
                board_type.setBackgroundColor(app.getResources().getColor(R.color.BtnBackgroundY));
            }else{
                board_type.setBackgroundColor(app.getResources().getColor(R.color.BtnBackgroundN));
            }
            board_type.setVisibility(View.VISIBLE);

            String status = Function.JSONObjectString(eventPeriod.getString("status"),"value");
            // This runs after the colour choice, so a before-date or after-date status always ends
            // on the N colour, whatever statusCompare returned.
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
            // The record rides on the tag, and the listener reads it back from the clicked view,
            // so the id it sends is the one bound last to this row.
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
        // Example: with top 2, only the row at position 2 shows the line; with the default -1, no
        // row does.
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
