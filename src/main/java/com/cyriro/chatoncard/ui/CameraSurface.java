/*
 * Owns one android.hardware.Camera drawn onto this surface: surfaceCreated opens the back camera
 * and starts its preview, changeCameraMode releases it and opens the other facing, and
 * surfaceDestroyed releases it. mCamera is null whenever no camera is open, and front records the
 * facing of the last camera opened successfully.
 */
package com.cyriro.chatoncard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview: opens the back camera when the surface is created and releases the camera
 * when it goes.
 */
public class CameraSurface extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Public so the hosting screen can reach the open camera; null after a release or a failed
	 * open.
	 */
	public android.hardware.Camera mCamera;
	private boolean front;

	public CameraSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public boolean isFront() {
		return front;
	}

	/**
	 * @description 전면/후면 카메라 전환
	 */
	public void changeCameraMode() throws Exception {
		// The old camera is released first, since a device camera can be open only once at a time.
		releaseCamera();
		openCamera(!front);
	}

	private void openCamera(boolean openFront) throws Exception {
		int facing = openFront ? android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT
				: android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		// Takes the first camera whose facing matches; if none does, front is left as it was and
		// the method throws.
		for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
			android.hardware.Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				mCamera = android.hardware.Camera.open(i);
				front = openFront;
				// If binding or starting the preview throws, mCamera is already set, so the
				// caller's releaseCamera still frees it.
				mCamera.setPreviewDisplay(getHolder());
				mCamera.startPreview();
				return;
			}
		}
		throw new Exception("no camera");
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			openCamera(false);
		} catch (Exception e) {
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}
}
