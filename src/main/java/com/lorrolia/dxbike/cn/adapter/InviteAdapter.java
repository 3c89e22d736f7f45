/*
 * Shows invitation records in a list, one row per InviteBean, filling each row's inviter and
 * real-name fields from the bean at that position.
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
import com.lorrolia.dxbike.cn.bean.InviteBean;

import java.util.List;

/**
 * 邀请记录适配器
 */
public class InviteAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept by reference. After changing it, the caller must call
	 * notifyDataSetChanged for the rows to update.
	 */
	private List<InviteBean> allList;

	public InviteAdapter(Context c, List<InviteBean> mList) {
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
		// A row is inflated only when no recycled view is offered. A recycled row carries its
		// ViewHolder in the tag, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_invite, null);
			holder.inviter = (TextView) convertView.findViewById(R.id.tv_invite_inviter);
			holder.realName = (TextView) convertView.findViewById(R.id.tv_invite_realname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InviteBean mInviteBean = allList.get(position);
		// Either field shows a placeholder text when AbStrUtil.isEmpty reports it empty.
		holder.inviter.setText(AbStrUtil.isEmpty(mInviteBean.getInviter()) ? "暂无" : mInviteBean.getInviter());
		holder.realName.setText(AbStrUtil.isEmpty(mInviteBean.getIsrealname()) ? "暂无" : mInviteBean.getIsrealname());
		return convertView;
	}

	class ViewHolder {
		TextView inviter;
		TextView realName;
	}
}
