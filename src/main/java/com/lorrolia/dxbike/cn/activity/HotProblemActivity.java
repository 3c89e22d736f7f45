/*
 * Shows one of four help pages, chosen by the "data" extra, and closes when the back icon is
 * tapped.
 */
package com.lorrolia.dxbike.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrolia.dxbike.cn.R;

public class HotProblemActivity extends BaseActivity {
    private String mData;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        // Every one of the four layouts must contain image_back_hot_problem, since the same id is
        // looked up whichever layout was chosen.
        imgBack = (ImageView) findViewById(R.id.image_back_hot_problem);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Picks the layout for lockIntent, rechargeIntent, depositIntent or fnbikeIntent; it runs
     * before findViewById in onCreate because only then is a layout set.
     */
    private void getData() {

        mData = getIntent().getStringExtra("data");
        if (mData != null && mData.equals("lockIntent")) {
            setContentView(R.layout.activity_hot_problem_lock);
        } else if (mData != null && mData.equals("rechargeIntent")) {
            setContentView(R.layout.activity_hot_problem_recharge);
        } else if (mData != null && mData.equals("depositIntent")) {
            setContentView(R.layout.activity_hot_problem_deposit);
        } else if (mData != null && mData.equals("fnbikeIntent")) {
            setContentView(R.layout.activity_hot_problem_findnobike);
        }
    }
}
