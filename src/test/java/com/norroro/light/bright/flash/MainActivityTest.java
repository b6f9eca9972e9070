/*
 * Robolectric tests that take MainActivity through its lifecycle against shadowed system services.
 * One test grants the flash feature and a rear camera, then checks that clicks switch torch mode
 * and that pausing leaves it off. The other grants neither and expects a disabled toggle and a
 * toast.
 */
package com.norroro.light.bright.flash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.view.ViewGroup;
import android.widget.ToggleButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	// Launches the app as Android would and returns its toggle.
	private ToggleButton launch() {
		// setup() runs create, start and resume, so the readiness check in onResume has already
		// set the toggle's enabled state; the toggle is the content view, so it is child 0 of
		// android.R.id.content.
		ViewGroup content = controller.setup().get().findViewById(android.R.id.content);
		return (ToggleButton) content.getChildAt(0);
	}

	@Test
	public void toggleTurnsTheTorchOnAndOff() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("com.norroro.light.bright.flash", context.getPackageName());
		// Both the feature flag and a registered camera are needed, because onResume needs
		// hasFlash and openCamera to succeed.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ShadowCameraManager cameras = TorchControllerTest.addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
		ToggleButton toggle = launch();
		assertTrue(toggle.isEnabled());
		toggle.performClick();
		assertTrue(cameras.getTorchMode("0"));
		toggle.performClick();
		assertFalse(cameras.getTorchMode("0"));
		// The third click leaves the torch on, so the pause check shows that onPause itself
		// switches it off and unchecks the toggle.
		toggle.performClick();
		controller.pause();
		assertFalse(cameras.getTorchMode("0") || toggle.isChecked());
	}

	@Test
	public void withoutFlashTheToggleIsDisabled() {
		// With no flash feature and no camera registered, the readiness check in onResume fails.
		assertFalse(launch().isEnabled());
		assertEquals("No flash", ShadowToast.getTextOfLatestToast());
	}
}
