/*
 * Shows company information. onCreate inflates the layout and wires the back image to finish().
 * getVersionName writes the installed package's version name into tvVersion, and getCompanyData
 * fetches the company details by GET and reads their fields from the JSON body.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司相关页面
 *
 */
public class MyCompanyActivity extends BaseActivity {
    private ImageView imgBack;
    private TextView tvOfficial, tvIntroduce, tvCompanyName, tvTel, tvMailbox;
    private TextView tvVersion;
    private String companyURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_company);
        imgBack = (ImageView) findViewById(R.id.image_back_mycompany);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Looks up this app's own package with no extra flags. A NameNotFoundException is only
     * printed, leaving the text view unchanged.
     */
    private void getVersionName() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;

            tvVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses HttpUtils with its default timeouts and cache. A network error shows a toast asking the
     * user to check the connection.
     */
    private void getCompanyData() {
        companyURL = HttpURL.URL_GETCOMPANYDATA;
        HttpUtils mUtils = new HttpUtils();
        mUtils.send(HttpRequest.HttpMethod.GET, companyURL,new RequestCallBack<String>(){

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(MyCompanyActivity.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();		
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Each field is read with optString, which yields an empty string for a missing
                // key. A body that is not a JSON object is only printed.
                if (!arg0.result.equals(null)) {
                    try {
                        JSONObject mObject = new JSONObject(arg0.result);
                        String url = mObject.optString("Content");
                        String mailb = mObject.optString("EmailAddress");
                        String tel = mObject.optString("Contact");
                        String mServTel = mObject.optString("InfoComplain");
                        String mOfficial = mObject.optString("OfficialWeb");
                        String mCompanyName = mObject.optString("CompanyName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(MyCompanyActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });	
    }

}
