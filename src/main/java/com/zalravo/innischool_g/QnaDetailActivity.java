/*
 * Shows one Q&A question passed in the intent as a serialized HashMap under "obj", and when it has
 * comments, fetches and shows the first reply. The nested fields (category, contents, auditor,
 * notifyType) arrive as JSON strings and are parsed one level at a time. The push checkbox only
 * reflects the stored notification choice and cannot be changed.
 */
package com.zalravo.innischool_g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

import java.util.HashMap;

public class QnaDetailActivity extends AppCompatActivity {

    Context context;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna_detail);
        context = this;

        Intent intent = getIntent();
        // The extra must be a HashMap; any other type fails this cast.
        HashMap obj = (HashMap)intent.getSerializableExtra("obj");
        DynamicValueObject dvo = new DynamicValueObject(obj);

        // Only the category parse is guarded: if it fails, the category text stays unset and the
        // rest of the screen still loads.
        try {

            DynamicValueObject category = Function.DynamicValueObjectJson(dvo.getString("category"));
            TextView tvCategory = (TextView)findViewById(R.id.tvCategory);
            tvCategory.setText(category.getString("text"));

        } catch(Exception e) {
            e.printStackTrace();
        }

        DynamicValueObject contents = Function.DynamicValueObjectJson(dvo.getString("contents"));
        DynamicValueObject auditor = Function.DynamicValueObjectJson(dvo.getString("auditor"));
        // The author and time sit one level deeper, inside auditor's "register" object.
        DynamicValueObject register = Function.DynamicValueObjectJson(auditor.getString("register"));
        DynamicValueObject notifyType = Function.DynamicValueObjectJson(dvo.getString("notifyType"));

        // The time arrives as a numeric string; Long.parseLong throws if it is missing or not a
        // number.
        String registerDate = Util.LongChagneDate(Long.parseLong(register.getString("time")), "yyyy.MM.dd HH:mm");
        ((TextView)findViewById(R.id.tvWriteDtm)).setText(registerDate);
        ((TextView)findViewById(R.id.etTitle)).setText(contents.getString("subject"));
        ((TextView)findViewById(R.id.etContent)).setText(contents.getString("body"));


        String notifyTypeValue = notifyType.getString("value");
        CheckBox cbPush = (CheckBox)findViewById(R.id.checkPush);
        // Comparing from the literal side means a null value just leaves the box unchecked.
        if ("PUSH".equals(notifyTypeValue)) {
            cbPush.setChecked(true);
        } else {
            cbPush.setChecked(false);
        }
        // Disabled so the box only displays the stored choice.
        cbPush.setEnabled(false);

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        /*
         *************************reply**********************************
         */
        View line = findViewById(R.id.line);
        final LinearLayout linReply = (LinearLayout)findViewById(R.id.linReply);
        // commentCount is compared as text. Only exactly "0" hides the reply area; any other
        // value, null included, shows it and makes a request.
        if ("0".equals(dvo.getString("commentCount"))) {
            linReply.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            linReply.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            final String token = Function.getToken(this);
            Function.loginCheck(this, this, token);

            String id = dvo.getString("id");
            DynamicValueObject param = new DynamicValueObject();
            param.addValue("articleId", id);
            // The question's id is sent as articleId to fetch its replies.
            String dataResponse = Function.goNetwork(Function.makeParam(param), token, 126);

            DynamicValueObject jsonDvo = Function.DynamicValueObjectJson(dataResponse);
            ListChunk dvoList = Function.ListChunkJson(jsonDvo.getString("data"));
            // Only the first reply in the returned list is shown.
            DynamicValueObject reply = dvoList.getDVO(0);


            TextView tvName = (TextView) findViewById(R.id.tvName);
            TextView tvDtm = (TextView) findViewById(R.id.tvDtm);
            TextView tvAnswer = (TextView) findViewById(R.id.tvAnswer);

            DynamicValueObject replyAuditor = Function.DynamicValueObjectJson(reply.getString("auditor"));
            // The reply's author and time are read from auditor.register, the same path used for
            // the question.
            DynamicValueObject replyRegister = Function.DynamicValueObjectJson(replyAuditor.getString("register"));

            tvName.setText(replyRegister.getString("name"));

            String replyDate = Util.LongChagneDate(Long.parseLong(replyRegister.getString("time")), "yyyy.MM.dd HH:mm");
            ((TextView)findViewById(R.id.tvWriteDtm)).setText(registerDate);
            tvDtm.setText(replyDate);
            tvAnswer.setText(reply.getString("contents"));
        }

    }
}
