/*
 * Hosts three query pages in a ViewPager under three header tabs, each made of a text label and an
 * underline view. Tapping a header switches the page. Every page change, by tap or swipe,
 * recolours the headers: the selected one turns black with a mybuttoncolor underline, and the
 * others turn mytextclick2 with a white one. The back image closes the screen, and the
 * refund-detail text opens HotProblemActivity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.adapter.HomeViewPagerAdapter;
import com.lorrolia.dxbike.cn.fragment.QueryExpenseFragment;
import com.lorrolia.dxbike.cn.fragment.QueryReChargeFragment;
import com.lorrolia.dxbike.cn.fragment.QueryUpFragment;

import java.util.ArrayList;
import java.util.List;

public class ExpenseCalendarActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imgBack;
	private TextView tvExpense;
	private TextView tvRecharge;
	private TextView tvE1 ;
	private TextView tvR1 ;
	private TextView tvBackDetail;
	private TextView tvUp;
	private TextView tvU1 ;
	private ViewPager vpFragment;
	private List<Fragment> qListFragments = new ArrayList<Fragment>();
	private HomeViewPagerAdapter vpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense_calendar);
		initView();
		initFragment();
		setListener();
	}

	private void setListener() {
		vpFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				change(position);
			}
			// Positions other than 0, 1 and 2 leave every colour unchanged; colours are looked up
			// from resources on each change.
			private void change(int position){
				if (position == 0) {
					tvExpense.setTextColor(getResources().getColor(R.color.black));
					tvRecharge.setTextColor(getResources().getColor(R.color.mytextclick2));
					tvE1.setBackgroundColor(getResources().getColor(R.color.mybuttoncolor));
					tvR1.setBackgroundColor(getResources().getColor(R.color.white));
					tvUp.setTextColor(getResources().getColor(R.color.mytextclick2));
					tvU1.setBackgroundColor(getResources().getColor(R.color.white));
				} else if (position == 1) {
					tvRecharge.setTextColor(getResources().getColor(R.color.black));
					tvExpense.setTextColor(getResources().getColor(R.color.mytextclick2));
					tvR1.setBackgroundColor(getResources().getColor(R.color.mybuttoncolor));
					tvE1.setBackgroundColor(getResources().getColor(R.color.white));
					tvUp.setTextColor(getResources().getColor(R.color.mytextclick2));
					tvU1.setBackgroundColor(getResources().getColor(R.color.white));
				} else if (position == 2) {
					tvUp.setTextColor(getResources().getColor(R.color.black));
					tvExpense.setTextColor(getResources().getColor(R.color.mytextclick2));
					tvRecharge.setTextColor(getResources().getColor(R.color.mytextclick2));
					tvU1.setBackgroundColor(getResources().getColor(R.color.mybuttoncolor));
					tvE1.setBackgroundColor(getResources().getColor(R.color.white));
					tvR1.setBackgroundColor(getResources().getColor(R.color.white));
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

	/**
	 * List order sets the page indexes: 0 is QueryReChargeFragment, 1 QueryExpenseFragment, 2
	 * QueryUpFragment.
	 */
	private void initFragment() {
		qListFragments.add(new QueryReChargeFragment());
		qListFragments.add(new QueryExpenseFragment());
		qListFragments.add(new QueryUpFragment());
		vpAdapter = new HomeViewPagerAdapter(getSupportFragmentManager(),qListFragments);
		vpFragment.setAdapter(vpAdapter);
		// ViewPager treats a limit below 1 as its default of 1, so the pages next to the current
		// one stay loaded.
		vpFragment.setOffscreenPageLimit(0);
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_expensecalendar);
		tvBackDetail = (TextView) findViewById(R.id.tv_backmoney_detail);
		tvBackDetail.setOnClickListener(this);
		tvExpense = (TextView) findViewById(R.id.tv_expensecalendar_expense);
		tvRecharge = (TextView) findViewById(R.id.tv_expensecalendar_recharge);
		tvE1 = (TextView) findViewById(R.id.tv_expense_1);
		tvR1 = (TextView) findViewById(R.id.tv_recharge_1);
		tvUp = (TextView) findViewById(R.id.tv_expensecalendar_up);
		tvU1 = (TextView) findViewById(R.id.tv_up_1);
		vpFragment = (ViewPager) findViewById(R.id.ViewPage_expensecalendar);
		// tvE1 and tvR1 get this listener, but onClick has no case for them, so taps on them do
		// nothing.
		tvE1.setOnClickListener(this);
		tvR1.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		tvExpense.setOnClickListener(this);
		tvRecharge.setOnClickListener(this);
		tvUp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_expensecalendar:
			finish();
			break;
		case R.id.tv_backmoney_detail:
			Intent depositIntent = new Intent(ExpenseCalendarActivity.this, HotProblemActivity.class);
			// Passes data="depositIntent" to HotProblemActivity as a string extra.
			depositIntent.putExtra("data","depositIntent");
			startActivity(depositIntent);		
			break;
		// The expense header selects page 0, recharge page 1 and up page 2; the page listener then
		// recolours the headers.
		case R.id.tv_expensecalendar_expense:
			vpFragment.setCurrentItem(0);
			break;
		case R.id.tv_expensecalendar_recharge:
			vpFragment.setCurrentItem(1);
			break; 
		case R.id.tv_expensecalendar_up:
			vpFragment.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
}
