/*
 * Robolectric tests of TorchController against shadowed camera services. They cover the camera2
 * path with several cameras and the availability count kept from torch callbacks. They also cover
 * the legacy Camera path that is chosen when SDK_INT is set below 23.
 */
package com.norroro.light.bright.flash;

import static android.hardware.camera2.CameraCharacteristics.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.*;
import android.os.Build;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TorchControllerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	// Adds a camera with a flash facing the given way.
	static ShadowCameraManager addCamera(String id, int facing) {
		CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
		shadowOf(characteristics).set(FLASH_INFO_AVAILABLE, true);
		shadowOf(characteristics).set(LENS_FACING, facing);
		// The shadow wraps the application's CameraManager, so cameras added by repeated calls end
		// up on one manager, and any returned shadow sees them all.
		ShadowCameraManager cameras = shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class));
		cameras.addCamera(id, characteristics);
		return cameras;
	}

	@Test
	public void turnsAllRearTorchesOnAndOff() throws Exception {
		addCamera("0", LENS_FACING_BACK);
		addCamera("1", LENS_FACING_FRONT);
		ShadowCameraManager cameras = addCamera("2", LENS_FACING_BACK);
		TorchController torch = new TorchController(context);
		assertTrue(torch.openCamera());
		assertTrue(torch.turnOn());
		assertTrue(cameras.getTorchMode("0") && cameras.getTorchMode("2"));
		// The test expects rearOnly to be false with two back-facing cameras and one front camera
		// set up.
		assertFalse(torch.rearOnly);
		assertTrue(torch.turnOff());
		assertFalse(cameras.getTorchMode("0") || cameras.getTorchMode("2"));
	}

	@Test
	public void torchTakenTwiceBlocksTurnOnUntilFreed() {
		addCamera("0", LENS_FACING_BACK);
		TorchController torch = new TorchController(context);
		torch.openCamera();
		assertTrue(torch.turnOn());
		// A single unavailable report after this controller's own turnOn does not block the next
		// turnOn.
		torch.torchCallback.onTorchModeUnavailable("0");
		assertTrue(torch.turnOn());
		torch.torchCallback.onTorchModeChanged("0", true);
		// A report that the torch is on, followed by an unavailable report, still leaves turnOn
		// working.
		torch.torchCallback.onTorchModeUnavailable("0");
		assertTrue(torch.turnOn());
		torch.torchCallback.onTorchModeUnavailable("0");
		// A second unavailable report with no torch-off report in between makes turnOn return
		// false.
		assertFalse(torch.turnOn());
		// A report that the torch is off clears the block, so turnOn succeeds again.
		torch.torchCallback.onTorchModeChanged("0", false);
		assertTrue(torch.turnOn());
	}

	@Test
	public void usesOldCameraBeforeAndroid6() {
		// API 22 is below the level that added CameraManager torch mode, so the controller uses
		// android.hardware.Camera; no camera2 cameras are added here.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		TorchController torch = new TorchController(context);
		assertTrue(torch.openCamera());
		// Reads the controller's private camera field so the test can inspect the Camera's
		// parameters and preview state.
		Camera camera = ReflectionHelpers.getField(torch, "camera");
		assertTrue(torch.turnOn());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		// On the legacy path the test expects torch mode to run with the preview started, and
		// turnOff to stop it.
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(torch.turnOff());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertFalse(shadowOf(camera).isPreviewing());
		torch.release();
		assertTrue(shadowOf(camera).isReleased());
		// After release the camera is freed and the controller reports itself unavailable.
		assertFalse(torch.isAvailable());
	}
}
