/*
 * Binds IntegralBean entries to item_query_integral rows showing time, score, credit type and an
 * up-or-down marker, with a position-based id and zero rows for a null list.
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
import com.lorrolia.dxbike.cn.bean.IntegralBean;

import java.util.List;

public class IntegralAdapter extends BaseAdapter {
	
	private Context context;
	private List<IntegralBean> allList;

	public IntegralAdapter(Context c, List<IntegralBean> mList) {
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
	 * Creates the row and its ViewHolder only when convertView is null; recycled rows reuse the
	 * holder kept in the tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_query_integral, null);
			holder.integalTime = (TextView) convertView.findViewById(R.id.tv_myintegral_time);
			holder.integalData = (TextView) convertView.findViewById(R.id.tv_integal_data);
			holder.integalState = (TextView) convertView.findViewById(R.id.tv_myintegral_state);
			holder.integalUpDown = (TextView) convertView.findViewById(R.id.tv_expense_price_upordown);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntegralBean mCyclingBean = allList.get(position);
		// Fallbacks differ by field: "暂无" for time and type, "0" for the score, and an empty
		// string for the up/down text, so a missing direction leaves that column blank rather than
		// showing a placeholder.
		holder.integalTime.setText(AbStrUtil.isEmpty(mCyclingBean.getCreatetime()) ? "暂无" : mCyclingBean.getCreatetime());
		holder.integalData.setText(AbStrUtil.isEmpty(mCyclingBean.getCreditscore()) ? "0" : mCyclingBean.getCreditscore());
		holder.integalState.setText(AbStrUtil.isEmpty(mCyclingBean.getCredittype()) ? "暂无" : mCyclingBean.getCredittype());
		holder.integalUpDown.setText(AbStrUtil.isEmpty(mCyclingBean.getUpordown()) ? "" : mCyclingBean.getUpordown());
		return convertView;
	}

	class ViewHolder {
		TextView integalTime;
		TextView integalData;
		TextView integalState;
		TextView integalUpDown;
	}
}
