/*
 * Shows the health-regimen home screen: a title bar whose right slot is hidden and whose back slot
 * closes the screen, above a grid of six categories built from the parallel arrays itenNames and
 * itenIcons. onCreate sets the layout, injects the annotated views, then runs initView and
 * initData in that order, because both use the injected fields. Tapping any cell opens
 * Activity_healthregimen_info with the string extra "intotype" set to the cell's one-based
 * position.
 */
package com.velveria.huosx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 健康养生首页，对其它功能进行细分
 */

public class Activity_healthregimen extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.biaotilan_biaoti_)
    private TextView titleCenter;
    @ViewInject(R.id.biaotilan_fanhui)
    private FrameLayout titleBack;
    @ViewInject(R.id.biaotilan_gongneng)
    private FrameLayout titleRight;

    @ViewInject(R.id.gv_healthregimen)
    private GridView gvHealthregimen;

    private Intent intent;
    /**
     * Must keep the same length and order as itenIcons, since getView reads both with one index
     * while getCount uses only this array's length.
     */
    String[] itenNames  = new String[]{"时令养生","疾病预防","心理咨询","运动养生","食疗养生","中医养生"};
    int[] itenIcons = new int[]{R.drawable.slys,R.drawable.jbyf,R.drawable.xlzx,
            R.drawable.ydys,R.drawable.swys,R.drawable.zyys};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthregimen);
        // Injection must follow setContentView so the @ViewInject ids resolve in this layout;
        // until then the view fields are null.
        x.view().inject(this);
        initView();
        initData();
    }

    private void initView() {
        titleRight.setVisibility(View.INVISIBLE);
        titleCenter.setText(R.string.healthregimen_titlebar);
        titleBack.setOnClickListener(this);
    }

    private void initData() {
        MyGridViewAdapter myAdapter = new MyGridViewAdapter();
        gvHealthregimen.setAdapter(myAdapter);
        gvHealthregimen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position follows the itenNames order.
                switch (i){
                    // Cell 0 goes through toSeason, which sends the same "1" that the default
                    // branch would compute.
                    case 0:
                        toSeason();
                        break;
                    default:
                        // 其余分类打开同一文章列表，intotype 为分类序号（时令养生是 "1"）
                        intent = new Intent(Activity_healthregimen.this, Activity_healthregimen_info.class);
                        // Example: tapping position 3 sends "4".
                        intent.putExtra("intotype", String.valueOf(i + 1));
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    protected void toSeason() {
        intent = new Intent(this, Activity_healthregimen_info.class);
        // The value is a String because the receiving screen reads it with getStringExtra.
        intent.putExtra("intotype","1");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.biaotilan_fanhui:
                finish();
                break;
        }
    }

    private class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itenNames.length;
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId carry no data; the click listener relies on the position
            // alone.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call and the recycled view argument is ignored, so
            // no old icon or text can carry over.
            View header_item = View.inflate(Activity_healthregimen.this,R.layout.item_healthregimen,null);
            ImageView iv=(ImageView)header_item.findViewById(R.id.iv_healthregimen);
            TextView tv_item_title = (TextView)header_item.findViewById(R.id.tv_healthregimen);
            iv.setImageResource(itenIcons[i]);
            tv_item_title.setText(itenNames[i]);
            return header_item;
        }
    }
}
