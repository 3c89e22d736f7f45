/*
 * Help menu whose entries each open a help or action screen. Four topics open HotProblemActivity
 * with a "data" extra naming the topic. Reporting a broken bike and the bike callback entry both
 * check for a stored phone number and send the user to LoginActivity when there is none. Feedback
 * passes the current number in a Bundle. The call entry opens the dialer.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lorrolia.dxbike.cn.utils.Toast;

/**
 * Acts as the one click listener for all ten views wired in initView and dispatches on the view
 * id.
 */
public class UserGuideActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvALock, tvFBBike, tvDExplain, tvRExplain, tvFNBike, tvAllProblem,tvCall;
    private TextView tvBikeCB;
    private ImageView imgBack;
    /**
     * Set in onCreate and set again by the two login-checked branches; the feedback branch sends
     * whatever value it holds at that moment.
     */
    private String userTel;
    private LinearLayout ll_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        userTel = PreferenceUtil.getInstance(this).getUserTel("");
        initView();
    }

    private void initView() {

        tvALock = (TextView) findViewById(R.id.tv_about_howtoopenlock);
        tvFBBike = (TextView) findViewById(R.id.tv_about_findbadbike);
        tvDExplain = (TextView) findViewById(R.id.tv_about_depositsexplain);
        tvRExplain = (TextView) findViewById(R.id.tv_about_rechargeexplain);
        tvFNBike = (TextView) findViewById(R.id.tv_about_findnobike);
        tvAllProblem = (TextView) findViewById(R.id.tv_about_allproblem);
        imgBack = (ImageView) findViewById(R.id.image_back_usergguide);
        tvCall=(TextView)findViewById(R.id.tv_call_num);
        tvBikeCB=(TextView)findViewById(R.id.tv_about_bike_callback);
         ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);

        tvBikeCB.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvALock.setOnClickListener(this);
        tvFBBike.setOnClickListener(this);
        tvDExplain.setOnClickListener(this);
        tvRExplain.setOnClickListener(this);
        tvFNBike.setOnClickListener(this);
        tvAllProblem.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // An id not listed here reaches default and does nothing.
        switch (v.getId()) {
            case R.id.image_back_usergguide:
                finish();
                break;
            case R.id.tv_about_howtoopenlock:
                Intent lockIntent = new Intent(this, HotProblemActivity.class);
                // The "data" extra is the only thing that tells the four topic entries apart when
                // each of them opens HotProblemActivity.
                lockIntent.putExtra("data", "lockIntent");
                startActivity(lockIntent);
                break;
            case R.id.tv_about_findbadbike:
                // Read again here so that a login made after onCreate counts. A null or empty
                // value is treated as not logged in.
                userTel = PreferenceUtil.getInstance(this).getUserTel("");
                if (userTel == null || userTel.equals("")) {
                    // Uses the app's own Toast class, with a duration of 1500 instead of a
                    // Toast.LENGTH constant.
                    com.lorrolia.dxbike.cn.utils.Toast.makeText(this, "您未登录，请先登录！", 1500)
                            .show();
                    CommonUtil.gotoActivity(this, LoginActivity.class, false);
                } else {
                    CommonUtil.gotoActivity(this, GetOutOfLineActivity.class,
                            false);
                }

                break;
            case R.id.tv_about_depositsexplain:
                Intent depositIntent = new Intent(this, HotProblemActivity.class);
                depositIntent.putExtra("data", "depositIntent");
                startActivity(depositIntent);
                break;
            case R.id.tv_about_rechargeexplain:
                Intent rechargeIntent = new Intent(this, HotProblemActivity.class);
                rechargeIntent.putExtra("data", "rechargeIntent");
                startActivity(rechargeIntent);
                break;
            case R.id.tv_about_findnobike:
                Intent fnbikeIntent = new Intent(this, HotProblemActivity.class);
                fnbikeIntent.putExtra("data", "fnbikeIntent");
                startActivity(fnbikeIntent);
                break;
            case R.id.tv_about_bike_callback:
                // Same login check as the broken-bike entry, but on success it opens
                // BikeCallBackActivity.
                userTel = PreferenceUtil.getInstance(this).getUserTel("");
                if (userTel == null || userTel.equals("")) {
                    com.lorrolia.dxbike.cn.utils.Toast.makeText(this, "您未登录，请先登录！", 1500)
                            .show();
                    CommonUtil.gotoActivity(this, LoginActivity.class, false);
                } else {
                    CommonUtil.gotoActivity(this, BikeCallBackActivity.class,
                            false);
                }
                break;
            case R.id.ll_feedback:
                Bundle bundle = new Bundle();
                // No login check is made here, so "tel" can be an empty string when no number is
                // stored.
                bundle.putString("tel", userTel);
                CommonUtil.gotoActivityWithData(this, FeedBackNewActivity.class, bundle, false);
                break;
            case R.id.tv_about_allproblem:
                CommonUtil.gotoActivity(this, AllProblemActivity.class,
                        false);
                break;
            case R.id.tv_call_num:
                Uri uri = Uri.parse("tel:000000000000");
                // ACTION_DIAL only fills in the dialer; the user still has to press call.
                Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                startActivity(intent);
                break;
            default:
                break;


        }
    }
}
