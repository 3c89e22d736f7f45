/*
 * Builds a loading dialog. It inflates the loading layout, starts load_animation on its image and
 * puts the layout into a dialog styled by loading_dialog. The dialog is returned without being
 * shown, so callers must call show and dismiss themselves.
 */
package com.lorrolia.dxbike.cn.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrolia.dxbike.cn.R;

public class CustomProgressDialog {

	public static Dialog createLoadingDialog(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progdialog_loading_data, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.relat_progdialog);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img_img);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.load_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		// Because the dialog cannot be cancelled, code that shows it must dismiss it on every
		// path, failures included.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}
}
