// Stand-in for AndBase's AbDialogUtil (not the real library): written from the app's calls.
package com.ab.util;

import android.app.Activity;

import com.ab.fragment.AbAlertDialogFragment;

public class AbDialogUtil {

    // 显示确认对话框（图标、标题、内容、确认/取消）
    public static AbAlertDialogFragment showAlertDialog(Activity activity, int icon, String title, String message,
                                                        AbAlertDialogFragment.AbDialogOnClickListener listener) {
        AbAlertDialogFragment fragment = AbAlertDialogFragment.newInstance(icon, title, message, listener);
        fragment.show(activity.getFragmentManager(), "AbAlertDialog");
        return fragment;
    }
}
