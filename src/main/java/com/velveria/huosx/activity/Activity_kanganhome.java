/*
 * Hosts three tab pages, FraKanganhomePhoto, FraKanganhomeHappy and FraKanganhomeHonor, in a
 * ViewPager that has a TabPageIndicator bound to it. onCreate sets the layout, injects the views,
 * sets up the title bar, then initData creates the fragments, wraps them in MyVpAdapter and binds
 * the indicator. Tab titles come from itemNames by page position, so their order must match the
 * order in which initFragment adds the fragments.
 */
package com.velveria.huosx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.fragment.kanganhome.FraKanganhomeHappy;
import com.velveria.huosx.fragment.kanganhome.FraKanganhomeHonor;
import com.velveria.huosx.fragment.kanganhome.FraKanganhomePhoto;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 亲子
 */

public class Activity_kanganhome extends FragmentActivity implements View.OnClickListener{
    @ViewInject(R.id.biaotilan_biaoti_)
    private TextView titleCenter;
    @ViewInject(R.id.biaotilan_fanhui)
    private FrameLayout titleBack;
    @ViewInject(R.id.biaotilan_gongneng)
    private FrameLayout titleRight;

    @ViewInject(R.id.indicator)
    private TabPageIndicator mIndicator;
    @ViewInject(R.id.vp_homepage_kanganhome)
    private ViewPager vpHomepageKanganhome;

    private ArrayList<Fragment> list;
    /**
     * Indexed by page position in getPageTitle; it must have at least as many entries as the
     * fragment list.
     */
    String[] itemNames = new String[]{"孝心相册","棋乐融融","荣誉接力"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanganhome);
        x.view().inject(this);
        initView();
        initData();
    }

    private void initView() {
        titleRight.setVisibility(View.INVISIBLE);
        titleCenter.setText(R.string.kanganhome_titlebar);

        titleBack.setOnClickListener(this);
    }

    private void initData() {
        // Must run first, because the adapter is built from list, which stays null until
        // initFragment fills it.
        initFragment();
        //设置ViewPager适配器
        MyVpAdapter myVpAdapter = new MyVpAdapter(getSupportFragmentManager(), list);
        // The indicator builds its tabs from this adapter's page titles, so the adapter is set
        // before the binding below.
        vpHomepageKanganhome.setAdapter(myVpAdapter);
        //将标签指示器与ViewPager绑定
        mIndicator.setViewPager(vpHomepageKanganhome);
    }

    private void initFragment() {
        FraKanganhomePhoto fragPhoto = new FraKanganhomePhoto();
        FraKanganhomeHappy fragHappy = new FraKanganhomeHappy();
        FraKanganhomeHonor fragHonor = new FraKanganhomeHonor();

        // The add order fixes the page order: photo at 0, happy at 1, honor at 2.
        list = new ArrayList<Fragment>();
        list.add(fragPhoto);
        list.add(fragHappy);
        list.add(fragHonor);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.biaotilan_fanhui:
                finish();
                break;
        }
    }

    private class MyVpAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;
        public MyVpAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // Holds the caller's list itself rather than a copy, so getCount and getItem read the
            // same list that initFragment filled.
            this.mFragments = fragments;
        }

        //这里要想显示标签文字，我们必须重写此方法
        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be below itemNames.length.
            String title = itemNames[position];
            return title;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment yet for that
            // position, so the instances returned are the ones created in initFragment.
            return mFragments.get(position);
        }

    }
}
