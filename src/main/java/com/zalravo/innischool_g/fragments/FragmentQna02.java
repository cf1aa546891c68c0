/*
 * Shows a second Q&A list, fetched with request code 124, where each row gives the category, the
 * subject and whether an answer has arrived. Tapping a row opens QnaDetailActivity with that row's
 * object. Setup follows the same order as FragmentQna01: onCreateView binds list02 and nowData,
 * onCreate fills in a missing token, and onActivityCreated calls init(false). init sends the
 * paging parameters through Function.goNetwork, stores the server's paging numbers, and either
 * installs a new AdapterQna02 or appends to the existing list.
 */
package com.zalravo.innischool_g.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
 * Lint's ValidFragment check is suppressed because of the constructor with arguments; an instance
 * the framework recreates comes through the empty constructor with app and token null.
 */
@SuppressLint("ValidFragment")
public class FragmentQna02 extends Fragment {
    AppCompatActivity app;
    AdapterQna02 adapter;
    ListView list02;
    LinearLayout nowData;
    String token;

    public FragmentQna02(){
    }

    public FragmentQna02(AppCompatActivity app, String token){
        this.app = app;
        this.token = token;

    }

    /* 필요변수 */
    ListChunk temp_list, list = new ListChunk();
    /**
     * These are only the first request's paging values; each init overwrites pageSize and page
     * with what the server returns.
     */
    int totalPage = 0, pageSize = 10;
    int page = 1;

    /* 뷰 가져오기 */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view == null) view = inflater.inflate(R.layout.fragment_qna02, container, false);

        list02 = (ListView) view.findViewById(R.id.list02);
        list02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // adapter exists once init(false) has run, which happens before the list is shown.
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
        // init needs list02 and nowData from onCreateView and the token from onCreate, so it runs
        // only after both.
        init(false);
    }

    /**
     * With isAdd false, it restarts at page 1 and builds a new adapter; with isAdd true, it
     * requests the stored page and appends, so it depends on an earlier init(false).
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
        String jResult = Function.goNetwork(jParam, token,124);
        DynamicValueObject dvoResult = Function.DynamicValueObjectJson(jResult, "data");

        //페이지 정보
        totalPage = dvoResult.getIntValue("totalPages");
        pageSize = dvoResult.getIntValue("size");
        // The server's number plus one becomes page; for example, number 0 in the reply gives page
        // 1.
        page = dvoResult.getIntValue("number") + 1;

        //합치기
        temp_list = Function.ListChunkJson(dvoResult.getString("content"));
        if(isAdd){
            list = list.sumListChunk(list, temp_list);
            adapter.notifyDataSetChanged();
        }
        else{
            list = temp_list;
            adapter = new AdapterQna02(getActivity(), list);
            list02.setAdapter(adapter);
        }

        // The empty-state view appears only when the combined or replaced list has no rows.
        if(list.size() == 0) nowData.setVisibility(View.VISIBLE);
        else nowData.setVisibility(View.GONE);
    }

    public class AdapterQna02 extends BaseAdapter {
        ListChunk list;
        Context context;
        public AdapterQna02(Context context, ListChunk list) {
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
            // Every row reports id 0, so clicks rely on the position alone.
            return 0;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view == null) view = LayoutInflater.from(context).inflate(R.layout.item_qna02, null);

            TextView tvCate = (TextView) view.findViewById(R.id.tvCate);
            TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

            DynamicValueObject dvo = list.getDVO(i);
            String strCate = dvo.getString("category");
            // Category and contents are stored as JSON strings inside each row and are parsed
            // again on every bind.
            DynamicValueObject dvoCategory = Function.DynamicValueObjectJson(strCate);

            String strContents = dvo.getString("contents");
            DynamicValueObject dvoContent = Function.DynamicValueObjectJson(strContents);

            String strRegister = dvo.getString("auditor");
            DynamicValueObject dvoRegister = Function.DynamicValueObjectJson(strRegister);
            strRegister = dvoRegister.getString("register");
            Function.DynamicValueObjectJson(strRegister);

            String commentCount = dvo.getString("commentCount");


            tvCate.setText(dvoCategory.getString("text"));
            tvTitle.setText(dvoContent.getString("subject"));
            // A commentCount of "0" means the question is still waiting for an answer; any other
            // value, including null, means it has been answered. Each state gets its own string
            // and text color.
            if("0".equals(commentCount)) {
                // getResources belongs to the enclosing fragment, reached through this inner
                // adapter, so the fragment must be attached whenever rows are bound.
                tvStatus.setText(getResources().getString(R.string.qnaAnswerWait));
                tvStatus.setTextColor(Color.parseColor("#f1aaac"));
            }
            else {
                tvStatus.setText(getResources().getString(R.string.qnaAnswerSmall));
                tvStatus.setTextColor(Color.parseColor("#285e8c"));
            }

            return view;
        }
    }
}
