/*
 * Shows one toggle that drives a TorchController. onResume enables the toggle only when the device
 * has a flash, a camera opens and the torch reports available. onPause unchecks the toggle and
 * releases the camera, so the torch is off whenever the activity is not in front.
 */
package com.norroro.light.bright.flash;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

// One switch for the rear torch.

public final class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	private TorchController torch;
	private ToggleButton toggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		torch = new TorchController(this);
		toggle = new ToggleButton(this);
		toggle.setOnCheckedChangeListener(this);
		setContentView(toggle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The && chain short-circuits, so openCamera runs only when hasFlash is true, and
		// isAvailable is asked only after the camera has opened.
		boolean ready = torch.hasFlash() && torch.openCamera() && torch.isAvailable();
		toggle.setEnabled(ready);
		if (!ready) {
			Toast.makeText(this, "No flash", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (!checked) {
			torch.turnOff();
		} else if (!torch.turnOn()) {
			// Unchecking the button calls this listener again with checked false, which calls
			// turnOff.
			button.setChecked(false);
		}
	}

	@Override
	protected void onPause() {
		// Unchecking first fires onCheckedChanged, which turns the torch off before release frees
		// the camera.
		toggle.setChecked(false);
		torch.release();
		super.onPause();
	}
}
