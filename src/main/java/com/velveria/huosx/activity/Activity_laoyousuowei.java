/*
 * Shows three fragments in a swipeable ViewPager with a tab indicator above it; each tab's title
 * comes from itemNames at the same index as the fragment in list. onCreate injects the views
 * first, then sets up the title bar, and only then builds the fragments, the adapter and the
 * indicator. The indicator is linked after the adapter is set, so it can read the page count and
 * titles. The back button finishes the screen.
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
import com.velveria.huosx.fragment.oldmanactivity.FraOldmanactCommunity;
import com.velveria.huosx.fragment.oldmanactivity.FraOldmanactShopping;
import com.velveria.huosx.fragment.oldmanactivity.FraOldmanactTravel;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_laoyousuowei extends FragmentActivity implements View.OnClickListener{
    @ViewInject(R.id.biaotilan_fanhui)
    private FrameLayout titleBack;
    @ViewInject(R.id.biaotilan_gongneng)
    private FrameLayout titleRight;
    @ViewInject(R.id.biaotilan_biaoti_)
    private TextView titleCenter;
    @ViewInject(R.id.vp_homepage_oldmanactivity)
    private ViewPager vpHomepageOladmanact;
    @ViewInject(R.id.indicator)
    private TabPageIndicator mIndicator;
    private ArrayList<Fragment> list;
    //三个fragment名字
    String[] itemNames = new String[]{"旅居度假", "购物狂潮", "社区活动"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldmanactivity);
        // Must run before initView, because the @ViewInject fields are null until they are
        // injected.
        x.view().inject(this);
        initView();
        initData();
    }

    private void initView(){
        // The right-hand title-bar button is hidden, since this screen offers no function there.
        titleRight.setVisibility(View.INVISIBLE);
        titleCenter.setText(R.string.oldmanactivity_titlebar);
        titleBack.setOnClickListener(this);
    }

    private void initData() {

        initFragment();

        MyVpAdapter myVpAdapter = new MyVpAdapter(
                getSupportFragmentManager(), list);
        vpHomepageOladmanact.setAdapter(myVpAdapter);

        // Called after setAdapter, because the indicator builds its tabs from the pager's adapter.
        mIndicator.setViewPager(vpHomepageOladmanact);
    }

    private void initFragment() {
        FraOldmanactTravel fragTravel = new FraOldmanactTravel();
        FraOldmanactShopping fragShopping = new FraOldmanactShopping();
        FraOldmanactCommunity fragCommunity = new FraOldmanactCommunity();
        //把fragment放到集合中
        list = new ArrayList<>();
        list.add(fragTravel);
        list.add(fragShopping);
        list.add(fragCommunity);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()){
            case R.id.biaotilan_fanhui:
                finish();
                break;
        }
    }

    /**
     * Keeps every fragment in memory through FragmentPagerAdapter and serves them by index from
     * the list it was given.
     */
    private class MyVpAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public MyVpAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws ArrayIndexOutOfBoundsException if there are more fragments than titles.
            String title=itemNames[position];
            return title;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
