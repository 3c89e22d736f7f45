/*
 * Shows up to three of the user's invitees and lets the user share an invite link. onCreate hides
 * the record list, the "more" link and the tip, then calls getData. getData fetches invite records
 * for the stored phone number, and when the response arrives it reveals either the list or a
 * server message. Each of the four share buttons builds the same web link, the login page URL plus
 * the stored phone number, and they differ only in the target platform. All four route their
 * results to umShareListener, and onActivityResult passes activity results on to the share
 * library.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享界面
 */
public class ShareActivity extends BaseActivity {

    /**
     * Container for the invite rows; it stays hidden unless a response containing "rownum"
     * arrives.
     */
    private LinearLayout linShare;
    /**
     * Three fixed row slots holding the name and real-name status of array entries 0, 1 and 2;
     * later entries have no slot.
     */
    private TextView tvUserName1,tvRState1,tvUserName2,tvRState2,tvUserName3,tvRState3;
    /**
     * Becomes visible, with the server's Message, only when the response's Code is "0030".
     */
    private TextView tvShareTip;
    /**
     * 查看更多
     */
    private TextView tvMore;

    /**
     * Read from preferences in getData with "" as the default, so an unsaved number gives an empty
     * UserId query value.
     */
    private String userTel;//用来保存手机号码
    /**
     * Rebuilt on each getData call; it always asks for page 1 with AppComm.ItemNumMAX rows.
     */
    private String getIURL;//获取邀请数据地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        tvUserName1=(TextView)findViewById(R.id.tv_invite_num1);
        tvRState1=(TextView)findViewById(R.id.tv_invite_state_1);
        tvUserName2=(TextView)findViewById(R.id.tv_invite_num2);
        tvRState2=(TextView)findViewById(R.id.tv_invite_state_2);
        tvUserName3=(TextView)findViewById(R.id.tv_invite_num3);
        tvRState3=(TextView)findViewById(R.id.tv_invite_state_3);
        tvShareTip=(TextView)findViewById(R.id.tv_invite_share_tip);
        // The tip, the record list and the "more" link start hidden, so nothing is shown until
        // getData's response decides which of them to reveal.
        tvShareTip.setVisibility(View.GONE);
        linShare=(LinearLayout)findViewById(R.id.lin_share_record);
        linShare.setVisibility(View.GONE);
        tvMore=(TextView)findViewById(R.id.tv_invite_moredata);
        tvMore.setVisibility(View.GONE);
        // The response arrives asynchronously, after onCreate has finished, and every view its
        // callback touches has already been found above.
        getData();

        LinearLayout btnShareQQ = (LinearLayout) findViewById(R.id.btn_share_qq);
        btnShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again on each click instead of using the userTel field. An
                // empty default gives a link ending in "UserTel=" with no value.
                String userTel= PreferenceUtil.getInstance(ShareActivity.this).getUserTel("");
                UMWeb web = new UMWeb(HttpURL.URL_GOTOHTML5LOGIN+"?UserTel="+userTel);
                web.setTitle(AppComm.mShareTitle);//标题
                web.setThumb(new UMImage(ShareActivity.this, R.drawable.app_logo_icon));  //缩略图
                web.setDescription(AppComm.mShareContent);//描述
                // Opens the QQ share; umShareListener turns the outcome into a toast.
                new ShareAction(ShareActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        LinearLayout btnShareQZ = (LinearLayout) findViewById(R.id.btn_share_qqzone);
        btnShareQZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userTel= PreferenceUtil.getInstance(ShareActivity.this).getUserTel("");
                UMWeb web = new UMWeb(HttpURL.URL_GOTOHTML5LOGIN+"?UserTel="+userTel);
                web.setTitle(AppComm.mShareTitle);//标题
                web.setThumb(new UMImage(ShareActivity.this, R.drawable.app_logo_icon));  //缩略图
                web.setDescription(AppComm.mShareContent);//描述
                // Same link as the QQ button; only the platform differs, here QZONE.
                new ShareAction(ShareActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .share();

            }
        });

        LinearLayout btnShareWX = (LinearLayout) findViewById(R.id.btn_share_wx);
        btnShareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userTel= PreferenceUtil.getInstance(ShareActivity.this).getUserTel("");
                UMWeb web = new UMWeb(HttpURL.URL_GOTOHTML5LOGIN+"?UserTel="+userTel);
                web.setTitle(AppComm.mShareTitle);//标题
                web.setThumb(new UMImage(ShareActivity.this, R.drawable.app_logo_icon));  //缩略图
                web.setDescription(AppComm.mShareContent);//描述
                // Same link as the other buttons, with the WEIXIN platform.
                new ShareAction(ShareActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();

            }
        });

        LinearLayout btnShareWXC = (LinearLayout) findViewById(R.id.btn_share_wxc);
        btnShareWXC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userTel= PreferenceUtil.getInstance(ShareActivity.this).getUserTel("");
                UMWeb web = new UMWeb(HttpURL.URL_GOTOHTML5LOGIN+"?UserTel="+userTel);
                web.setTitle(AppComm.mShareTitle);//标题
                web.setThumb(new UMImage(ShareActivity.this, R.drawable.app_logo_icon));  //缩略图
                web.setDescription(AppComm.mShareContent);//描述
                // Same link again, with the WEIXIN_CIRCLE platform.
                new ShareAction(ShareActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .share();

            }
        });

        //查看更多
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyInvitelActivity for the full invite list, since this screen fills at
                // most three rows.
                CommonUtil.gotoActivity(ShareActivity.this,MyInvitelActivity.class,false);
            }
        });


        ImageView imgBack = (ImageView) findViewById(R.id.image_back_about_share);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取邀请数据
     */
    private void  getData(){
        userTel=PreferenceUtil.getInstance(getApplicationContext()).getUserTel("");
        // Example: with number 123 and ItemNumMAX of 10, the query becomes
        // "?UserId=123&Row=10&Page=1".
        getIURL=HttpURL.URL_GETINVITEDATA+"?UserId="+userTel+"&Row="+ AppComm.ItemNumMAX+"&Page=1";

        HttpUtils mUtils=new HttpUtils();
        //缓存时间
        mUtils.configCurrentHttpCacheExpiry(1000);
        mUtils.send(HttpRequest.HttpMethod.GET, getIURL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(ShareActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body containing "rownum" is treated as the record array; any other body is
                // parsed as an error object.
                if(!responseInfo.result.equals(null)&&responseInfo.result.contains("rownum")){
                    // Both are made visible before parsing, so a body that fails to parse still
                    // shows the list and the link with their layout text.
                    linShare.setVisibility(View.VISIBLE);
                    tvMore.setVisibility(View.VISIBLE);
                    try {
                        JSONArray mArray=new JSONArray(responseInfo.result);
                        for(int i=0;i<mArray.length();i++){
                            JSONObject mObject= (JSONObject) mArray.get(i);
                            String myInviter=mObject.optString("inviter");
                            // isrealname "1" and "0" map to the two status labels. Anything else,
                            // including a missing key (optString returns ""), becomes 暂无.
                            String myRState=mObject.optString("isrealname");
                            if(myRState.equals("1")){
                                myRState="已实名认证";
                            }else if(myRState.equals("0")){
                                myRState="未实名认证";
                            }else{
                                myRState="暂无";
                            }
                            // Only indices 0 to 2 fill rows, and later entries are read but
                            // dropped. With fewer than three entries, the remaining rows keep
                            // their layout text.
                            if(i==0){
                                tvUserName1.setText(myInviter);
                                tvRState1.setText(myRState);
                            }else if(i==1){
                                tvUserName2.setText(myInviter);
                                tvRState2.setText(myRState);

                            }else if(i==2){
                                tvUserName3.setText(myInviter);
                                tvRState3.setText(myRState);

                            }


                        }

                    } catch (JSONException e) {
                        // A parse error stops filling partway through; rows already set keep their
                        // new text.
                        e.printStackTrace();
                    }
                }else {
                    try {
                        // If this body is not a JSON object, the exception is only printed and the
                        // user sees nothing.
                        JSONObject mObject= new JSONObject(responseInfo.result);
                        String msgStr = mObject.optString("Message");
                        String codeStr =  mObject.optString("Code");
                        // Any other code is ignored and the tip stays hidden.
                        if (codeStr.equals("0030")) {
                            tvShareTip.setVisibility(View.VISIBLE);
                            tvShareTip.setText(msgStr);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from the external share flow to the share library, which then reports the
        // outcome through umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by all four share buttons. onResult and onError show a toast with the platform name;
     * onCancel and onStart do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);

            Toast.makeText(ShareActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable may be null, so only a non-null one is logged.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

}
