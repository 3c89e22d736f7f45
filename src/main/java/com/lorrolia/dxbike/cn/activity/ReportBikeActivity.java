/*
 * Lets a logged-in user report a bike by typing or scanning its device number, adding an optional
 * description and an optional photo, and posting these to the feedback endpoint. A photo comes
 * from the gallery or the camera, goes through the system crop screen as a 150×150 square bitmap,
 * is shown in the image view and is saved to external storage, and imagePath holds the saved path
 * for the upload. The scanner and the gallery share request code 0, so onActivityResult tells them
 * apart by the text of the returned Intent. commint checks login and the device number, builds the
 * multipart body and, on a reply containing the success word, clears the form and closes the
 * screen.
 */
package com.lorrolia.dxbike.cn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.scantwocode.CaptureActivity;
import com.lorrolia.dxbike.cn.url.HttpURL;
import com.lorrolia.dxbike.cn.utils.CommonUtil;
import com.lorrolia.dxbike.cn.utils.PreferenceUtil;
import com.lorrolia.dxbike.cn.utils.Toast;
import com.lorrolia.dxbike.cn.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBikeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView imgback,imgScan;
	private EditText edSBH,edConent;
	private TextView tvCommint;
	private ImageView imgPohto;
	/**
	 * Request codes for onActivityResult are 0 for the gallery (also used by the scanner), 1 for
	 * the camera and 2 for the crop step. The dialog passes its item index as the code, so the
	 * order of its items must match these values.
	 */
	protected static final int TAKE_PICTURE = 1;
	private static final int CROP_SMALL_PICTURE = 2;
	/**
	 * Static, and shared between launching an activity and handling its result: it holds the
	 * camera's output file, and startPhotoZoom replaces it with whichever URI is being cropped.
	 */
	protected static Uri tempUri;
	protected static final int CHOOSE_PICTURE = 0;
	private String feetbackUpURL=HttpURL.URL_UPBACK;
	private String userTel;
	private String scanResult;
	private String edSBHStr,edConentStr;
	private File imgUP;
	/**
	 * An empty string means no photo yet, and commint then sends an empty file field. It is reset
	 * after a successful submit.
	 */
	private String imagePath="";
	RequestParams params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// Read only here, so commint uses the login state from when this screen was created; an
		// empty string means not logged in.
		userTel=PreferenceUtil.getInstance(this).getUserTel("");
		initView();
	}
	/** 
	 * 显示选择图片的对话框 
	 */  
	private void showChoosePicDialog() {  
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setTitle("选择方式");  
	    String[] items = { "选择本地照片", "拍照" };  
	        builder.setNegativeButton("取消", null);  
	        // which is the tapped item's index: 0 for the local photo and 1 for the camera, equal
	        // to CHOOSE_PICTURE and TAKE_PICTURE.
	        builder.setItems(items, new DialogInterface.OnClickListener() {  
	  
	         @Override  
	         public void onClick(DialogInterface dialog, int which) {  
	             switch (which) {  
	             case CHOOSE_PICTURE: //选择本地照片  
	                 Intent openAlbumIntent = new Intent(  
	                         Intent.ACTION_GET_CONTENT);  
	                 openAlbumIntent.setType("image/*");  
	                 startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);  
	                 break;  
	             case TAKE_PICTURE: //拍照  
	                 Intent openCameraIntent = new Intent(  
	                         MediaStore.ACTION_IMAGE_CAPTURE);  
	                 // The camera writes its picture to a fixed image.jpg at the root of external
	                 // storage, overwriting earlier shots. The result handler crops tempUri rather
	                 // than anything in the returned Intent.
	                 tempUri = Uri.fromFile(new File(Environment  
	                         .getExternalStorageDirectory(), "image.jpg"));  
	                 // 将拍照所得的相片保存到SD卡根目录  
	                 openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);  
	                 startActivityForResult(openCameraIntent, TAKE_PICTURE);  
	                 break;  
	             }  
	         }  
	     });  
	     builder.create().show();  
	 }  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	     super.onActivityResult(requestCode, resultCode, data);  
	     // Cancelled or failed results fall through, so the current photo and device number stay
	     // as they were.
	     if (resultCode == this.RESULT_OK) {  
	         switch (requestCode) {  
	         case TAKE_PICTURE:  
	             startPhotoZoom(tempUri); // 开始对图片进行裁剪处理  
	             break;  
	         case CHOOSE_PICTURE:
	        	 // A scanner result carries only extras, so its toString is exactly this text. A
	        	 // gallery pick carries a data URI, prints differently and goes to cropping
	        	 // instead.
	        	 if(data.toString().equals("Intent { (has extras) }")){
	        		scanResult = data.getExtras().getString("result");
					// Starts empty, so a null scan or one without "m=" ends up with the
					// placeholder text.
					String s[] = new String[0];
					try{
						if(scanResult!=null){
							if(scanResult.contains("m=")){
								s = scanResult.split("m=");
							}	
						}
						// For example, "abc?m=A100" splits into ["abc?", "A100"] and shows A100.
						// Text with two "m=" gives three parts, and text ending in "m=" gives one
						// part because split drops the trailing empty string; both show the
						// placeholder.
						edSBH.setText(s.length==2?s[1]:"无法获取设备号，请手动输入");
					}catch(Exception ex){
						ex.printStackTrace();
						edSBH.setText("无法获取设备号，请手动输入");
					}
	         	}else{
	         startPhotoZoom(data.getData()); // 开始对图片进行裁剪处理  
	         }
	         break;  
	         case CROP_SMALL_PICTURE:  
	             // Guards against a crop result that returned no Intent.
	             if (data != null) {  
	                 setImageToView(data); // 让刚才选择裁剪得到的图片显示在界面上  
	             }  
	             break;  
	         }  
	     }  
	 }  
	 
	 /** 
	  * 裁剪图片方法实现 
	  *  
	  * @param uri 
	  */  
	 protected void startPhotoZoom(Uri uri) {  
	     // A null URI is only logged, and the crop screen is still launched with it.
	     if (uri == null) {  
	         Log.i("tag", "The uri is not exist.");  
	     }  
	     tempUri = uri;  
	     Intent intent = new Intent("com.android.camera.action.CROP");  
	     intent.setDataAndType(uri, "image/*");  
	     // 设置裁剪  
	     intent.putExtra("crop", "true");  
	     // aspectX aspectY 是宽高的比例  
	     intent.putExtra("aspectX", 1);  
	     intent.putExtra("aspectY", 1);  
	     // outputX outputY 是裁剪图片宽高  
	     intent.putExtra("outputX", 150);  
	     intent.putExtra("outputY", 150);  
	     // Asks the crop screen to return the cropped bitmap in the "data" extra, which
	     // setImageToView reads.
	     intent.putExtra("return-data", true);  
	     startActivityForResult(intent, CROP_SMALL_PICTURE);  
	 }  
	 
	 /** 
	  * 保存裁剪之后的图片数据 
	  *  
	  * @param data 
	  */  
	 protected void setImageToView(Intent data) {  
	     Bundle extras = data.getExtras();  
	     if (extras != null) {  
	         Bitmap photo = extras.getParcelable("data");  
	         imgPohto.setImageBitmap(photo);  
	         
	        // The file is named after the current time in milliseconds, so each crop gets a new
	        // file. The returned path is what commint uploads.
	        imagePath=Utils.savePhoto(photo, Environment.getExternalStorageDirectory()  
                    .getAbsolutePath(), String.valueOf(System  
                    .currentTimeMillis()));
	     }  
	 }
	 
	 private void commint(){
		 // With no stored phone number, the user is sent to LoginActivity instead of submitting.
		 if(userTel!=null&&!userTel.equals("")){
			 edSBHStr=edSBH.getText().toString().trim();
			 edConentStr=edConent.getText().toString().trim();
			 // The device number is required and the description may be empty. Both were trimmed,
			 // so input made only of spaces counts as empty.
			 if(edSBHStr!=null&&!edSBHStr.equals("")){
				 // The two branches differ only in the file field: the saved File, or an empty
				 // string when no photo was taken.
				 if(imagePath!=null&&!imagePath.equals("")){
					 imgUP=new File(imagePath);
					 params=new RequestParams();
					 params.addBodyParameter("UserId",userTel);
					 params.addBodyParameter("file",imgUP);
					 params.addBodyParameter("title","举报违停");
					 params.addBodyParameter("content",edConentStr);
					 params.addBodyParameter("deviceNo",edSBHStr);
				 }else{
					 params=new RequestParams();
					 params.addBodyParameter("UserId",userTel);
					 params.addBodyParameter("file","");
					 params.addBodyParameter("title","举报违停");
					 params.addBodyParameter("content",edConentStr);
					 params.addBodyParameter("deviceNo",edSBHStr);
				 }
				 HttpUtils mUtils = new HttpUtils();
				 mUtils.send(HttpRequest.HttpMethod.POST,feetbackUpURL, params, new RequestCallBack<String>() {
					
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(ReportBikeActivity.this, "提交失败请检查网络后重试！", 1500).show();
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if(!arg0.result.equals(null)){
								// Success is detected by the substring "成功" in the raw body before
								// any parsing. The Message field is then shown as the toast.
								if(arg0.result.contains("成功")){
									try {
										JSONObject o = new JSONObject(arg0.result);
										String mMessage = o.optString("Message");
										// The form and photo are reset before finish, so nothing
										// from this report is left in the fields.
										edSBH.setText("");
										edConent.setText("");
										imagePath="";
										imgPohto.setImageDrawable(getResources().getDrawable(R.drawable.takephoto));
										Toast.makeText(ReportBikeActivity.this, mMessage, 1500).show();
										finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									// Any other reply shows the server's Message and keeps the
									// form filled for another try; a body that is not JSON is only
									// logged.
									try {
										JSONObject o = new JSONObject(arg0.result);
										String  eMessage = o.optString("Message");
										Toast.makeText(ReportBikeActivity.this, eMessage, 1500).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
			 }else{
				 Toast.makeText(this,"输入设备号后才可以提交", 1500).show();
			 }
		 }else{
			 Toast.makeText(this,"您未登录，请先登录在提交！", 1500).show();
			 CommonUtil.gotoActivity(this, LoginActivity.class, true);
		 }
	 }
	 /**
	  * Binds the views and routes all four clicks to onClick below.
	  */
	 private void initView(){
		imgback = (ImageView) findViewById(R.id.image_back_report);
		imgScan = (ImageView) findViewById(R.id.img_scan_code_report);
		imgPohto = (ImageView) findViewById(R.id.img_photo_reportBike);
		tvCommint = (TextView) findViewById(R.id.tv_commint_report);
		edSBH = (EditText) findViewById(R.id.ed_code_report);
		edConent = (EditText) findViewById(R.id.ed_conent_report);
		tvCommint.setOnClickListener(this);
		imgback.setOnClickListener(this);
		imgScan.setOnClickListener(this);
		imgPohto.setOnClickListener(this);
	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_scan_code_report:
			Intent intent = new Intent(ReportBikeActivity.this, CaptureActivity.class);
			// 扫码结果与本地照片共用请求码，在onActivityResult中按返回内容区分
			startActivityForResult(intent, 0);
			break;
		case R.id.image_back_report:
			finish();
			break;
		case R.id.img_photo_reportBike:
			showChoosePicDialog();
			break;
		case R.id.tv_commint_report:
			commint();
			break;
		default:
			break;
		}
	} 
}
