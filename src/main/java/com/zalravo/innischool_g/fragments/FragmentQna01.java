/*
 * Shows a Q&A board as a paged list loaded from the server, and opens QnaDetailActivity with a
 * row's object when that row is tapped. onCreateView binds the ListView and the empty-state view,
 * and onCreate makes sure a token exists. onActivityCreated then calls init(false), which depends
 * on both. init builds the request parameters, calls Function.goNetwork with code 123 and uses its
 * string result directly, stores the server's paging numbers, and then either replaces the list
 * with a new AdapterQna01 or appends to it. AdapterQna01 turns each row's nested JSON strings into
 * a category, a masked writer name, a subject and a reply icon.
 */
package com.zalravo.innischool_g.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravo.innischool_g.QnaDetailActivity;
import com.zalravo.innischool_g.R;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

/**
 * The ValidFragment lint check is suppressed because of the constructor with arguments; a fragment
 * the framework rebuilds uses the empty constructor, which leaves app and token null.
 */
@SuppressLint("ValidFragment")
public class FragmentQna01 extends Fragment {

    AppCompatActivity app;
    AdapterQna01 adapter;
    ListView list01;
    LinearLayout nowData;
    String token;

    public FragmentQna01(){
    }

    public FragmentQna01(AppCompatActivity app, String token){
        this.app = app;
        this.token = token;

    }

    /* 필요변수 */
    ListChunk temp_list, list = new ListChunk();
    /**
     * pageSize is only the first request's size; init replaces it and page with the values the
     * server reports back.
     */
    int totalPage = 0, pageSize = 10;
    int page = 1;

    /* 뷰 가져오기 */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view == null) view = inflater.inflate(R.layout.fragment_qna01, container, false);

        list01 = (ListView) view.findViewById(R.id.list01);
        list01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // adapter is set by init(false) before the list can be tapped, and the row object
                // is passed as the obj extra.
                DynamicValueObject obj = adapter.getItem(i);

                Intent intent = new Intent(getActivity(), QnaDetailActivity.class);
                intent.putExtra("obj", obj);
                startActivity(intent);
            }
        });
        nowData = (LinearLayout) view.findViewById(R.id.nowData);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the framework rebuilds (after rotation) comes through the empty constructor.
        if(token == null) token = Function.getToken(getActivity());
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here because it needs the views from onCreateView and the token from onCreate.
        init(false);
    }

    /**
     * With isAdd false, it reloads from page 1 and installs a new adapter; with isAdd true, it
     * requests the current page value and appends, so an earlier init(false) must have created the
     * adapter.
     */
    public void init(boolean isAdd) {
        //리스트 초기화
        if(!isAdd) page = 1;

        String idf = Function.getBoardType(token, Util.BOARD_QNA);
        DynamicValueObject dvo = new DynamicValueObject();
        dvo.addValue("identifier", idf);
        dvo.addValue("subject", null);
        dvo.addValue("contents", null);
        dvo.addValue("type", null);
        dvo.addValue("size", pageSize);
        dvo.addValue("page", page);

        String jParam = Function.makeParam(dvo);
        String jResult = Function.goNetwork(jParam, token,123);
        DynamicValueObject dvoResult = Function.DynamicValueObjectJson(jResult, "data");

        //페이지 정보
        totalPage = dvoResult.getIntValue("totalPages");
        pageSize = dvoResult.getIntValue("size");
        // The server's number plus one becomes page; for example, a reply with number 0 leaves
        // page at 1.
        page = dvoResult.getIntValue("number") + 1;

        //합치기
        temp_list = Function.ListChunkJson(dvoResult.getString("content"));
        if(isAdd){
            list = list.sumListChunk(list, temp_list);
            adapter.notifyDataSetChanged();
        }
        else{
            list = temp_list;
            adapter = new AdapterQna01(getActivity(), list);
            list01.setAdapter(adapter);
        }

        // nowData, the empty-state view, is shown only when the resulting list has no rows.
        if(list.size() == 0) nowData.setVisibility(View.VISIBLE);
        else nowData.setVisibility(View.GONE);
    }

    public class AdapterQna01 extends BaseAdapter {
        ListChunk list;
        Context context;
        public AdapterQna01(Context context, ListChunk list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public DynamicValueObject getItem(int i) {
            return list.getDVO(i);
        }
        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click listener works by position, not by id.
            return 0;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as given, and findViewById runs on every bind because no
            // holder is kept.
            if(view == null) view = LayoutInflater.from(context).inflate(R.layout.item_qna01, null);

            TextView tvCate = (TextView) view.findViewById(R.id.tvCate);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView iconReply = (TextView) view.findViewById(R.id.iconReply);

            DynamicValueObject dvo = list.getDVO(i);
            // A failure while reading the category is swallowed, so the rest of the row is still
            // filled in.
            try {
                DynamicValueObject dvoCate = Function.DynamicValueObjectJson(dvo.getString("category"));
                tvCate.setText(dvoCate.getString("text"));
            } catch (Exception e) {
            }

            String strContents = dvo.getString("contents");
            DynamicValueObject dvoContent = Function.DynamicValueObjectJson(strContents);

            // The writer's name is nested two levels deep: auditor holds a JSON string whose
            // register field is itself JSON that holds name.
            String strRegister = dvo.getString("auditor");
            DynamicValueObject dvoRegister = Function.DynamicValueObjectJson(strRegister);
            strRegister = dvoRegister.getString("register");
            String strName = Function.DynamicValueObjectJson(strRegister).getString("name");
            // mask the end of the writer's name
            if(strName.length() > 1) {
                // A name of three or more characters loses its last two, so abcd becomes ab**; a
                // two-character name loses one, so ab becomes a*; a single character is left as
                // is.
                if(strName.length() >= 3){
                    strName = strName.substring(0, strName.length() - 2) + "**";
                }
                else {
                    strName = strName.substring(0, strName.length() - 1) + "*";
                }

            }
            tvName.setText(strName);

            tvTitle.setText(dvoContent.getString("subject"));

            // Calling equals on the literal keeps a null commentCount from throwing; null shows
            // the icon, as any nonzero count does.
            if("0".equals(dvo.getString("commentCount"))){
                iconReply.setVisibility(View.GONE);
            }
            else{
                iconReply.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }
}
