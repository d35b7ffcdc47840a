package com.velveria.huosx.activity;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthregimen_info);
        // Must follow setContentView so the @ViewInject ids resolve against this layout; initView
        // then relies on the injected fields.
        x.view().inject(this);
        initView();
        initData();
    }


    private void initView() {
        // INVISIBLE keeps the space of the right slot in the title bar.
        titleRight.setVisibility(View.INVISIBLE);
        titleCenter.setText(R.string.healthregimen_season);
        titleBack.setOnClickListener(this);
    }

    private void initData() {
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
            // With a count of 0 the list shows no rows, and getView is never called.
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return null;
        }
    }
}
