/*
 * Feeds a caller-built list of fragments to a ViewPager, one page per entry, in list order.
 */
package com.lorrolia.dxbike.cn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 选项卡页面适配器
 */
public class HomeViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public HomeViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages, so the pager asks for no items.
		return list == null ? 0 : list.size();
	}
}
