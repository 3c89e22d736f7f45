/*
 * Collects a bike fault report and posts it to the server. Each of the nine problem icons flips a
 * boolean flag, swaps its drawable between the _n and _f versions, and sets or clears a fixed
 * label; commint joins those labels into the request title. The photo icon opens a chooser. The
 * gallery or camera result goes through onActivityResult into startPhotoZoom, and setImageToView
 * saves the crop result and records its path in imagePath. The scan icon starts CaptureActivity
 * and writes the returned device number into the device field; a successful response resets the
 * form and finishes the activity.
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

/**
 * 故障上报（乱停乱放反馈）
 */
public class GetOutOfLineActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The nine toggle icons pair in order with flag1..flag9 and the label fields: bell, tyre,
	 * private lock, pedal, QR code, illegal parking, brake, lock, and other (imgOtherProblem goes
	 * with flag9 and otherStr).
	 */
	private ImageView imgBell,imgTyre,imgPrivate,imgPedal,imgTwoCode,imgGetOutOgLine,imgBrake,imgLock,imgOtherProblem,img_scan_code_report,imgBikePhoto,imgBack;
	private TextView tvCommint;
	private EditText edPZH,edContent;
	/**
	 * A flag is true while its icon is selected; onClick sets each flag and its label together, so
	 * a label is non-empty exactly when its flag is true.
	 */
	private boolean flag1,flag2,flag3,flag4,flag5,flag6,flag7,flag8,flag9;
	private String bellStr = "";
	private String tyreStr = "";
	private String privateStr = "";
	private String otherStr = "";
	private String pedalStr = "";
	private String twocodeStr = "";
	private String getoutoflineStr = "";
	private String brakeStr = "";
	private String lockStr = "";
	/**
	 * commint builds this by plain concatenation with no separator, so selecting bell and brake
	 * gives "车铃损坏刹车坏了"; an empty result means nothing was selected.
	 */
	private String allStr = "";
	private String edPZHStr,edContentStr;
	private String feetbackUpURL = HttpURL.URL_UPBACK;
	/**
	 * Holds the path returned when setImageToView saves the cropped photo; while it is empty,
	 * commint sends an empty "file" field instead of a file.
	 */
	private String imagePath = "";
	private File imgUP;
	/**
	 * A new instance is built on every submission in commint.
	 */
	RequestParams params;
	/**
	 * Read once in onCreate; if it is empty, commint sends the user to login instead of
	 * submitting.
	 */
	private String userTel;
	
	// 用来标识请求照相功能的activity  
    protected static final int TAKE_PICTURE = 1;  
    /**
     * Request codes 0 to 3 must stay distinct because onActivityResult dispatches on them;
     * CHOOSE_PICTURE (0) and TAKE_PICTURE (1) also match the dialog item positions. tempUri is
     * static, so it holds the camera output file and then the crop source across instances.
     */
    private static final int CROP_SMALL_PICTURE = 2;  
    // 用来标识请求gallery的activity  
    protected static final int CHOOSE_PICTURE = 0;  
    // 拍照临时图片  
    protected static Uri tempUri;
    /**
     * Request code under which the QR scanner's result comes back.
     */
    private static final int SHOW_BIKE_NO =3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_out_of_line);
		// The "" default means a missing phone number counts as not logged in.
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		initView();
	}
	/**
	 * Every clickable view is registered here with this activity as listener; a view left
	 * unregistered would never reach onClick.
	 */
	private void initView(){
		edPZH = (EditText)findViewById(R.id.ed_pzh_gool);
		edContent = (EditText)findViewById(R.id.ed_content_gool);
		tvCommint = (TextView)findViewById(R.id.tv_commint_gool);
		imgBack = (ImageView)findViewById(R.id.image_back_getoutofline);
		imgBikePhoto = (ImageView)findViewById(R.id.img_photo_bikeimg);
		imgBell = (ImageView)findViewById(R.id.img_bell_bad_gool);
		imgTyre = (ImageView)findViewById(R.id.img_badtyre_gool);
		imgPrivate = (ImageView)findViewById(R.id.img_privatelock_gool);
		imgPedal = (ImageView)findViewById(R.id.img_badpedal_gool);
		imgTwoCode = (ImageView)findViewById(R.id.img_twocedebad_gool);
		imgGetOutOgLine = (ImageView)findViewById(R.id.img_getoutofline_gool);
		imgBrake = (ImageView)findViewById(R.id.img_brakebad_gool);
		imgLock = (ImageView)findViewById(R.id.img_badlock_gool);
		imgOtherProblem = (ImageView)findViewById(R.id.img_otherproblem_gool);
		imgOtherProblem.setOnClickListener(this);
		img_scan_code_report = (ImageView)findViewById(R.id.img_scan_code_report);
		img_scan_code_report.setOnClickListener(this);
		tvCommint.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgBikePhoto.setOnClickListener(this);
		imgBell.setOnClickListener(this);
		imgTyre.setOnClickListener(this);
		imgPrivate.setOnClickListener(this);
		imgPedal.setOnClickListener(this);
		imgTwoCode.setOnClickListener(this);
		imgGetOutOgLine.setOnClickListener(this);
		imgBrake.setOnClickListener(this);
		imgLock.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id: the nine problem toggles, back, photo chooser, scanner and
		// submit.
		switch(v.getId()){
		case R.id.image_back_getoutofline:
			finish();
			break;
		case R.id.img_bell_bad_gool:
			// First tap selects (bell_n drawable, label set) and a second tap deselects (bell_f,
			// label cleared); the eight cases below repeat the same pattern with their own flag
			// and label.
			if(!flag1){
				imgBell.setImageDrawable(getResources().getDrawable(R.drawable.bell_n));
				bellStr = "车铃损坏";
				flag1 = true;
			}else{
				imgBell.setImageDrawable(getResources().getDrawable(R.drawable.bell_f));
				bellStr = "";
				flag1 = false;
			}
			break;
		case R.id.img_badtyre_gool:
			if(!flag2){
				imgTyre.setImageDrawable(getResources().getDrawable(R.drawable.badtyre_n));
				tyreStr = "轮胎坏了";
				flag2 = true;
			}else{
				imgTyre.setImageDrawable(getResources().getDrawable(R.drawable.badtyre_f));
				tyreStr = "";
				flag2 = false;
			}
			break;
		case R.id.img_privatelock_gool:
			if(!flag3){
				imgPrivate.setImageDrawable(getResources().getDrawable(R.drawable.privatelock_n));
				privateStr = "私锁私用";
				flag3 = true;
			}else{
				imgPrivate.setImageDrawable(getResources().getDrawable(R.drawable.privatelock_f));
				privateStr = "";
				flag3 = false;
			}
			break;
		case R.id.img_badpedal_gool:
			if(!flag4){
				imgPedal.setImageDrawable(getResources().getDrawable(R.drawable.badpedal_n));
				pedalStr = "踏板损坏";
				flag4 = true;
			}else{
				imgPedal.setImageDrawable(getResources().getDrawable(R.drawable.badpedal_f));
				pedalStr = "";
				flag4 = false;
			}
			break;
		case R.id.img_twocedebad_gool:
			if(!flag5){
				imgTwoCode.setImageDrawable(getResources().getDrawable(R.drawable.twocedebad_n));
				twocodeStr = "二维码损坏";
				flag5 = true;
			}else{
				imgTwoCode.setImageDrawable(getResources().getDrawable(R.drawable.twocedebad_f));
				twocodeStr = "";
				flag5 = false;
			}
			break;
		case R.id.img_getoutofline_gool:
			if(!flag6){
				imgGetOutOgLine.setImageDrawable(getResources().getDrawable(R.drawable.getoutofline_n));
				getoutoflineStr = "违规乱停";
				flag6 = true;
			}else{
				imgGetOutOgLine.setImageDrawable(getResources().getDrawable(R.drawable.getoutofline_f));
				getoutoflineStr = "";
				flag6 = false;
			}
			break;
		case R.id.img_brakebad_gool:
			if(!flag7){
				imgBrake.setImageDrawable(getResources().getDrawable(R.drawable.brakebad_n));
				brakeStr = "刹车坏了";
				flag7 = true;
			}else{
				imgBrake.setImageDrawable(getResources().getDrawable(R.drawable.brakebad_f));
				brakeStr = "";
				flag7 = false;
			}
			break;
		case R.id.img_badlock_gool:
			if(!flag8){
				imgLock.setImageDrawable(getResources().getDrawable(R.drawable.badlock_n));
				lockStr = "车锁损坏";
				flag8 = true;
			}else{
				imgLock.setImageDrawable(getResources().getDrawable(R.drawable.badlock_f));
				lockStr = "";
				flag8 = false;
			}
			break;
		case R.id.img_otherproblem_gool:
			if(!flag9){
				imgOtherProblem.setImageDrawable(getResources().getDrawable(R.drawable.otherproblem_n));
				otherStr = "其他问题";
				flag9 = true;
			}else{
				imgOtherProblem.setImageDrawable(getResources().getDrawable(R.drawable.otherproblem_f));
				otherStr = "";
				flag9 = false;
			}
			break;
		case R.id.img_photo_bikeimg:
			showChoosePicDialog();
			
			break;
		case R.id.img_scan_code_report:
			// The scanner's answer arrives in onActivityResult with request code SHOW_BIKE_NO.
			Intent intent = new Intent(this,CaptureActivity.class);
			startActivityForResult(intent, SHOW_BIKE_NO);
			break;
		case R.id.tv_commint_gool:
			commint();
			break;
		default:
			break;
		}		
	}
	private void showChoosePicDialog(){  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle("选择方式");  
        String[] items = { "选择本地照片", "拍照" };  
        builder.setNegativeButton("取消", null);  
        builder.setItems(items, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
                // The tapped item's index is switched on directly, which works because the item
                // order matches CHOOSE_PICTURE = 0 and TAKE_PICTURE = 1.
                switch (which) {  
                case CHOOSE_PICTURE: // 选择本地照片  
                    Intent openAlbumIntent = new Intent(  
                            Intent.ACTION_GET_CONTENT);  
                    openAlbumIntent.setType("image/*");  
                    startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);  
                    break;  
                case TAKE_PICTURE: // 拍照  
                    Intent openCameraIntent = new Intent(  
                            MediaStore.ACTION_IMAGE_CAPTURE);  
                    // The camera writes the full image to image.jpg on external storage;
                    // onActivityResult reads this back from tempUri rather than from the returned
                    // Intent.
                    tempUri = Uri.fromFile(new File(Environment  
                            .getExternalStorageDirectory(), "image.jpg"));  
                    // 指定照相机拍照存储的路径  
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);  
  
                    startActivityForResult(openCameraIntent, TAKE_PICTURE);  
                    break;  
                }  
            }  
        });  
        builder.create().show();  
    }  
	
	
	
    /** 
     * 处理相册、拍照、裁剪和扫码的返回结果 
     */  
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // 结果码为RESULT_OK时才处理  
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from any request is dropped here and leaves the form
        // unchanged.
        if (resultCode != RESULT_OK) {  
            return;
        }  
        switch (requestCode) {  
        case CHOOSE_PICTURE:  
            // The gallery result carries the picked content URI as the Intent data.
            startPhotoZoom(data.getData());  
            break;  
        case TAKE_PICTURE:  
            startPhotoZoom(tempUri); // 开始对图片进行裁剪处理  
            break;  
        // The crop was asked for return-data, so the small bitmap comes back in the extras.
        case CROP_SMALL_PICTURE:  
            if (data != null) {  
                setImageToView(data); // 让刚才选择裁剪得到的图片显示在界面上  
            }  
            break;
        case SHOW_BIKE_NO:
        	String resultStr = data.toString();
        	// A scanner result is recognised by the Intent's string form being exactly this
        	// literal, meaning an Intent with only extras; any other form is treated as an image
        	// URI and sent to crop.
        	if(resultStr.equals("Intent { (has extras) }")){
        		 String intentString=data.getExtras().getString("result");
                 String[] intentArray = new String[0];
                 try{
                     // 扫码结果中"m="之后的部分为设备号
                     if(intentString != null && intentString.contains("m=")){
                         // For "...?m=12345" the split gives two parts and "12345" goes to edPZH.
                         // A second "m=" gives three parts, and a trailing "m=" gives one part
                         // because split drops trailing empties; in both cases the length is not 2
                         // and the prompt to type the number by hand is shown.
                         intentArray = intentString.split("m=");
                     }
                     edPZH.setText(intentArray.length == 2?intentArray[1]:"无法获取设备号，请手动输入");
                 }catch(Exception e){
                     e.printStackTrace();
                     edPZH.setText("无法获取设备号，请手动输入");
                 }
        	}else{
        		startPhotoZoom(data.getData());
        	}
        	 
        	break;
        }  
    }  
  
    /** 
     * 裁剪图片方法实现 
     *  
     * @param uri 
     */  
    protected void startPhotoZoom(Uri uri) {  
  
        // A null uri is only logged; the method goes on and still sends the crop request.
        if (uri == null) {  
            Log.i("tag", "The uri is not exist.");  
        }  
        // From here on tempUri points at the crop source, whatever it held before.
        tempUri = uri;  
        // The crop is an implicit intent handled by another app; its result comes back under
        // CROP_SMALL_PICTURE.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // 设置裁剪  
        intent.putExtra("crop", "true");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 150);  
        // With a 1:1 aspect, the output is a 150×150 square.
        intent.putExtra("outputY", 150);  
        // Makes the crop return the bitmap in its result extras under "data", which setImageToView
        // reads.
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, CROP_SMALL_PICTURE);  
    }  
  
    /** 
     * 保存裁剪之后的图片数据 
     *  
     * @param data 
     */  
    protected void setImageToView(Intent data) {  
        // If the crop result has no extras, imagePath keeps its previous value.
        Bundle extras = data.getExtras();  
        if (extras != null) {  
            Bitmap photo = extras.getParcelable("data");  
            imgBikePhoto.setImageBitmap(photo);  
  
            // The file goes under the external storage root, named with the current time in
            // milliseconds; whatever Utils.savePhoto returns becomes imagePath, and commint tests
            // that for emptiness.
            imagePath = Utils.savePhoto(photo, Environment  
                        .getExternalStorageDirectory().getAbsolutePath(), String  
                            .valueOf(System.currentTimeMillis()));
            
        }  
  
    } 
	/**
	 * Submission needs a stored phone number, at least one selected problem and a non-blank device
	 * number; the free-text content may be empty.
	 */
	private void commint(){
		if(userTel != null && !userTel.equals("")){
			edPZHStr = edPZH.getText().toString().trim();
			edContentStr = edContent.getText().toString().trim();
			allStr = bellStr + tyreStr + privateStr + pedalStr + twocodeStr + getoutoflineStr + brakeStr + lockStr + otherStr;
			if(allStr != null && !allStr.equals("") && edPZHStr != null && !edPZHStr.equals("")){
				// With a photo, "file" carries the File object; without one it carries an empty
				// string. The other four fields are the same in both branches.
				if(imagePath != null && !imagePath.equals("")){
					imgUP = new File(imagePath);
					params = new RequestParams();
					params.addBodyParameter("UserId", userTel);//用户ID
					params.addBodyParameter("file", imgUP);
					params.addBodyParameter("title", allStr);
					params.addBodyParameter("content", edContentStr);
					params.addBodyParameter("deviceNo", edPZHStr);
				}else{
					params = new RequestParams();
					params.addBodyParameter("UserId", userTel);//用户ID
					params.addBodyParameter("file", "");
					params.addBodyParameter("title", allStr);
					params.addBodyParameter("content", edContentStr);
					params.addBodyParameter("deviceNo", edPZHStr);
				}
				HttpUtils mUtils = new HttpUtils();
				// The send is asynchronous: commint returns at once, and one of the callbacks runs
				// when the response arrives.
				mUtils.send(HttpRequest.HttpMethod.POST, feetbackUpURL, params, new RequestCallBack<String>() {
			
					@Override
					public void onFailure(HttpException error, String arg1) {
						// Network or HTTP failures show a retry message and leave the form as
						// filled.
						Toast.makeText(GetOutOfLineActivity.this, "提交失败请检查网络后重试！", 1500).show();
					}
			
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// A response counts as success when its body contains "成功"; the JSON
						// "Message" field is then shown as the toast.
						if(!arg0.result.equals(null) && arg0.result.contains("成功")){
							try {
								JSONObject mJSonObject = new JSONObject(arg0.result);
								String mMessage = mJSonObject.optString("Message");
								
								// Clears the inputs and flags and restores each icon's deselected
								// drawable, matching the state a fresh screen starts in.
								edPZH.setText("");
								edContent.setText("");
								imagePath = "";
								flag1 = flag2 = flag3 = flag4 = flag5 = flag6 = flag7 = flag8 = flag9 = false;
								
								imgBell.setImageDrawable(getResources().getDrawable(R.drawable.bell_f));                  
								imgOtherProblem.setImageDrawable(getResources().getDrawable(R.drawable.otherproblem_f));
								imgTyre.setImageDrawable(getResources().getDrawable(R.drawable.badtyre_f));                 
								imgPrivate.setImageDrawable(getResources().getDrawable(R.drawable.privatelock_f));          
								imgPedal.setImageDrawable(getResources().getDrawable(R.drawable.badpedal_f));               
								imgTwoCode.setImageDrawable(getResources().getDrawable(R.drawable.twocedebad_f));           
								imgGetOutOgLine.setImageDrawable(getResources().getDrawable(R.drawable.getoutofline_f));    
								imgBrake.setImageDrawable(getResources().getDrawable(R.drawable.brakebad_f));               
								imgLock.setImageDrawable(getResources().getDrawable(R.drawable.badlock_f));                 
								imgBikePhoto.setImageDrawable(getResources().getDrawable(R.drawable.takephoto));                 

								Toast.makeText(GetOutOfLineActivity.this, mMessage, 1500).show();
								// The screen closes right after the server message is shown.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else{
							try {
								// A non-success body is still parsed as JSON to show its
								// "Message"; if parsing throws, the stack trace is printed and no
								// toast appears.
								JSONObject mJSonObject1 = new JSONObject(arg0.result);
								String eMessage = mJSonObject1.optString("Message");
								Toast.makeText(GetOutOfLineActivity.this, eMessage, 1500).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
				});
			}else{
				// Reached when no problem is selected or the device number is blank.
				Toast.makeText(this, "要选择故障信息和输入设备号后才可以提交", 1500).show();
			}
		}else{
			Toast.makeText(this, "您未登录，请先登录在提交！", 1500).show();
			// Not logged in: a prompt is shown and the user is taken to LoginActivity.
			CommonUtil.gotoActivity(this, LoginActivity.class, true);
		}
	}
}
