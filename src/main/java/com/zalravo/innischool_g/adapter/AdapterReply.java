package com.zalravo.innischool_g.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.OnlineReadActivity;
import com.zalravo.innischool_g.R;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

/**
 * 강의 댓글 목록. Each row is one comment of request 117; its answers are the rows after it. Answer
 * calls the activity's readyRereply (the activity then sends 121); delete (119), report (120)
 * and like/unlike (122) are sent from here, and the list is then reloaded by the activity's
 * settingReply.
 *
 * Row keys: id, parentId (null for a comment, the comment's id for an answer), contents,
 * auditor.register{name, time}, images[{resourceUri}], likes ("true" when the user likes it),
 * likesCount, mine ("true" for the user's own comment), isReplying ("1" while the user is
 * answering this comment; set by the activity).
 */
public class AdapterReply extends BaseAdapter {
    private ListChunk items = null;
    OnlineReadActivity app;

    public AdapterReply(OnlineReadActivity app, ListChunk items) {
        this.app = app;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void setItem(int position, DynamicValueObject item) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_adapter_reply, parent, false);
        }

        final DynamicValueObject item = items.getDVO(position);
        setComment(convertView, item);

        // 답글 중인 댓글 표시
        if (Util.chkNullData(item.getString("isReplying"), "1")) {
            convertView.setBackgroundResource(R.color.tabMainOffLine);
        } else {
            convertView.setBackgroundResource(R.color.colorffffff);
        }

        // An answer (a row with a parentId) follows its comment, indented and without its own
        // answer button.
        TextView rereply = (TextView) convertView.findViewById(R.id.reply_rereply_btn);
        boolean isAnswer = !Util.chkNull(item.getString("parentId")) && !Util.chkNullData(item.getString("parentId"), "null");
        int left = Function.dpToPx(context, isAnswer ? 45 : 15);
        convertView.setPadding(left, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        rereply.setVisibility(isAnswer ? View.GONE : View.VISIBLE);
        // 답글 달기
        rereply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.readyRereply(item.getString("id"), position);
            }
        });

        return convertView;
    }

    /**
     * Fills writer, date, text, images and the like/delete/report buttons of one comment.
     */
    private void setComment(View v, final DynamicValueObject comment) {
        Context context = v.getContext();

        DynamicValueObject auditor = Function.DynamicValueObjectJson(comment.getString("auditor"));
        DynamicValueObject register = Function.DynamicValueObjectJson(auditor.getString("register"));
        ((TextView) v.findViewById(R.id.reply_name)).setText(register.getString("name"));
        ((TextView) v.findViewById(R.id.reply_date)).setText(Util.LongChagneDate(Long.parseLong(register.getString("time")), "yyyy.MM.dd HH:mm"));
        ((TextView) v.findViewById(R.id.reply_contents)).setText(comment.getString("contents"));

        // 첨부 이미지
        LinearLayout images = (LinearLayout) v.findViewById(R.id.reply_images);
        images.removeAllViews();
        ListChunk imageList = new ListChunk();
        if (!Util.chkNull(comment.getString("images"))) {
            imageList = Function.ListChunkJson(comment.getString("images"));
        }
        for (int i = 0; i < imageList.size(); i++) {
            ImageView img = new ImageView(context);
            int size = Function.dpToPx(context, 80);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = Function.dpToPx(context, 5);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context)
                    .load(imageList.getDVO(i).getString("resourceUri"))
                    .error(R.drawable.nodata)
                    .into(img);
            images.addView(img);
        }
        images.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.GONE);

        // 좋아요
        final boolean like = Util.chkNullData(comment.getString("likes"), "true");
        ImageView likeBtn = (ImageView) v.findViewById(R.id.reply_like_btn);
        likeBtn.setImageResource(like ? R.drawable.icon_heart : R.drawable.icon_heart_idle);
        ((TextView) v.findViewById(R.id.reply_like_count)).setText(comment.getString("likesCount", "0"));
        View.OnClickListener likeClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DynamicValueObject params = commentParam(comment);
                // like is the current state: true sends the unlike, false the like
                params.addValue("like", like);
                send(params, 122);
            }
        };
        likeBtn.setOnClickListener(likeClick);
        v.findViewById(R.id.reply_like_count).setOnClickListener(likeClick);

        // 삭제 (내 댓글) / 신고 (다른 사람 댓글)
        boolean mine = Util.chkNullData(comment.getString("mine"), "true");
        TextView delete = (TextView) v.findViewById(R.id.reply_delete_btn);
        TextView report = (TextView) v.findViewById(R.id.reply_report_btn);
        delete.setVisibility(mine ? View.VISIBLE : View.GONE);
        report.setVisibility(mine ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send(commentParam(comment), 119);
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (send(commentParam(comment), 120)) {
                    Toast.makeText(app, app.getString(R.string.reply_report_done), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private DynamicValueObject commentParam(DynamicValueObject comment) {
        DynamicValueObject params = new DynamicValueObject();
        params.addValue("degreeId", app.content_id);
        params.addValue("commentId", comment.getString("id"));
        return params;
    }

    /**
     * Sends one comment request and reloads the list. A refusal shows the server's message.
     */
    private boolean send(DynamicValueObject params, int code) {
        String result = Function.goNetwork(Function.makeParam(params), app.mAuthToken, code);
        boolean ok = Function.checkErrorCode(app, Function.DynamicValueObjectJson(result, "meta"));
        app.settingReply();
        return ok;
    }
}
