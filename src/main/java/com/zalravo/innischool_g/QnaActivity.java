/*
 * Hosts the Q&A screen: two tabs in a pager, one fragment each, plus a button that opens the
 * question form. settingLoad must run before the fragments are built, because it sets the token
 * they receive and the app reference that the header and bottom bar setup use. When the form
 * returns RESULT_OK for request 100, both fragments reload.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListAdapterFaq;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;
import com.zalravo.innischool_g.fragments.FragmentQna01;
import com.zalravo.innischool_g.fragments.FragmentQna02;

import java.util.ArrayList;

public class QnaActivity extends AppCompatActivity {

    AppCompatActivity app;
    EditText search_edit;
    ImageView search_submit;
    FragmentQna01 tab01;
    FragmentQna02 tab02;

    ListView listView;
    String search_str;
    ListChunk list = new ListChunk();
    ListChunk temp_list,dialog_list;
    ListAdapterFaq adapter;

    public static String target2="qna_categroy";
    String target = Util.BOARD_QNA, category, categoryStr, token, backToken;
    InputMethodManager imm;

    public ArrayList<ImageView> temp_img = new ArrayList<>();
    public ArrayList<LinearLayout> temp_li = new ArrayList<>();

    DynamicValueObject beforeSearchList;

    /**
     * Returns to MainActivity with the token read in settingLoad, then finishes this screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("authToken",backToken);
        startActivity(intent);
        finish();
    }

    int totalPage = 0;
    int pageSize = 10;
    int page = 1;

    boolean lastitemVisibleFlag=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna);


        //1:1 문의 작성하기
        findViewById(R.id.tvWriteQna).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QnaActivity.this, QnaWriteActivity.class);
                // Request code 100 is the one onActivityResult checks to reload the tabs.
                startActivityForResult(intent ,100);
            }
        });

        // Runs before the fragment constructors, which are passed token; it would still be null
        // otherwise.
        settingLoad();

        tab01 = new FragmentQna01(this, token);
        tab02 = new FragmentQna02(this, token);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Adding Tabs
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.qnaHistory)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.qnaMyHistory)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Creating Adapter
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With two tabs, a limit of 1 keeps both fragments alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        // The count comes from the two tabs added above, matching the two positions getItem
        // handles.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab, and the listener below moves the pager when
        // a tab is tapped, keeping the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Uses app, so it depends on settingLoad having run above.
        Function.commonHeaderSettingEventHome(app);
        Function.BottomBarEventSetting(app, target);



    }


    public void settingLoad(){
        app = this;

        token = Function.getToken(app);
        backToken = token;
        Function.loginCheck(app,this,backToken);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other result codes and request codes are ignored.
        if(resultCode== RESULT_OK ) {
            if(requestCode == 100) {
                tab01.init(false);
                tab02.init(false);
            }
        }
    }

    /**
     * Hands out the two fragments built in onCreate instead of creating new ones, so tab01 and
     * tab02 remain the instances onActivityResult reloads (after a rotation instantiateItem points
     * them at the restored ones). Positions other than 0 and 1 get null,
     * so tabCount must stay 2.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        // Count number of tabs
        private int tabCount;

        public TabPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        // Handling the tab menu item
        @Override
        public Fragment getItem(int position) {

            switch (position) {

                case 0:
                    return tab01;

                case 1:
                    return tab02;


                default:
                    return null;

            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        // After a rotation the pager shows the fragments it restored, not the ones built in
        // onCreate, so tab01 and tab02 follow the fragments it actually hands out.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) tab01 = (FragmentQna01) item;
            else if (position == 1) tab02 = (FragmentQna02) item;
            return item;
        }
    }

}
