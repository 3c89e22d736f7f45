/*
 * Profile screen that shows the stored phone, name and ID number and loads the avatar from the
 * server by user id. Tapping the avatar picks a new one from the gallery. The chosen image is
 * decoded, saved to external storage by Utils.savePhoto and posted by upIcon; a reply containing
 * the success text makes getIcon reload the avatar with the cache cleared. The change-phone text
 * opens ChangeTelActivity.
 */
package com.lorrolia.dxbike.cn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.CircleImageView;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lorrolia.dxbike.cn.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面：手机号、姓名、身份证号，更换头像，更换手机号
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the gallery reply.
	 */
	protected static final int CHOOSE_PICTURE = 0;
	private ImageView imgBack;
	private CircleImageView imgIcon;
	private TextView tvTel, tvName, tvCardId, tvChangeTel;
	private String userTel, imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		initView();
		getIcon();
	}

	private void initView() {
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		imgBack = (ImageView) findViewById(R.id.image_back_personal_data);
		imgBack.setOnClickListener(this);
		imgIcon = (CircleImageView) findViewById(R.id.image_personal_icon);
		imgIcon.setOnClickListener(this);
		tvTel = (TextView) findViewById(R.id.tv_personal_tel);
		tvName = (TextView) findViewById(R.id.tv_personal_name);
		tvCardId = (TextView) findViewById(R.id.tv_personal_cardid);
		tvChangeTel = (TextView) findViewById(R.id.tv_personal_change_tel);
		tvChangeTel.setOnClickListener(this);

		tvTel.setText(userTel);
		String mFullName = PreferenceUtil.getInstance(this).getString("mFullName", "");
		String mCardId = PreferenceUtil.getInstance(this).getUserCARID("");
		// 未实名认证时姓名、身份证号显示未认证
		tvName.setText(mFullName == null || mFullName.equals("") || mFullName.equals("null") ? "未认证" : mFullName);
		// Empty, null or the text "null" all show the not-verified label, as with the name above.
		tvCardId.setText(mCardId == null || mCardId.equals("") || mCardId.equals("null") ? "未认证" : mCardId);
	}

	// 加载服务器上的头像
	private void getIcon() {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// 加载图片的过程中显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.tolerant_icon);
		// 加载失败的时候显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.geticon_fail);
		// The cache is cleared before display because the avatar URL depends only on userTel, so a
		// new upload would otherwise show the old cached image.
		bitmapUtils.clearCache();
		bitmapUtils.display(imgIcon, HttpURL.URL_GETICON + "?UserId=" + userTel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_personal_data:
			finish();
			break;
		case R.id.image_personal_icon:
			// 从相册选择新头像
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, CHOOSE_PICTURE);
			break;
		case R.id.tv_personal_change_tel:
			CommonUtil.gotoActivity(this, ChangeTelActivity.class, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancellation, another request code or a reply with no URI is ignored without a message.
		if (requestCode == CHOOSE_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Bitmap photo = null;
			try {
				// Any failure while opening or decoding leaves photo null, which is handled just
				// below.
				InputStream in = getContentResolver().openInputStream(data.getData());
				photo = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (photo == null) {
				Toast.makeText(this, "读取图片失败，请重新选择！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The current time in milliseconds is the name argument, so each pick gets a distinct
			// name; the code treats an empty returned path as a failed save.
			imagePath = Utils.savePhoto(photo, Environment.getExternalStorageDirectory().getAbsolutePath(),
					String.valueOf(System.currentTimeMillis()));
			if (imagePath.equals("")) {
				Toast.makeText(this, "保存图片失败，请重试！", Toast.LENGTH_SHORT).show();
				return;
			}
			upIcon();
		}
	}

	// 上传头像，成功后重新加载
	private void upIcon() {
		RequestParams params = new RequestParams();
		// The server receives the user id as UserId and the saved image under file.
		params.addBodyParameter("UserId", userTel);
		params.addBodyParameter("file", new File(imagePath));
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.POST, HttpURL.URL_ICON, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(PersonalDataActivity.this, "上传失败请检查网络后重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject mObject = new JSONObject(responseInfo.result);
					// The server's Message is shown whatever the outcome; a non-JSON body is only
					// logged.
					Toast.makeText(PersonalDataActivity.this, mObject.optString("Message"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success is detected by the body containing 成功, independent of whether the JSON
				// parse above worked.
				if (responseInfo.result.contains("成功")) {
					getIcon();
				}
			}
		});
	}
}
