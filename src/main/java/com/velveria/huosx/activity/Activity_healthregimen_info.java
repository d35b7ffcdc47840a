/*
 * Lists the articles of one health-regimen category, chosen by the string extra "intotype" that
 * Activity_healthregimen sends. onCreate sets the layout, injects the views and fills the title
 * bar, then initData replaces the title with the category name and loads that category's articles
 * before attaching the list adapter. The adapter splits each article into a title row and body
 * text.
 */
package com.velveria.huosx.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_healthregimen_info extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.biaotilan_biaoti_)
    private TextView titleCenter;
    @ViewInject(R.id.biaotilan_fanhui)
    private FrameLayout titleBack;
    @ViewInject(R.id.biaotilan_gongneng)
    private FrameLayout titleRight;
    
    @ViewInject(R.id.lv_healthregimen_info)
    private ListView lvHealthInfo;
    /** 本分类的文章，每篇第一行是标题，其余是正文 */
    private String[] articles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthregimen_info);
        x.view().inject(this);
        initView();
        initData();
    }


    private void initView() {
        titleRight.setVisibility(View.INVISIBLE);
        // Placeholder text; initData overwrites it with the category name right after.
        titleCenter.setText(R.string.healthregimen_season);
        titleBack.setOnClickListener(this);
    }

    private void initData() {
        // intotype 是分类序号（"1" 为时令养生），文章在 res/values/content.xml
        int type = Integer.parseInt(getIntent().getStringExtra("intotype"));
        titleCenter.setText(getResources().getStringArray(R.array.healthregimen_categories)[type - 1]);
        // Each entry of this typed array refers to another string array, which getResourceId
        // resolves to its id.
        TypedArray lists = getResources().obtainTypedArray(R.array.healthregimen_articles);
        articles = getResources().getStringArray(lists.getResourceId(type - 1, 0));
        // The TypedArray is released once the id is read; articles keeps only the plain strings.
        lists.recycle();
        MyListViewAdapter myLvAdapter = new MyListViewAdapter();
        lvHealthInfo.setAdapter(myLvAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.biaotilan_fanhui:
                finish();
                break;
        }
    }

    private class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return articles.length;
        }

        @Override
        public Object getItem(int i) {
            return articles[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused when one is passed in, so both text fields are reset below
            // on every call.
            if (view == null) {
                view = View.inflate(Activity_healthregimen_info.this, R.layout.item_healthregimen_info, null);
            }
            // Limit 2 splits only at the first newline, so "T\nP1\nP2" gives title "T" and body
            // "P1\nP2"; each article needs at least one newline for article[1] to exist.
            String[] article = articles[i].split("\n", 2);
            ((TextView) view.findViewById(R.id.tv_healthregimen_info_title)).setText(article[0]);
            ((TextView) view.findViewById(R.id.tv_healthregimen_info_content)).setText(article[1]);
            return view;
        }
    }
}
