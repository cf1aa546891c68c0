/*
 * Binds each DynamicValueObject of a ListChunk to a lesson card in a grid: thumbnail, headers, new
 * tag, status label and colour, a progress bar for learners, title, points and a like button. The
 * like button toggles its heart icon, records the new state in the item, sends the change to the
 * server with the token and target, and shows the likes count that comes back. Changes are written
 * back into the same ListChunk entry, so a card redrawn after scrolling shows the latest state.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.R;

public class GridAdapter extends BaseAdapter {
    private ListChunk items = null;


    AppCompatActivity app;
    String token;
    String target;
    /**
     * token is sent with each like request, and target is passed to the server as sub_url.
     */
    public GridAdapter(ListChunk items,AppCompatActivity app, String token,String target) {
        this.items = items;
        this.app = app;
        this.token = token;
        this.target = target;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled view is reused as it is, so every field below is set on both branches of each
        // check; otherwise a value left from an earlier item would show through.
        if(convertView ==null){
            convertView = layoutInflater.inflate(R.layout.grid_view_adapter,parent,false);
        }
        LinearLayout linearLayout = convertView.findViewById(R.id.linearLayout);
        RelativeLayout progressLayout = convertView.findViewById(R.id.progressLayout); // 퍼센트를 뛰우는 레이아웃
        RelativeLayout progressLayoutWrap = convertView.findViewById(R.id.progressLayout_wrap); // 퍼센트를 수업대기로 뛰우는 레이아웃
        ImageView thumb = convertView.findViewById(R.id.temp_thumb);
        TextView header_text1 = convertView.findViewById(R.id.temp_header_text1);
        TextView status = convertView.findViewById(R.id.temp_status);
        TextView sub_title = convertView.findViewById(R.id.temp_sub_title);
        TextView title = convertView.findViewById(R.id.temp_title);
        final TextView bookmark = convertView.findViewById(R.id.temp_bookmark);
        final ImageView bookmark_btn = convertView.findViewById(R.id.temp_bookmark_btn);
        TextView point = convertView.findViewById(R.id.temp_point);

        // position is final so the click handler can later reach the same item through
        // items.getDVO(position).
        final DynamicValueObject item = items.getDVO(position);

        Glide.with(parent.getContext())
                .load(item.getString("temp_thumb"))
                .error(R.drawable.nodata)
                .into(thumb);

        header_text1.setText(item.getString("temp_header_text1"));

        // 레슨명 넣어주기 변수 이름 헤더2
        if(!Util.chkNull(item.getString("temp_header_text2"))){
            TextView header_text2 = convertView.findViewById(R.id.temp_header_text2);
            header_text2.setText(item.getString("temp_header_text2"));
        }else{
            ((TextView) convertView.findViewById(R.id.temp_header_text2)).setText("");
        }

        ImageView tag_new = convertView.findViewById(R.id.tag_new);
        if(Util.chkNullData(item.getString("temp_header_text3"),"true")){
            tag_new.setVisibility(View.VISIBLE);
        }else{
            tag_new.setVisibility(View.GONE);
        }

        // The status text must match one of three fixed values exactly. Any other text, including
        // a missing one that getString turns into "", shows STATUS_INCOMPLETE.
        if("학습대기".equals(item.getString("temp_status"))){
            status.setText(context.getResources().getString(R.string.lesson_wait));
        }else if("학습중".equals(item.getString("temp_status"))){
            status.setText(context.getResources().getString(R.string.STATUS_LEARNING));
        }else if("수료".equals(item.getString("temp_status"))){
            status.setText(context.getResources().getString(R.string.STATUS_COMPLETION));
        }else{
            status.setText(context.getResources().getString(R.string.STATUS_INCOMPLETE));
        }

        if("LEARNER".equals(item.getString("temp_progress"))){
            progressLayout.setVisibility(View.VISIBLE);
            progressLayoutWrap.setBackgroundResource(R.color.test);
            TextView progress_text = convertView.findViewById(R.id.temp_prog_text);
            // Learner rows need temp_rate as numeric text. The rate is truncated, so "87.9" shows
            // 87% and fills the bar to 87.
            Double rate= Double.valueOf(item.getString("temp_rate"));
            int progressCount = rate.intValue();
            progress_text.setText(progressCount+"%");
            ProgressBar progressBar = convertView.findViewById(R.id.temp_prog_grogress);
            progressBar.setProgress(progressCount);
        }else{
            progressLayout.setVisibility(View.INVISIBLE);
            progressLayoutWrap.setBackgroundResource(R.color.zxing_transparent);
        }
        // 학습중일 때 학습대기 -> 학습중으로 바꾸기 위해 삽입
        if("LEARNING".equals(item.getString("temp_statusVal"))){
            status.setBackgroundResource(R.color.mainBlue);
        }else{
            status.setBackgroundResource(R.color.learning_waiting);
        }

        if(Util.chkNullData(item.getString("temp_likes"),"true")){
            bookmark_btn.setImageResource(R.drawable.icon_heart);
        }else{
            bookmark_btn.setImageResource(R.drawable.icon_heart_idle);
        }


        // The click finds the current state by comparing the button's bitmap with the idle heart.
        // Idle becomes liked with request code 13; otherwise it becomes idle with code 14.
        // temp_likes in the item is updated to match.
        bookmark_btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Drawable drawableNo = app.getResources().getDrawable(R.drawable.icon_heart_idle);
                        Drawable drawableYes = app.getResources().getDrawable(R.drawable.icon_heart);
                        int likeCode=0;
                        if(Util.equalsBitmap(bookmark_btn,drawableNo)){
                            bookmark_btn.setImageDrawable(drawableYes);
                            likeCode=13;
                            items.getDVO(position).addValue("temp_likes","true");

                        }else{
                            bookmark_btn.setImageDrawable(drawableNo);
                            likeCode=14;
                            items.getDVO(position).addValue("temp_likes","false");
                        }

                        // The request carries only the item id and target. The result's "data"
                        // object must hold likesCount; an exception while reading it is printed
                        // and leaves the shown count as it was.
                        DynamicValueObject params = new DynamicValueObject();
                        params.addValue("id", item.getString("id")); //서버로 넘길것

                        params.addValue("sub_url", target); //서버로 넘길것

                        String strParam = Function.makeParam(params);

                        String result = Function.goNetwork(strParam, token, likeCode);
                        try {
                            DynamicValueObject dvo = Function.DynamicValueObjectJson(result, "data");
                            bookmark.setText(dvo.getString("likesCount"));
                            // Stores the new count in the item so the card shows it again after it
                            // is recycled.
                            items.getDVO(position).addValue("temp_likesCount",dvo.getString("likesCount"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        sub_title.setText(item.getString("temp_sub_title"));
        title.setText(item.getString("temp_title"));
        bookmark.setText(item.getString("temp_likesCount"));
        point.setText(item.getString("temp_point"));

        // Returns the linearLayout found inside the inflated view, not convertView itself.
        return linearLayout;
    }
}
