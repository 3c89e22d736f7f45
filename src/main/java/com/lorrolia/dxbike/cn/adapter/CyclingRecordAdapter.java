/*
 * Binds CyclingRecordBean entries to item_myroute rows showing device number, used time, cost and
 * creation date, with "暂无" for any empty value; a null list gives a count of zero, and each row's
 * id is its position.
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
import com.lorrolia.dxbike.cn.bean.CyclingRecordBean;

import java.util.List;

public class CyclingRecordAdapter extends BaseAdapter {

	private Context context;
	private List<CyclingRecordBean> allList;

	public CyclingRecordAdapter(Context c, List<CyclingRecordBean> mList) {
		this.context = c;
		this.allList = mList;
	}

	@Override
	public int getCount() {
		return allList == null ? 0 : allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates the row and stores its four TextViews in a ViewHolder only when no view is
	 * recycled; otherwise it takes the holder from the tag, so the lookups run once per row view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myroute, null);
			holder.deviceNum = (TextView) convertView.findViewById(R.id.tv_cycling_devicenum);
			holder.cyclingTime = (TextView) convertView.findViewById(R.id.tv_cycling_usedtime);
			holder.orderTime = (TextView) convertView.findViewById(R.id.tv_cycling_ordertime);
			holder.userMoney = (TextView) convertView.findViewById(R.id.tv_cycling_bikecost);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CyclingRecordBean mCyclingBean = allList.get(position);
		
		// Every text is set on each call because a recycled view still holds the previous row's
		// values.
		holder.deviceNum.setText(AbStrUtil.isEmpty(mCyclingBean.getDeviceno()) ? "暂无" : mCyclingBean.getDeviceno());
		holder.cyclingTime.setText(AbStrUtil.isEmpty(mCyclingBean.getUsedtime()) ? "暂无" : mCyclingBean.getUsedtime());
		holder.userMoney.setText(AbStrUtil.isEmpty(mCyclingBean.getUserMoney()) ? "暂无" : mCyclingBean.getUserMoney());
		holder.orderTime.setText(AbStrUtil.isEmpty(mCyclingBean.getCreatedate()) ? "暂无" : mCyclingBean.getCreatedate());
		
		return convertView;
	}

	class ViewHolder {
		TextView deviceNum;
		TextView cyclingTime;
		TextView orderTime;
		TextView userMoney;
	}
}
