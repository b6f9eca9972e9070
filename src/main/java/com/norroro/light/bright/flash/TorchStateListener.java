/*
 * Receives torch status updates from CameraManager and writes them into the owning
 * TorchController's flags. A mode change re-enables turning on. One unavailable report only sets
 * torchUnavailable; a second in a row clears canTurnOn.
 */
package com.norroro.light.bright.flash;

import android.hardware.camera2.CameraManager;

final class TorchStateListener extends CameraManager.TorchCallback {
    final TorchController controller;
    TorchStateListener(TorchController controller){
        this.controller = controller;
    }
    @Override
    public final void onTorchModeChanged(String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
        controller.torchUnavailable = false;
        controller.canTurnOn = true;
    }
    @Override
    public final void onTorchModeUnavailable(String cameraId) {
        super.onTorchModeUnavailable(cameraId);
        if(controller.torchUnavailable){
            controller.canTurnOn = false;
        }
        controller.torchUnavailable = true;
    }
}
