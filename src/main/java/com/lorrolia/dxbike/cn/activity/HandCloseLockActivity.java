/*
 * Lets the user report where a bike was parked when its lock has to be closed by hand. initView
 * shows the device number from the "mClose" extra and wires the back icon and the submit text.
 * commint reads the typed address, signs the parameters together with a timestamp and sends them
 * as a GET. A reply containing "0028" counts as accepted: its message is shown, two preference
 * entries mark the report as awaiting platform review, and the page closes. Any other reply only
 * shows the server's message and leaves the page open for another try.
 */
package com.lorrolia.dxbike.cn.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.AppComm;
import com.lorrolia.dxbike.cn.utils.MyMD5;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动关锁Activity
 */
public class HandCloseLockActivity extends BaseActivity implements View.OnClickListener {
    private EditText edHCLC;
    private TextView tvHCLC, tvPZH;
    private String mMessage, endResult, myHCLURL, userID, closeLockAddr, msgMessage, mResult, differentTime;
    long time;
    private String mapSort, sign32, subString, mCloseStr;
    private ImageView imgBack;
    private Map<String, String> map = null;
    private List<Map.Entry<String, String>> mapList = null;
    /**
     * Appended to the sorted parameter string before hashing; the other signed requests in this
     * document follow the same scheme.
     */
    private String privateKey = AppComm.Key;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_close_lock);
        initView();
    }

    private void initView() {
        // mCloseStr is the device number; it is both shown in tvPZH and sent as deviceno, so the
        // caller has to supply it.
        mCloseStr = getIntent().getStringExtra("mClose");
        tvHCLC = (TextView) findViewById(R.id.tv_handcloselock_commint);
        tvHCLC.setOnClickListener(this);
        tvPZH = (TextView) findViewById(R.id.tv_handcloselock_pzh);
        tvPZH.setText(mCloseStr);
        imgBack = (ImageView) findViewById(R.id.image_back_handcloselock);
        imgBack.setOnClickListener(this);
        edHCLC = (EditText) findViewById(R.id.ed_handcloselock_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_handcloselock:
                finish();
                break;
            case R.id.tv_handcloselock_commint:
                commint();
                break;
            default:
                break;
        }
    }

    //手动关锁提交车辆停放地址
    private void commint() {
        closeLockAddr = edHCLC.getText().toString().trim();
        userID = PreferenceUtil.getInstance(HandCloseLockActivity.this).getUserTel("");
        // The address is trimmed first, so input made only of spaces is also rejected and no
        // request is sent.
        if (closeLockAddr.equals("")) {
            Toast.makeText(this, "提交的停车位置不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // Only the address is passed through Uri.encode; userid and deviceno are appended to
            // the URL as they are, while the signed map below holds the address unencoded.
            myHCLURL = HttpURL.URL_PUTBADBIKEDATA + "?userid=" + userID + "&deviceno=" + mCloseStr + "&address=" + Uri.encode(closeLockAddr);

            // Seconds since the epoch; the same value is signed and sent in the ts header, and the
            // error branch below asks the user to check the phone time.
            time = (long) (System.currentTimeMillis() / 1000);

            differentTime = String.valueOf(time);

            map = new HashMap<String, String>();
            map.put("userid", userID);

            map.put("address", closeLockAddr);

            map.put("deviceno", mCloseStr);

            map.put("ts", differentTime);
            map.put("uid", 110 + "");

            // Sorting by key gives address, deviceno, ts, uid, userid, so the signed text is
            // address=<addr>&deviceno=<no>&ts=<seconds>&uid=110&userid=<tel>, followed directly by
            // the key.
            mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
            Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> mapping1,
                                   Map.Entry<String, String> mapping2) {
                    return mapping1.getKey().compareTo(mapping2.getKey());
                }
            });

            String mapAll = "";
            for (Map.Entry<String, String> mapping : mapList) {
                mapSort = mapping.getKey() + "=" + mapping.getValue();
                String element = mapSort + "&";
                mapAll += element;
            }

            // Drops the trailing '&'; the map always has five entries, so the string is never
            // empty.
            subString = mapAll.substring(0, mapAll.length() - 1);
            String all = subString + privateKey;
            sign32 = MyMD5.md5(all);
            RequestParams params = new RequestParams();
            // Only sign, ts and uid go into headers here; userid travels only in the query string.
            params.addHeader("sign", sign32);
            params.addHeader("ts", differentTime);
            params.addHeader("uid", 110 + "");
            HttpUtils mUtils = new HttpUtils();
            // Identical GET URLs may be answered from the xUtils cache within this expiry.
            mUtils.configCurrentHttpCacheExpiry(1000);
            mUtils.send(HttpRequest.HttpMethod.GET, myHCLURL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // On network failure the typed address stays in the field, so the user can
                    // submit again.
                    Toast.makeText(HandCloseLockActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
                }


                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject mObject = null;

                    // Success is recognised by the text "0028" anywhere in the body, not by a
                    // parsed field.
                    if (!responseInfo.result.equals(null) && responseInfo.result.contains("0028")) {
                        try {
                            mObject = new JSONObject(responseInfo.result);
                            msgMessage = mObject.optString("Message");

                            Toast.makeText(HandCloseLockActivity.this, msgMessage, Toast.LENGTH_SHORT).show();
                            // Records in preferences that the report is awaiting platform review,
                            // with disposeSign set to "1".
                            PreferenceUtil.getInstance(HandCloseLockActivity.this).setString("disposeText", "等待平台审核");
                            PreferenceUtil.getInstance(HandCloseLockActivity.this).setString("disposeSign", "1");
                            HandCloseLockActivity.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        JSONObject eObject = null;
                        try {
                            // A body with backslashes is treated as an escaped JSON string. For
                            // example, a quoted "{\"Message\":\"x\"}" becomes "{"Message":"x"}"
                            // once every backslash is removed, and substring(1, length - 1) then
                            // drops the outer quotes before parsing.
                            if (responseInfo.result.contains("\\")) {
                                mResult = responseInfo.result.replace("\\", "");
                                endResult = mResult.substring(1, mResult.length() - 1);
                                eObject = new JSONObject(endResult);
                                mMessage = eObject.optString("Message");
                                Toast.makeText(HandCloseLockActivity.this, mMessage+"请检查手机是否为当前时间并重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                // A plain JSON object reply is parsed directly, and its Message is
                                // shown.
                                JSONObject msgObject = new JSONObject(responseInfo.result);
                                msgMessage = msgObject.optString("Message");
                                Toast.makeText(HandCloseLockActivity.this, msgMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON ends here with no toast, and the page
                            // stays open.
                            e.printStackTrace();
                        }
                    }


                }
            });
        }
    }
}
