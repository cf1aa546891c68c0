/*
 * Builds a question form. onCreate fetches the QNA category list from the server and offers it in
 * a picker dialog. The photo button opens ImageSelectorActivity, and each image it returns fills
 * the first free one of three preview slots. A slot's state lives in the tag of the image view's
 * parent: null means free, otherwise the tag holds the returned image name. reg() checks the
 * title, body and category, gathers the names from the filled slots into a JSON array and posts
 * everything with the token; an errCode of "0" ends the activity with RESULT_OK.
 */
package com.zalravo.innischool_g;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QnaWriteActivity extends AppCompatActivity {

    Context context;
    String token;

    TextView tvCategory;
    ListChunk dialog_list;
    CheckBox checkPush;
    EditText etTitle;
    EditText etContent;
    LinearLayout linPhoto;

    ImageView iv01;
    ImageView iv02;
    ImageView iv03;
    ImageView[] ivImg;
    ImageButton iv01Del;
    ImageButton iv02Del;
    ImageButton iv03Del;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna_write);
        context = this;
        // settingLoad has to run before the category request below, because that request sends the
        // token it stores.
        this.settingLoad();

        ((TextView)findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.tvReg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("테스트","1111");
                reg();
            }
        });

        tvCategory = (TextView)findViewById(R.id.tvCategory);
        checkPush = (CheckBox) findViewById(R.id.checkPush);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etContent = (EditText) findViewById(R.id.etContent);

        DynamicValueObject dvo = new DynamicValueObject();
        dvo.addValue("identifier","QNA");
        // The returned string is read at once; its "data" key carries the category list used for
        // both the labels and the values.
        String result = Function.goNetwork(Function.makeParam(dvo),token,28);
        String dialog_json = Function.JSONObjectString(result, "data");
        Log.d("카테고리",""+dialog_json);
        dialog_list = Function.ListChunkJson(dialog_json);
        dialog_list = Function.columnChange(dialog_list,"text","str");
        // categories[i] and dialog_list entry i stay aligned, so the index picked in the dialog
        // also selects the value stored as the tag.
        final String[] categories = new String[dialog_list.size()];
        for (int i = 0; i < dialog_list.size(); i++) {
            categories[i] = dialog_list.getDVO(i).getString("str");
        }
        tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //다이얼로그 가져오기
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getResources().getString(R.string.category_choice));
                builder.setItems(categories, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvCategory.setText(categories[which]);
                        tvCategory.setTextColor(Color.parseColor("#2F2F2F"));
                        // The tag keeps the chosen entry's "value". reg() treats a null tag as no
                        // category chosen, and otherwise sends this value along with the visible
                        // label.
                        tvCategory.setTag(dialog_list.getDVO(which).getString("value"));
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        iv01 = (ImageView) findViewById(R.id.iv01);
        iv02 = (ImageView) findViewById(R.id.iv02);
        iv03 = (ImageView) findViewById(R.id.iv03);
        ivImg = new ImageView[]{iv01,iv02,iv03};

        ((Button)findViewById(R.id.btnPhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoto();
            }
        });

        View.OnClickListener delPhoto = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped delete button's tag must parse as an index from 0 to 2 into ivImg;
                // that index names the slot it clears.
                int position = Integer.parseInt(""+v.getTag());
                ((View)ivImg[position].getParent()).setTag(null);
                ((View)ivImg[position].getParent()).setVisibility(View.GONE);
            }
        };

        iv01Del = (ImageButton) findViewById(R.id.iv01Del);
        iv01Del.setOnClickListener(delPhoto);

        iv02Del = (ImageButton) findViewById(R.id.iv02Del);
        iv02Del.setOnClickListener(delPhoto);

        iv03Del = (ImageButton) findViewById(R.id.iv03Del);
        iv03Del.setOnClickListener(delPhoto);

        linPhoto = (LinearLayout)findViewById(R.id.linPhoto);

    }
    public void settingLoad() {
        token = Function.getToken(this);
        Function.loginCheck(this,this,token);
    }

    void addPhoto() {
        // When all three slots hold a name, no selector is opened and the tap does nothing.
        if (((View)ivImg[0].getParent()).getTag()!=null && ((View)ivImg[1].getParent()).getTag()!=null && ((View)ivImg[2].getParent()).getTag()!=null) { return;}
        Intent gallery = new Intent(context, ImageSelectorActivity.class);
        gallery.putExtra("reply",true);
        // Request code 99 is the code onActivityResult checks for.
        startActivityForResult(gallery, 99);
    }

    void reg() {
        // Each failed check returns without a message, in this order: empty title, empty body,
        // missing category tag.
        if (Util.chkNull(""+etTitle.getText())) { return; }
        String title = ""+etTitle.getText();
        if (Util.chkNull(""+etContent.getText())) { return; }
        String content = ""+etContent.getText();
        String notify = "NONE";
        if (checkPush.isChecked()) { notify = "PUSH"; }
        if (tvCategory.getTag()==null) { return; }
        String value = ""+tvCategory.getTag();


        DynamicValueObject dvo = new DynamicValueObject();
        dvo.addValue("notifyType",notify);
        dvo.addValue("subject", title);
        dvo.addValue("body", content);
        dvo.addValue("value", value);
        dvo.addValue("text", tvCategory.getText());

        JSONArray ja = new JSONArray();
        // Only filled slots are collected, in slot order. Names "a" in slot 0 and "c" in slot 2
        // give [{"name":"a"},{"name":"c"}].
        for (int i = 0; i < ivImg.length; i++) {
            View v = (View)ivImg[i].getParent();
            if (v.getTag()!=null) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("name",""+v.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ja.put(jo);
            }
        }


        // The images key is left out when no photo was attached.
        if (ja.length()>0) {
            dvo.addValue("images", ja.toString());
        }

        String result = Function.goNetwork(Function.makeParam(dvo),token,125);
        try {
            String errCode = new JSONObject(result).getJSONObject("meta").getString("errCode");
            // Any other errCode, or a reply without meta, leaves the form open with its input
            // intact.
            if (errCode.equals("0")) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            String name = data.getStringExtra("name");
            String file = data.getStringExtra("file");
            // linPhoto is assigned at the end of onCreate, so it already exists when a result
            // arrives.
            if (linPhoto.getVisibility()==View.GONE) { linPhoto.setVisibility(View.VISIBLE); }
            // The first slot whose parent has no tag is filled and the loop stops. If all three
            // are taken the image is dropped, a case addPhoto already guards against.
            for (int i = 0; i < ivImg.length; i++) {
                if (((View)ivImg[i].getParent()).getTag()==null) {
                    ((View)ivImg[i].getParent()).setVisibility(View.VISIBLE);
                    ((View)ivImg[i].getParent()).setTag(name);
                    Glide.with(context).load(new File(file)).asBitmap().centerCrop().into(ivImg[i]);
                    break;
                }
            }
        }

    }
}
