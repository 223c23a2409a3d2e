/*
 * Buffered preview frames of CameraManagerUtil's camera (getPreViewImage): each frame goes to the
 * guest's camera like a plain preview frame, and its buffer goes back to the camera for the next.
 */
package com.galtator.core.utils;

import android.hardware.Camera;

class PreviewImageCallback implements Camera.PreviewCallback {
    private final CameraManagerUtil manager;

    PreviewImageCallback(CameraManagerUtil manager) {
        this.manager = manager;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        manager.onPreviewFrame(data, camera);
        camera.addCallbackBuffer(data);
    }
}
