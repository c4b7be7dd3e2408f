/*
 * Drives the Camera activity under Robolectric with real bitmap pixels: DeviceCamera makes each
 * shot a fixed 400 x 200 JPEG whose red square marks its top left, so corners can tell how the
 * review and the saved file were turned. open registers a back and a front camera and an
 * orientation sensor, starts the activity with an output file, and calls surfaceCreated so
 * CameraSurface opens its camera. shoot presses the shutter and completes the autofocus, and tilt
 * sends a roll reading, so tests check the photo's size and where its red corner lands.
 */
package com.cyriro.chatoncard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.cyriro.chatoncard.Host;
import com.cyriro.chatoncard.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * NATIVE graphics keeps real pixel data in bitmaps, which corners reads, and the Config puts
 * DeviceCamera in place for every android.hardware.Camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ActivityController<Camera> controller;
	private Camera camera;
	private CameraSurface surface;
	private File output;

	/** The device's camera: its picture is a 400 x 200 JPEG, red at the top left, blue elsewhere. */
	@Implements(android.hardware.Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * The real Camera object this shadow wraps, handed back to the JPEG callback.
		 */
		@RealObject
		private android.hardware.Camera real;

		@Implementation
		protected void takePicture(android.hardware.Camera.ShutterCallback shutter,
				android.hardware.Camera.PictureCallback raw, android.hardware.Camera.PictureCallback jpeg) {
			Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.BLUE);
			// Red fills x and y 0 to 99, a 100 x 100 square at the top left.
			for (int x = 0; x < 100; x++)
				for (int y = 0; y < 100; y++)
					picture.setPixel(x, y, Color.RED);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 100, data);
			// Only the JPEG callback is called; shutter and raw are not.
			jpeg.onPictureTaken(data.toByteArray(), real);
		}
	}

	@Before
	public void open() throws Exception {
		// addCameraInfo uses the facing as the id, so the back camera is id 0 and the front id 1,
		// the ids the flip test checks.
		for (int facing : new int[] {android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK,
				android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT}) {
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		// tilt looks the sensor up with getDefaultSensor, so it must be registered first.
		shadowOf(Host.app().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		output = folder.newFile("photo.jpg");
		// The output extra points at a temporary file, as CardEditor passes one.
		controller = Robolectric.buildActivity(Camera.class, new Intent().putExtra("output", Uri.fromFile(output))).setup();
		camera = controller.get();
		surface = camera.findViewById(R.id.surface_view);
		// Each registered callback gets surfaceCreated, which makes CameraSurface open the back
		// camera and start its preview.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
	}

	/** Presses the shutter, focuses, and gives the review's photo. */
	private Bitmap shoot() {
		camera.findViewById(R.id.shutterBtn).performClick();
		// After the shutter, the autofocus callback is completed with success, and the review then
		// holds the photo.
		shadowOf(surface.mCamera).invokeAutoFocusCallback(true, surface.mCamera);
		return ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.CheckPhoto)).getDrawable()).getBitmap();
	}

	private static String corners(Bitmap photo) {
		// Samples 2 px in from each corner and stops at the first red one; a 200 x 100 photo
		// checks (2,2), (197,2) and (2,97), and none red means bottom right.
		int w = photo.getWidth() - 1, h = photo.getHeight() - 1;
		return photo.getWidth() + "x" + photo.getHeight() + " red at "
				+ (Color.red(photo.getPixel(2, 2)) > 200 ? "top left" : Color.red(photo.getPixel(w - 2, 2)) > 200 ? "top right"
				: Color.red(photo.getPixel(2, h - 2)) > 200 ? "bottom left" : "bottom right");
	}

	private void tilt(float roll) {
		SensorManager sensors = camera.getSystemService(SensorManager.class);
		// Orientation values are azimuth, pitch and roll; only roll varies here.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] {0, 0, roll}).build());
	}

	@Test
	@Config(qualifiers = "land")
	public void shootsTurnsTheReviewUprightRotatesAndSavesThePhoto() throws Exception {
		// Under the land qualifier both buttons must still be laid out.
		Host.assertTappable(camera, R.id.shutterBtn, R.id.flipBtn);
		assertTrue(shadowOf(surface.mCamera).isPreviewing());
		// The 400 x 200 shot, turned a quarter clockwise to 200 x 400 and halved, gives 100 x 200
		// with the red square at the top right.
		assertEquals("100x200 red at top right", corners(shoot()));
		// The review asks for portrait; the phone turns and the same screen keeps the photo.
		Configuration portrait = new Configuration(camera.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// The change must not recreate the activity: the same instance still shows the review and
		// keeps the photo.
		controller.configurationChange(portrait);
		assertSame(camera, controller.get());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.CheckLayout).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.CameraLayout).getVisibility());
		// After rotatePhotoBtn and OK, the saved file is 200 x 100 with red at the top left, a
		// quarter turn from the review.
		camera.findViewById(R.id.rotatePhotoBtn).performClick();
		camera.findViewById(R.id.ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		assertTrue(camera.isFinishing());
		assertEquals("200x100 red at top left", corners(BitmapFactory.decodeStream(new FileInputStream(output))));
	}

	@Test
	public void aPhotoThatCannotBeSavedIsNotReturned() {
		shoot();
		// Deleting the temporary folder removes the output file and its folder, so saving fails
		// and the result must be CANCELED, not OK.
		folder.delete();
		camera.findViewById(R.id.ok).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void theReviewTurnsForTheDevicesLeanAndTheFrontCamera() {
		// Roll 60 leaves the shot unturned: 200 x 100, red at the top left.
		tilt(60);
		assertEquals("200x100 red at top left", corners(shoot()));
		camera.findViewById(R.id.cancel).performClick();
		tilt(-60);
		// Roll -60 turns it half round, so red moves to the bottom right.
		assertEquals("200x100 red at bottom right", corners(shoot()));
		camera.findViewById(R.id.cancel).performClick();
		camera.findViewById(R.id.flipBtn).performClick();
		assertTrue(surface.isFront());
		tilt(0);
		// Level, the front camera's shot is 100 x 200 with red at the bottom left.
		assertEquals("100x200 red at bottom left", corners(shoot()));
	}

	@Test
	public void cancelGoesBackToThePreviewAndFlipSwitchesCameras() {
		shoot();
		camera.findViewById(R.id.cancel).performClick();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.CameraLayout).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.CheckLayout).getVisibility());
		// Cancel also drops the review's bitmap.
		assertNull(((BitmapDrawable) ((ImageView) camera.findViewById(R.id.CheckPhoto)).getDrawable()).getBitmap());
		assertTrue(shadowOf(surface.mCamera).isPreviewing());
		android.hardware.Camera back = surface.mCamera;
		camera.findViewById(R.id.flipBtn).performClick();
		// Flipping releases the back camera before opening id 1, the front camera registered in
		// open.
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// A second flip returns to the back camera, id 0.
		camera.findViewById(R.id.flipBtn).performClick();
		assertEquals(false, surface.isFront());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}
}
