/*
 * Runs a photo capture screen: a landscape preview from CameraSurface, a shutter that autofocuses
 * and then takes a picture, and a portrait check view showing the decoded photo turned by the
 * device tilt. The orientation field is written by the sensor listener, registered from onResume
 * to onPause, and read when the picture arrives. In the check view the photo can be turned further
 * in 90-degree steps; OK writes the current bytes to the path of the "output" Uri and finishes
 * with a result, and cancel returns to the preview.
 */
package com.cyriro.chatoncard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyriro.chatoncard.R;
import com.cyriro.chatoncard.module.AppUtils;
import com.cyriro.chatoncard.module.ButtonDrawable;

import java.io.File;
import java.io.FileOutputStream;

public class Camera extends Activity {
	private CameraSurface cameraSurface;
	private RelativeLayout checkView;
	private RelativeLayout cameraView;
	private ImageView checkPhoto;
	private Uri imageCaptureUri;
	private Bitmap takenPhotoBitmap;
	private byte[] imageData;
	private SensorManager sensorManager;
	private SensorEventListener orientationListener;
	private Sensor orientationSensor;
	/**
	 * Null until the first sensor event; pictureCallback then handles it like PORTRAIT, since
	 * neither landscape case matches.
	 */
	private DeviceOrientation orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera);

		init();
	}

	public void onResume() {
		super.onResume();

		this.sensorManager.registerListener(this.orientationListener,
				this.orientationSensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void onPause() {
		sensorManager.unregisterListener(orientationListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AppUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();

		super.onDestroy();
	}

	private void init() {
		cameraSurface = (CameraSurface) findViewById(R.id.surface_view);
		checkView = (RelativeLayout) findViewById(R.id.CheckLayout);
		cameraView = (RelativeLayout) findViewById(R.id.CameraLayout);
		checkPhoto = (ImageView) findViewById(R.id.CheckPhoto);
		// The launching intent must carry extras holding an "output" Uri; saveImageAsFile writes
		// the photo to that Uri's path.
		imageCaptureUri = getIntent().getExtras().getParcelable("output");
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		orientationListener = new OrientationListener();
		orientationSensor = this.sensorManager.getDefaultSensor(
				Sensor.TYPE_ORIENTATION);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			findViewById(R.id.flipBtn).setVisibility(View.GONE);
		}

		// set up pressed-state drawables for the buttons
		ButtonDrawable.setupClickImageDrawable((ImageView) findViewById(R.id.shutterBtn));
		ButtonDrawable.setupClickImageDrawable((ImageView) findViewById(R.id.flipBtn));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flipBtn:
			try {
				// Any exception or error while switching cameras shows a toast and closes the
				// activity.
				cameraSurface.changeCameraMode();
			} catch (Exception | Error e) {
				Toast.makeText(this, getString(R.string.error_camera),
						Toast.LENGTH_LONG).show();
				this.finish();
			}
			break;
		case R.id.shutterBtn:
			// The picture is taken from autoFocusCallback once focusing ends, whether or not
			// focusing succeeded.
			this.cameraSurface.mCamera.autoFocus(this.autoFocusCallback);
			break;
		case R.id.ok:
			// imageData is only set by rotatePhoto, so it stays null until a photo has been taken.
			// A photo that could not be saved is not returned.
			this.setResult(this.saveImageAsFile(this.imageData) ? RESULT_OK : RESULT_CANCELED);
			this.finish();
			break;
		case R.id.rotatePhotoBtn:
			this.rotatePhoto(-90);
			break;
		case R.id.cancel:
			// Undoes what onPictureTaken changed: landscape again, preview shown, photo cleared,
			// and the preview restarted because the camera stops it after takePicture.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.cameraView.setVisibility(View.VISIBLE);
			this.checkView.setVisibility(View.GONE);
			this.checkPhoto.setImageBitmap(null);
			this.cameraSurface.mCamera.startPreview();
			break;
		}
	}

	/**
	 * With null data the write throws inside the try, so the toast shows and false is returned,
	 * which gives RESULT_CANCELED.
	 */
	private boolean saveImageAsFile(byte[] data) {
		String tempFileDir = Environment.getExternalStorageDirectory()
				+ this.getString(R.string.photo_save_dir);
		// Only this directory is created; the file itself goes to the Uri's path, which need not
		// lie inside it.
		File path = new File(tempFileDir);
		if (!path.isDirectory()) {
			path.mkdirs();
		}

		File photoFile = new File(this.imageCaptureUri.getPath());
		// try-with-resources closes the stream on both the success and the failure path.
		try (FileOutputStream fos = new FileOutputStream(photoFile)) {
			fos.write(data);
			fos.flush();
			return true;
		} catch (Exception e) {
			Toast.makeText(
					this,
					this.getString(R.string.fileSaveErrorMessage)
							+ e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	android.hardware.Camera.AutoFocusCallback autoFocusCallback = new android.hardware.Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, android.hardware.Camera c) {
			try {
				// Only the JPEG callback is passed, so pictureCallback receives compressed JPEG
				// bytes.
				cameraSurface.mCamera.takePicture(null, null, pictureCallback);
			} catch (Exception | Error e) {
				Toast.makeText(Camera.this,
						Camera.this.getString(R.string.fail_takepicture),
						Toast.LENGTH_SHORT).show();
				Camera.this.finish();
			}
		}
	};

	android.hardware.Camera.PictureCallback pictureCallback = new android.hardware.Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			cameraView.setVisibility(View.GONE);
			checkView.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and height, e.g. 3264x2448 becomes
			// 1632x1224, a quarter of the pixels.
			options.inSampleSize = 2;
			takenPhotoBitmap = BitmapFactory.decodeByteArray(data, 0,
					data.length, options);
			// Left lean needs no turn and right lean 180 degrees; upright or unknown uses 270 for
			// the front camera and 90 for the back one.
			int rotationAngle;
			if (orientation == DeviceOrientation.LANDSCAPE_LEFT_LEANT) {
				rotationAngle = 0;
			} else if (orientation == DeviceOrientation.LANDSCAPE_RIGHT_LEANT) {
				rotationAngle = 180;
			} else {
				if (cameraSurface.isFront()) {
					rotationAngle = 270;
				} else {
					rotationAngle = 90;
				}
			}

			// rotatePhoto also fills imageData, so the bytes saved on OK come from this half-size,
			// rotated bitmap rather than from data.
			rotatePhoto(rotationAngle);
		}
	};

	private void rotatePhoto(int rotationAngle) {
		// Rotation builds on the current bitmap, so each rotate-button press turns the shown photo
		// a further -90 degrees and re-encodes imageData.
		this.takenPhotoBitmap = AppUtils.rotate(this.takenPhotoBitmap,
				rotationAngle);
		this.checkPhoto.setImageBitmap(this.takenPhotoBitmap);
		this.imageData = AppUtils.convertBitmapToByteArray(
				this.takenPhotoBitmap);
	}

	private enum DeviceOrientation {
		PORTRAIT, LANDSCAPE_LEFT_LEANT, LANDSCAPE_RIGHT_LEANT
	}

	private class OrientationListener implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// For the orientation sensor values[2] is the roll in degrees; past ±45 counts as
			// leaning, e.g. 60 gives LANDSCAPE_LEFT_LEANT and -30 gives PORTRAIT.
			float zAxis = event.values[2];
			if (zAxis > 45) {
				orientation = DeviceOrientation.LANDSCAPE_LEFT_LEANT;
			} else if (zAxis < -45) {
				orientation = DeviceOrientation.LANDSCAPE_RIGHT_LEANT;
			} else {
				orientation = DeviceOrientation.PORTRAIT;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
