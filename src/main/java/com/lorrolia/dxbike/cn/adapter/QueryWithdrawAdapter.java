/*
 * Feeds a list view with one row per withdrawal record, showing its order number, bank card
 * number, bank name, amount and time. getView inflates the row layout only when no recycled view
 * is passed in, and caches the five TextViews in a ViewHolder stored as the view's tag. It then
 * fills them from the bean at that position, writing an empty string for any field
 * AbStrUtil.isEmpty reports as empty.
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
import com.lorrolia.dxbike.cn.bean.QueryWithdrawBean;

import java.util.List;

public class QueryWithdrawAdapter extends BaseAdapter{

	private Context context;
	private List<QueryWithdrawBean> allList;
	/**
	 * 提现查询适配器
	 * @param context
	 * @param allList
	 */
	public QueryWithdrawAdapter(Context context,List<QueryWithdrawBean> allList){
		this.context=context;
		this.allList=allList;
	}

	@Override
	public int getCount() {
		
		// A null list counts as zero rows, so the list asks for no items; getItem and getView
		// index the list directly and rely on this count.
		return allList==null?0:allList.size();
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
		if(convertView==null){
			holder=new ViewHolder();
			// Inflating with a null parent skips the parent's layout params, so the row's root
			// size comes from the list's defaults.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_query_withdraw, null);
			holder.orderNum=(TextView) convertView.findViewById(R.id.tv_withdraw_ordernum);
			holder.cardNum=(TextView) convertView.findViewById(R.id.tv_withdraw_cardnum);
			holder.cardName=(TextView) convertView.findViewById(R.id.tv_withdraw_cardname);
			holder.money=(TextView) convertView.findViewById(R.id.tv_withdraw_money);
			holder.orderTime=(TextView) convertView.findViewById(R.id.tv_withdraw_time);
			convertView.setTag(holder);
		}else{
			// A recycled view already carries its holder, so the findViewById lookups run once per
			// view rather than once per bind.
			holder=(ViewHolder) convertView.getTag();
		}
		QueryWithdrawBean mQWBean=allList.get(position);
		holder.orderNum.setText(AbStrUtil.isEmpty(mQWBean.getSeqno())?"":mQWBean.getSeqno());
		holder.cardName.setText(AbStrUtil.isEmpty(mQWBean.getBankname())?"":mQWBean.getBankname());
		holder.cardNum.setText(AbStrUtil.isEmpty(mQWBean.getBankcardnumber())?"":mQWBean.getBankcardnumber());
		holder.orderTime.setText(AbStrUtil.isEmpty(mQWBean.getCashdatetime())?"":mQWBean.getCashdatetime());
		holder.money.setText(AbStrUtil.isEmpty(mQWBean.getCashmoney())?"":mQWBean.getCashmoney());
		return convertView;
	}
	class ViewHolder{
		TextView orderNum,
		         cardNum,
		         cardName,
		         money,
		         orderTime;
	}
}
