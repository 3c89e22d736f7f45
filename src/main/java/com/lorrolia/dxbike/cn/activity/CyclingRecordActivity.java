/*
 * Riding-record screen with three pages in a ViewPager: the last seven days, one month, and all.
 * initView must run before initFragment, because the adapter is set on vpFragment. Tab clicks jump
 * to a page by index and the page listener recolors the tabs, so tab indexes 0, 1 and 2 must match
 * the order in which initFragment adds the fragments. Tab colors change only through the page
 * listener.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.adapter.HomeViewPagerAdapter;
import com.lorrolia.dxbike.cn.fragment.QueryAllFragment;
import com.lorrolia.dxbike.cn.fragment.QueryMonthFragment;
import com.lorrolia.dxbike.cn.fragment.QuerySevenFragment;

import java.util.ArrayList;
import java.util.List;

public class CyclingRecordActivity extends BaseActivity implements View.OnClickListener{
    //返回事件
    private ImageView imgBack;
    //切换图标
    private TextView tvSeven,tvMonth,tvAll;
    //ViewPage
    private ViewPager vpFragment;
    //分页适配器
    private HomeViewPagerAdapter vpAdapter;
    //默认frament
    private List<Fragment> qListFragments = new ArrayList<Fragment>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycling_record);
        initView();
        initFragment();
        setListener();


    }

    private void setListener() {
        //viewpage切换事件
        vpFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Fires both for swipes and for setCurrentItem calls from tab clicks, so either
                // path recolors the tabs.
                change(arg0);
            }

            private void change(int arg0) {
                // The selected tab turns red and the other two black; the final else covers index
                // 2 and any higher index.
                if (arg0 == 0) {

                    tvSeven.setTextColor(getResources().getColor(R.color.red));
                    tvMonth.setTextColor(getResources().getColor(R.color.black));
                    tvAll.setTextColor(getResources().getColor(R.color.black));

                } else if (arg0 == 1) {
                    tvMonth.setTextColor(getResources().getColor(R.color.red));
                    tvAll.setTextColor(getResources().getColor(R.color.black));
                    tvSeven.setTextColor(getResources().getColor(R.color.black));

                } else {
                    tvAll.setTextColor(getResources().getColor(R.color.red));
                    tvSeven.setTextColor(getResources().getColor(R.color.black));
                    tvMonth.setTextColor(getResources().getColor(R.color.black));

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
    private void initFragment() {

        // The order of these adds defines the page indexes used in onClick and change.
        qListFragments.add(new QuerySevenFragment());
        qListFragments.add(new QueryMonthFragment());
        qListFragments.add(new QueryAllFragment());
        vpAdapter = new HomeViewPagerAdapter(getSupportFragmentManager(),qListFragments);
        vpFragment.setAdapter(vpAdapter);
        //禁用缓存
        vpFragment.setOffscreenPageLimit(0);
    }

    private void initView() {

        imgBack = (ImageView) findViewById(R.id.image_back_cycling_record);
        vpFragment = (ViewPager) findViewById(R.id.ViewPage_query);
        tvSeven = (TextView) findViewById(R.id.tv_query_seven);
        tvMonth = (TextView) findViewById(R.id.tv_query_month);
        tvAll = (TextView) findViewById(R.id.tv_query_all);

        //返回
        imgBack.setOnClickListener(this);
        //切换七天、一个月、全部
        tvSeven.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        tvAll.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_cycling_record:
                finish();
                break;
            case R.id.tv_query_seven:
                // Selecting a different page triggers onPageSelected, which recolors the tabs to
                // match.
                vpFragment.setCurrentItem(0);
                break;
            case R.id.tv_query_month:
                vpFragment.setCurrentItem(1);
                break;
            case R.id.tv_query_all:
                vpFragment.setCurrentItem(2);
                break;
            default:
                break;
        }
    }
}
