/*
 * Turns a list of BikeCallBackBean records into rows showing code number, creation time and
 * handling state, with a reason row shown only for rejected records. It keeps the caller's list
 * reference, so changes to that list show after the adapter is notified, and a null list gives
 * zero rows.
 */
package com.lorrolia.dxbike.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.bean.BikeCallBackBean;

import java.util.List;

public class BikeCBAdapter extends BaseAdapter{

	private Context context;
	private List<BikeCallBackBean> allList;

	public  BikeCBAdapter(Context c,List<BikeCallBackBean> mList) {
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
	 * Reuses convertView and its ViewHolder when one is passed, so every field, including the
	 * reason row's visibility, is set again on each call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bike_callback, null);
			holder.deviceNum = (TextView) convertView.findViewById(R.id.tv_bike_callback_bikepz);
			holder.mCTime = (TextView) convertView.findViewById(R.id.tv_bike_callback_time);
			holder.mState = (TextView) convertView.findViewById(R.id.tv_bike_callback_state);
			holder.mLin = (LinearLayout) convertView.findViewById(R.id.lin_reason_bcb);
			convertView.setTag(holder);
			holder.mReason = (TextView) convertView.findViewById(R.id.tv_bike_callback_reason);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BikeCallBackBean mCyclingBean = allList.get(position);
		
		// Empty values show the placeholder "暂无" instead of a blank.
		holder.deviceNum.setText(AbStrUtil.isEmpty(mCyclingBean.getQrcodenum()) ? "暂无" : mCyclingBean.getQrcodenum());
		holder.mCTime.setText(AbStrUtil.isEmpty(mCyclingBean.getCreatetime()) ? "暂无" : mCyclingBean.getCreatetime());
		holder.mState.setText(AbStrUtil.isEmpty(mCyclingBean.getIsdeal()) ? "暂无" : mCyclingBean.getIsdeal());
		// The else branch must hide the reason row, otherwise a recycled row from a rejected
		// record would keep it visible for another record.
		if(mCyclingBean.getIsdeal().equals("审核被拒绝")){
			holder.mLin.setVisibility(View.VISIBLE);
			holder.mReason.setText(AbStrUtil.isEmpty(mCyclingBean.getReason()) ? "暂无" : mCyclingBean.getReason());
		}else{
			holder.mLin.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder {
		TextView deviceNum;
		TextView mCTime;
		TextView mState;
		LinearLayout mLin;
		TextView mReason;
	}
}
