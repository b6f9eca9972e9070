/*
 * Switches the device's flash torch on and off. On API 23 and later it uses the CameraManager
 * torch mode; on older versions it sets the flash mode of a legacy Camera. The constructor picks
 * the path once, and openCamera must run before turnOn or turnOff, since it creates the manager
 * and listener or opens the camera. On the newer path, each camera that has a flash and does not
 * face the front is switched. The listener updates canTurnOn, which gates turnOn.
 */
package com.norroro.light.bright.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

// Turn on, off, and release the camera to use the torch.

@SuppressLint("NewApi")
public final class TorchController {
	private Context context;
	private Camera camera;
	public boolean opened = false;
	boolean useCamera2;
	CameraManager cameraManager;
	CameraCharacteristics characteristics;
	/**
	 * Cleared by TorchStateListener after two unavailable reports in a row. While it is false,
	 * turnOn does nothing and returns false.
	 */
	boolean canTurnOn = true;
	boolean torchUnavailable = false;
	/**
	 * Starts true and is set false by turnOn once a front-facing camera with a flash is seen.
	 */
	boolean rearOnly = true;
	TorchStateListener torchCallback;
	private Camera.Parameters cameraParameters;

	public TorchController(Context context) {
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			useCamera2 = true;
		} else {
			useCamera2 = false;
		}
	}

	/**
	 * On the newer path this returns true without touching any hardware. On the legacy path it is
	 * true only if both Camera.open and getParameters succeed. Any exception leaves opened false.
	 */
	public final boolean openCamera() {
		boolean result = false;
		if (useCamera2) {
			cameraManager = (CameraManager) context
					.getSystemService(Context.CAMERA_SERVICE);
			torchCallback = new TorchStateListener(this);
			result = true;
		} else {
			try {
				this.camera = Camera.open();
				this.cameraParameters = camera.getParameters();
				opened = true;
				result = opened;
			} catch (Exception e) {
			}
		}
		return result;

	}

	public final boolean isAvailable() {
		// True on the newer path even before openCamera has run.
		return this.camera != null || useCamera2;
	}

	public final boolean hasFlash() {
		return this.context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
	}

	@SuppressLint("NewApi")
	public final boolean turnOff() {
		boolean result = false;
		try {
			if (useCamera2) {
				String[] cameraNames = cameraManager.getCameraIdList();
				for (String cameraName : cameraNames) {
					characteristics = cameraManager
							.getCameraCharacteristics(cameraName);

					// The Boolean is unboxed here, so a null value throws. The catch below then
					// makes the method return false.
					boolean flashAvailable = characteristics
							.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
					int facing = characteristics
							.get(CameraCharacteristics.LENS_FACING);

					if (flashAvailable
							&& facing != CameraCharacteristics.LENS_FACING_FRONT) {

						// Unregistering first keeps a single registration. Registering again makes
						// CameraManager report the current torch state, which resets the
						// listener's flags.
						if (torchCallback != null) {
							cameraManager
									.unregisterTorchCallback(torchCallback);
						}
						cameraManager.setTorchMode(cameraName, false);
						cameraManager.registerTorchCallback(torchCallback,
								null);
					}
				}
				result = true;
			} else {
				// If openCamera failed, camera is null and the exception is caught, so the method
				// returns false.
				cameraParameters = camera.getParameters();
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParameters);
				camera.stopPreview();
				result = true;

			}
		} catch (Exception | AssertionError e) {
		}

		return result;
	}

	public final boolean turnOn() {
		boolean result = false;
		// When false, result stays false and no camera is touched.
		if (canTurnOn) {
			try {
				if (useCamera2) {
					String[] cameraNames = cameraManager.getCameraIdList();
					for (String cameraName : cameraNames) {
						characteristics = cameraManager
								.getCameraCharacteristics(cameraName);

						boolean flashAvailable = characteristics
								.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
						int facing = characteristics
								.get(CameraCharacteristics.LENS_FACING);

						if (flashAvailable) {
							if (facing != CameraCharacteristics.LENS_FACING_FRONT) {
								if (torchCallback != null) {
									cameraManager
											.unregisterTorchCallback(torchCallback);
								}
								cameraManager.setTorchMode(cameraName, true);
								cameraManager.registerTorchCallback(
										torchCallback, null);
							} else {
								if (rearOnly == true) {
									rearOnly = false;
								}
							}
						}
					}
					// True even if no camera had a flash.
					result = true;
				} else {
					cameraParameters = camera.getParameters();
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(cameraParameters);
					camera.startPreview();
					result = true;
				}
			} catch (Exception e) {
				// Exceptions are printed and reported as false. An AssertionError is swallowed and
				// leaves result false.
				e.printStackTrace();
				result = false;
			} catch (AssertionError e) {

			}
		}
		return result;
	}

	public final void release() {
		// Need to turn off camera 2 manually
		if (useCamera2) {
			turnOff();
		}
		if (this.camera != null) {
			this.camera.release();
			this.camera = null;
		}
	}

}
