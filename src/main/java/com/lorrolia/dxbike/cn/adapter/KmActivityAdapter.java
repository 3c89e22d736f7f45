/*
 * Shows one image per KmActivityBean, loading each bean's image URL with xUtils BitmapUtils into a
 * row whose container is sized to a third of the screen height.
 */
package com.lorrolia.dxbike.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.bean.KmActivityBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class KmActivityAdapter extends BaseAdapter {

	private Context context;
	private BitmapUtils bitmapUtils;
	private List<KmActivityBean> list;

	public KmActivityAdapter(Context context, List<KmActivityBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Inflates a new row on every call and does not use convertView, so no row view is recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = LayoutInflater.from(context).inflate(
				R.layout.item_km_activity, null);
		LinearLayout ll = (LinearLayout) itemView
				.findViewById(R.id.km_linearlayout);
		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.imgView_km);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		// Example: a display 1920 pixels high gives containers 640 pixels tall.
		int height = wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams linearParams = ll.getLayoutParams();//取控件当前的布局参数  
		linearParams.height =height/3;// 控件的高 
		
		ll.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
		
		String imageUrl = list.get(position).getBitmap();
		// A new BitmapUtils replaces the field for every row, and the same drawable is shown while
		// loading and when loading fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.tolerant_kmicon);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.tolerant_kmicon);
		bitmapUtils.clearCache(); // 清除所有缓存
		bitmapUtils.display(imageView,imageUrl);

		return itemView;
	}

}
