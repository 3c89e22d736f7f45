/*
 * List adapter that renders each CouponBean as an item_coupon row showing its amount and end time.
 * It keeps each row's two text views in a ViewHolder stored as the view's tag, so recycled rows
 * skip the lookups.
 */
package com.lorrolia.dxbike.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.bean.CouponBean;

import java.util.List;

/**
 * 优惠券适配器
 */
public class CouponAdapter extends BaseAdapter {

	private Context context;
	private List<CouponBean> allList;

	public CouponAdapter(Context c, List<CouponBean> mList) {
		this.context = c;
		this.allList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return allList == null ? 0 : allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the coupons
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coupon, null);
			holder.account = (TextView) convertView.findViewById(R.id.tv_coupon_account);
			holder.endTime = (TextView) convertView.findViewById(R.id.tv_coupon_endtime);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder from the first inflation, so findViewById
			// runs only once per row view.
			holder = (ViewHolder) convertView.getTag();
		}
		CouponBean mCouponBean = allList.get(position);
		// Empty values fall back to display text: an amount shows 0 and an end time shows 暂无.
		holder.account.setText(AbStrUtil.isEmpty(mCouponBean.getAccount()) ? "0" : mCouponBean.getAccount());
		holder.endTime.setText(AbStrUtil.isEmpty(mCouponBean.getEndtime()) ? "暂无" : mCouponBean.getEndtime());
		return convertView;
	}

	/**
	 * Holds the two text views of one row between getView calls.
	 */
	class ViewHolder {
		TextView account;
		TextView endTime;
	}
}
