/*
 * Scans a QR code with the camera and returns its text to the calling screen. The camera is opened
 * in onResume and released in onPause. Preview starts only once both the camera and the surface
 * exist: whichever comes last, onResume or surfaceCreated, calls startPreview, and hasSurface
 * records whether the surface is there. Every preview frame goes through decode, and the first
 * frame that yields text is returned under the "result" extra and ends the activity.
 */
package com.lorrolia.dxbike.cn.scantwocode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorrolia.dxbike.cn.R;
import com.lorrolia.dxbike.cn.activity.BaseActivity;

import java.io.IOException;

/**
 * 扫描二维码界面：相机预览，每一帧交给zxing识别，识别到内容后以"result"返回
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private ImageView imgBack;
	private SurfaceView surfaceView;
	private Camera camera;
	private boolean hasSurface;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_capture);
		imgBack.setOnClickListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.surface_capture);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws when the camera is busy or not permitted, and returns null when
			// there is no back-facing camera. Both cases show the same message and leave camera
			// null.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机，请检查相机权限！", Toast.LENGTH_SHORT).show();
			return;
		}
		camera.setDisplayOrientation(90);
		// 每一帧预览数据回调到onPreviewFrame
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开界面时释放相机
		if (camera != null) {
			// The preview callback is cleared before release so that no frame arrives for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			// 返回扫描结果并关闭扫码界面
			camera.setPreviewCallback(null);
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		}
	}

	/**
	 * 识别一帧NV21预览数据中的二维码，没有识别到返回null
	 */
	private String decode(byte[] data, int width, int height) {
		// Only the first width times height bytes, the luminance plane of the NV21 frame, are
		// read, and the crop covers the whole frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decode(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			// 这一帧没有识别到，继续预览
			return null;
		} finally {
			// The reader is reset after every attempt so that state from one frame does not carry
			// into the next.
			reader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_capture:
			finish();
			break;
		default:
			break;
		}
	}
}
