/*
 * Binds ExpenseRecordBean entries to item_query_detail rows showing sequence number, payment date,
 * payment type and amount. Empty text falls back to "暂无", except the amount, which falls back to
 * "0.0"; a null list gives zero rows.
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
import com.lorrolia.dxbike.cn.bean.ExpenseRecordBean;

import java.util.List;

public class ExpenseRecordAdapter extends BaseAdapter {

	private Context context;
	private List<ExpenseRecordBean> allList;

	public ExpenseRecordAdapter(Context c, List<ExpenseRecordBean> mList) {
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
	 * Row views are recycled through the ViewHolder stored as the tag, so the four lookups happen
	 * only when a new view is inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_query_detail, null);
			holder.mType = (TextView) convertView.findViewById(R.id.tv_mtype_state);
			holder.expenseTime = (TextView) convertView.findViewById(R.id.tv_expense_time_detail);
			holder.expenseType = (TextView) convertView.findViewById(R.id.tv_detail_alipaywx);
			holder.expensePrice = (TextView) convertView.findViewById(R.id.tv_expense_price_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpenseRecordBean mExpenseBean = allList.get(position);
		// The view held as mType displays the sequence number from getSeqno.
		holder.mType.setText(AbStrUtil.isEmpty(mExpenseBean.getSeqno()) ? "暂无" : mExpenseBean.getSeqno());
		holder.expenseTime.setText(AbStrUtil.isEmpty(mExpenseBean.getPaydate()) ? "暂无" : mExpenseBean.getPaydate());
		holder.expenseType.setText(AbStrUtil.isEmpty(mExpenseBean.getPaytype()) ? "暂无" : mExpenseBean.getPaytype());
		// An empty amount shows "0.0" so the price column still reads as zero.
		holder.expensePrice.setText(AbStrUtil.isEmpty(mExpenseBean.getPayamount()) ? "0.0" : mExpenseBean.getPayamount());
		return convertView;
	}

	class ViewHolder {
		TextView mType;
		TextView expenseTime;
		TextView expenseType;
		TextView expensePrice;
	}
}
