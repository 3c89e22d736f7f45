/*
 * Runs a parking countdown opened from a push notification. The alert text is shown, and the
 * number of seconds after its colon drives a progress bar. run() is posted on the handler and
 * reposts itself every second, adding step to the bar until it reaches 100, and then hides the
 * bar. onDestroy removes pending posts. Leaving by the back icon or the back key opens
 * NearByActivity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorrolia.dxbike.cn.R;

public class ParkingActivity extends BaseActivity implements Runnable {
	
	Handler handler = new Handler();
	
	private ProgressBar progress = null;
	private ImageView imgBack;
	//设置进度条的最大值
	private int max = 100;
	private TextView textView;
	private int second;
	//绑定当前进度条的进度
	private int current;
	//每一秒钟步进的大小
	private int step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking);
		
		textView = (TextView) findViewById(R.id.tv_parking);
		progress = (ProgressBar) findViewById(R.id.bar);
		
		//设置进度条的最大值
		progress.setMax(max); 
		//给进度条一个初始值
		progress.setProgress(0);
		
		imgBack = (ImageView) findViewById(R.id.image_back_parking);
		imgBack.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			 Bundle bundle = getIntent().getExtras();
			 String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			 textView.setText(content);
			 // The alert must contain a colon followed by the number and "秒". For "x:30秒y" this
			 // yields "30".
			 String[] parts = content.split(":")[1].split("秒");
			 String secondText = parts[0];
			 //将获得的秒转换成整数
			 second=Integer.valueOf(secondText);
			 Log.i("parking", secondText);
			 //步进，将文本框中的时间换成进度条
			 step = second > 0 ? Math.max(1, max / second) : max;
			 //开始执行run方法
			 handler.post(this);
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending posts stops the self-rescheduling run loop once the activity is
        // destroyed.
        handler.removeCallbacks(this);
    }

	@Override
	public void run() {
		//进度条每隔一秒步进一次，当前进度存储在current里面
		current=progress.getProgress();
		
		//当current小于max时
		if(current < 100) {
			//将进度条设置成每隔一秒步进一点
			progress.setProgress(current + step);

			//在handler对象中调用本身，一秒钟后再执行本身，循环执行
			handler.postDelayed(this, 1000);

		} else
			progress.setVisibility(View.GONE);
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.image_back_parking:
			Intent mClose = new Intent(this, NearByActivity.class);
			startActivity(mClose);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The back key behaves like the back icon. Returning true keeps the default back handling from
	 * also running.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mClose = new Intent(this, NearByActivity.class);
			startActivity(mClose);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
