// Stand-in for AndBase's AbAlertDialogFragment (not the real library): written from the app's calls.
package com.ab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class AbAlertDialogFragment extends DialogFragment {

    private AbDialogOnClickListener listener;

    public interface AbDialogOnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public static AbAlertDialogFragment newInstance(int icon, String title, String message, AbDialogOnClickListener listener) {
        AbAlertDialogFragment fragment = new AbAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setIcon(args.getInt("icon"))
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton("确认", (dialog, which) -> {
                    if (listener != null) listener.onPositiveClick();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (listener != null) listener.onNegativeClick();
                })
                .create();
    }
}
