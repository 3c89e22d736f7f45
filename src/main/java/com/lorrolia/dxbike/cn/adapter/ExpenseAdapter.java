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

/**
 * 骑行消费明细适配器
 */
public class ExpenseAdapter extends BaseAdapter {

	private Context context;
	private List<CyclingRecordBean> allList;

	public ExpenseAdapter(Context c, List<CyclingRecordBean> mList) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_expense, null);
			holder.deviceNum = (TextView) convertView.findViewById(R.id.tv_expense_devicenum);
			holder.orderTime = (TextView) convertView.findViewById(R.id.tv_expense_ordertime);
			holder.startPoint = (TextView) convertView.findViewById(R.id.tv_expense_startpoint);
			holder.endPoint = (TextView) convertView.findViewById(R.id.tv_expense_endpoint);
			holder.cyclingTime = (TextView) convertView.findViewById(R.id.tv_expense_usedtime);
			holder.userMoney = (TextView) convertView.findViewById(R.id.tv_expense_bikecost);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CyclingRecordBean mCyclingBean = allList.get(position);

		holder.deviceNum.setText(AbStrUtil.isEmpty(mCyclingBean.getDeviceno()) ? "暂无" : mCyclingBean.getDeviceno());
		holder.orderTime.setText(AbStrUtil.isEmpty(mCyclingBean.getCreatedate()) ? "暂无" : mCyclingBean.getCreatedate());
		holder.startPoint.setText(AbStrUtil.isEmpty(mCyclingBean.getStartpoint()) ? "暂无" : mCyclingBean.getStartpoint());
		holder.endPoint.setText(AbStrUtil.isEmpty(mCyclingBean.getEndpoint()) ? "暂无" : mCyclingBean.getEndpoint());
		holder.cyclingTime.setText(AbStrUtil.isEmpty(mCyclingBean.getUsedtime()) ? "暂无" : mCyclingBean.getUsedtime());
		holder.userMoney.setText(AbStrUtil.isEmpty(mCyclingBean.getUserMoney()) ? "0.0" : mCyclingBean.getUserMoney());

		return convertView;
	}

	class ViewHolder {
		TextView deviceNum;
		TextView orderTime;
		TextView startPoint;
		TextView endPoint;
		TextView cyclingTime;
		TextView userMoney;
	}
}
