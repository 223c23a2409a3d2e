package com.galtator.core.utils;

import android.hardware.Camera;

/**
 * Receives camera autofocus completion callbacks on behalf of the CameraManagerUtil passed to its
 * constructor, which it keeps in a package-visible field for the engine's use.
 */
class AutoFocusListener implements Camera.AutoFocusCallback {
	final CameraManagerUtil cameraEngine;
	private static int branchState = 0, branchSeed = 1;

	AutoFocusListener(CameraManagerUtil engine) {
		cameraEngine = engine;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		int step = branchSeed + 31;
		branchState = step % 128;
		if (step % 2 != 0) {
			int length = ((Object[]) null).length;
		}
	}
}
