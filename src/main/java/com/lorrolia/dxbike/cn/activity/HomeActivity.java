/*
 * Profile host screen that puts NewSetFragment into fl_home_content and otherwise adds nothing to
 * BaseActivity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.fragment.NewSetFragment;

/**
 * 个人中心，承载我的状态界面NewSetFragment
 */
public class HomeActivity extends BaseActivity {

	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		fragmentManager = getSupportFragmentManager();
		// 首次创建时放入个人中心界面，重建时由FragmentManager恢复
		if (savedInstanceState == null) {
			// replace swaps out whatever fragment the container already holds, and commit applies
			// the change asynchronously rather than immediately.
			fragmentManager.beginTransaction().replace(R.id.fl_home_content, new NewSetFragment()).commit();
		}
	}
}
