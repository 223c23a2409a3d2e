package com.galtator.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = CameraUtilTest.OpenedCameras.class) // the camera list alone: no app start
public class CameraUtilTest {

    /** Android's camera, keeping the cameras the app opened. */
    @Implements(Camera.class)
    public static class OpenedCameras extends ShadowCamera {
        static final List<Camera> opened = new ArrayList<>();

        @Implementation
        protected static Camera open(int cameraId) {
            Camera camera = ShadowCamera.open(cameraId);
            opened.add(camera);
            return camera;
        }

        /** As a device does, a preview size the camera does not support is refused. */
        @Implementation
        protected void setParameters(Camera.Parameters params) {
            if (!params.getSupportedPreviewSizes().contains(params.getPreviewSize())) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(params);
        }
    }

    /**
     * A phone whose camera reports no separate video sizes (they are its preview sizes): the camera
     * is described, and the camera opened for that is released for the VM and other apps.
     */
    @Test
    public void cameraListDescribesACameraWithoutSeparateVideoSizesAndReleasesIt() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        assertNotNull(CameraUtil._CameraList());
        assertEquals(1, OpenedCameras.opened.size());
        assertTrue(((ShadowCamera) Shadow.extract(OpenedCameras.opened.get(0))).isReleased());
    }

    /** The VM asks to start the camera with a preview size it does not support: it is told -1. */
    @Test
    public void cameraStartWithAnUnsupportedPreviewSizeAnswersMinusOne() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraUtil.CameraConnect("0");
        assertEquals(-1, CameraUtil.CameraStart("0", 1234, 567, 17));
    }
}
