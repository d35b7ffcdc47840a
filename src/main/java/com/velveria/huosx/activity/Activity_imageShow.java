/*
 * Shows pictures in a swipeable ViewPager, taking them from an Updatebean passed as the
 * serializable extra "updatebean". onCreate registers the screen with SysApplication, then
 * initData builds a ViewPagerAdp over the bean's piclists and opens it at the bean's currentIndex.
 * Without that extra, no adapter is set and the pager stays empty.
 */
package com.velveria.huosx.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.adapter.ViewPagerAdp;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.bean.Updatebean;
import com.velveria.huosx.http.CASE;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_imageshow)
public class Activity_imageShow extends BaseActivity {
    private int[] mImgs = new int[]{R.drawable.laoren_1, R.drawable.laoren_2, R.drawable.tonghua_1};
    @ViewInject(R.id.vp_imageshow)
    private ViewPager vpImageshow;
    private List<CASE> dataList;
    private int picPosition;
    private ImageView mImageViews[];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        initView();
        initData();
    }

    private void initData() {
        picPosition = getIntent().getIntExtra("imagePosition",0);
        Updatebean updatebean = (Updatebean) getIntent().getSerializableExtra("updatebean");
        if (updatebean != null) {
            dataList = updatebean.piclists;
            // One ImageView slot per picture, handed to ViewPagerAdp together with dataList.
            mImageViews = new ImageView[dataList.size()];
            vpImageshow.setAdapter(new ViewPagerAdp(getApplicationContext(), dataList,mImageViews));
            vpImageshow.setCurrentItem(updatebean.currentIndex);
        }
    }

    private void initView() {

    }
}
