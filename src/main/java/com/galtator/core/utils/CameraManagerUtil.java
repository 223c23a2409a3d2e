/*
 * Drives one legacy android.hardware.Camera for the engine and passes its output on. Calls are
 * expected in this order: initializeCameraManager, CameraConnect (opens the device), CameraStart
 * (configures and starts preview), then CameraFrame, CameraFocus, CameraFlash or getPicture, and
 * finally CameraStop or CameraDisConnect. Preview frames arrive in onPreviewFrame and go to the
 * event listener and then to NativeUtil.CameraPreview; JPEG shots go to NativeUtil.CameraPicture.
 * The shared cameraState field links these paths: the first frame marks the camera started, which
 * ends the wait in CameraStart, and an eviction error stops frame forwarding until reConnectCamera
 * reopens the camera.
 */
package com.galtator.core.utils;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtator.core.VMOSEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraManagerUtil implements Camera.PreviewCallback, Camera.ErrorCallback, Camera.PictureCallback {

    public static final String TAG = CameraManagerUtil.class.getSimpleName();

    /**
     * Holder class: the JVM creates INSTANCE once, when getInstance first touches this class, so
     * every caller shares the same camera state.
     */
    private static class SingletonClassInstance {
        public static final CameraManagerUtil INSTANCE = new CameraManagerUtil();
    }

    public static CameraManagerUtil getInstance() {
        return CameraManagerUtil.SingletonClassInstance.INSTANCE;
    }

    /**
     * Only set by initializeCameraManager on API 21 and up; the torch branch of CameraFlash reads
     * it, so initialization must come first.
     */
    public CameraManager cameraManager = null;
    /**
     * Created lazily in CameraStart and kept across restarts; the legacy preview needs a target
     * texture even though frames are consumed through the callback.
     */
    public SurfaceTexture surfaceTexture = null;

    /**
     * Written both by callbacks and by the public calls. CameraStart polls it until onPreviewFrame
     * sets ECDS_STARTED, and ECDS_EVICTED makes frames be dropped and makes reConnectCamera act.
     */
    public volatile CameraState cameraState;
    public boolean      torchEnabled = false;
    public String       cameraId;
    public Camera       camera;
    public Context      context;

    public int zoomLevel = 0;
    public String focusMode = null;
    /**
     * Saved by CameraStart so that onPreviewFrame can report the size and reConnectCamera can
     * restart with the same values.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Holds the totalLength argument of CameraStart; it is only stored and passed back on
     * reconnect, while the preview itself is always set to NV21.
     */
    public int pixelFormat;
    public VMOSEngine.VMOSEventListener eventListener;
    public int reserved = 0;

    public enum CameraState {
        ECDS_CONSTRUCTED,
        ECDS_INITIALIZED,
        ECDS_CONNECTED,
        ECDS_STARTED,
        ECDS_STOPED,
        ECDS_EVICTED,
    }


    @Override
    public void onError(int error, Camera camera) {
        // Only eviction, where another client has taken the camera, changes the state; other error
        // codes are ignored.
        if (error == Camera.CAMERA_ERROR_EVICTED) {
            cameraState = CameraState.ECDS_EVICTED;
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        NativeUtil.CameraPicture(cameraId, data);
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The time is taken before the listener runs, so the 200 ms check below measures only the
        // listener's work.
        long start = System.currentTimeMillis();
        // Frames that arrive after an eviction are dropped and leave the state evicted, so they
        // cannot mark the camera as started again.
        if (cameraState == CameraState.ECDS_EVICTED) {
            return;
        }
        // The first frame flips the state to started, which ends the wait loop in CameraStart.
        cameraState = CameraState.ECDS_STARTED;

        if (null != this.eventListener) {
            eventListener.onCameraPreview(cameraId, data, previewWidth, previewHeight);
        }

        // skip forwarding the frame if the listener took too long
        if ((System.currentTimeMillis() - start) > 200) {
            return;
        }

        // Reached only when the listener finished within 200 ms; for example, a 250 ms listener
        // call means this frame reaches the listener but never native code.
        NativeUtil.CameraPreview(cameraId, data);
    }


    /**
     * Records the id and opens the camera unless it is already open for this id, blocking the
     * calling thread until Camera.open succeeds.
     * The state is set to connected before the null check, so a null id leaves the state connected
     * with no camera opened.
     */
    public void CameraConnect(String id) {
        cameraState = CameraState.ECDS_CONNECTED;
        String openId = cameraId;
        cameraId = id;

        if (cameraId == null) {
            return;
        }

        // The camera already open for this id, for example by CameraFlash, is kept.
        if (camera != null && cameraId.equals(openId)) {
            return;
        }

        // retry until the camera can be opened
        while (true) {
            try {
                // The id must be the decimal camera index used by the legacy Camera API.
                camera = Camera.open(Integer.valueOf(cameraId));
            } catch (RuntimeException e) {
                try {
                    // Any open failure, such as the camera being held elsewhere, is retried every
                    // 100 ms with no limit.
                    Thread.sleep(100);
                } catch (InterruptedException interruptedException) {
                    Log.e(TAG, interruptedException.toString());
                }
                continue;
            }
            break;
        }


    }

    /**
     * Fully releases the current camera and leaves the state initialized, so CameraConnect must
     * run again before CameraStart.
     */
    public void CameraDisConnect(String id) {
        cameraState = CameraState.ECDS_INITIALIZED;
        if (camera != null) {
            try {
                // Each teardown step has its own try block, so a failure while clearing focus or
                // callbacks does not prevent stopPreview and release.
                Camera.Parameters parameters = camera.getParameters();
                camera.cancelAutoFocus();
                parameters.setFocusAreas(null);

                try {
                    camera.setParameters(parameters);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                camera.setPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clearing the field makes CameraStart return -1 and CameraFrame skip its work until
            // the camera is opened again.
            camera = null;
        }
        cameraState = CameraState.ECDS_INITIALIZED;
    }


    /**
     * "torch" on API 24 and up uses the camera2 torch API, which turns the torch on only for the
     * requested id when that camera reports a flash and faces back. Any other value, or an older
     * API level, is applied as a legacy flash mode through Camera.Parameters.
     */
    public void CameraFlash(String id, String flashType) {
        if (("torch".equals(flashType)) && (Build.VERSION.SDK_INT >= 24)) {
            try {
                String[] cameraIdList = cameraManager.getCameraIdList();
                for (String mCameraId : cameraIdList) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(mCameraId);
                    Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if ((id.equals(mCameraId) && (available != null && available) && (facing != null) && (facing == CameraCharacteristics.LENS_FACING_BACK))) {
                        torchEnabled = true;
                        cameraManager.setTorchMode(mCameraId, true);
                    }
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            if (camera == null) {
                if (id != null) {
                    // Opens the camera here if none is open yet, so the flash can be set before
                    // CameraConnect.
                    camera = Camera.open(Integer.valueOf(id));
                    cameraId = id;
                }
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.getSupportedFlashModes();
            // flashType is passed straight through, so it must be one of the Camera.Parameters
            // FLASH_MODE values the device supports; a rejected setParameters is silently ignored.
            parameters.setFlashMode(flashType);

            try {
                camera.setParameters(parameters);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * When the device supports focus areas, existing areas are cleared and one new area is applied
     * before autoFocus is triggered with an AutoFocusListener callback. Afterwards a non-empty
     * focusModel replaces the focus mode and is remembered in focusMode. An open camera is
     * required.
     */
    public void CameraFocus(String id, String focusModel, int x, int y, int w, int h, int weight) {
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            camera.cancelAutoFocus();
            Camera.Parameters ps = camera.getParameters();
            ps.setFocusAreas(null);
            try {
                camera.setParameters(ps);
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<Camera.Area> focusAreas_1 = new ArrayList<>();
            // Rect takes left, top, right and bottom, so w and h are used here as the right and
            // bottom edges. Legacy focus areas use coordinates from -1000 to 1000 and a weight
            // from 1 to 1000.
            Rect rect = new Rect(x, y, w, h);
            Camera.Area area = new Camera.Area(rect, weight);
            focusAreas_1.add(area);
            ps.setFocusAreas(focusAreas_1);
            try {
                camera.setParameters(ps);
            } catch (Exception e) {
                e.printStackTrace();
            }

            camera.autoFocus(new AutoFocusListener(this));
        }

        if (!TextUtils.isEmpty(focusModel)){
            focusMode = focusModel;
            params = camera.getParameters();
            params.setFocusMode(focusMode);
            // Unlike the calls above, this setParameters is not wrapped in a try block, so an
            // unsupported mode throws to the caller.
            camera.setParameters(params);
        }
    }

    /**
     * Applies the zoom index to the open camera. It returns 1 when the camera is evicted or the
     * zoom succeeds, and 0 when reading or applying parameters throws, which also marks the camera
     * evicted so reConnectCamera will reopen it.
     */
    public int CameraFrame(String id, float x, float y, float w, float h, int zoom, String value) {
        if (cameraState == CameraState.ECDS_EVICTED) {
            return 1;
        }

        // zoom is a legacy zoom index from 0 to getMaxZoom, not a ratio; it is stored even when no
        // camera is open or zoom is unsupported.
        zoomLevel = zoom;
        try {
            if (camera != null) {
                Camera.Parameters myParameters = camera.getParameters();
                if (myParameters.isZoomSupported() || camera.getParameters().isSmoothZoomSupported()) {
                    myParameters.setZoom(zoomLevel);
                    camera.setParameters(myParameters);
                }
            }
        } catch (Throwable cause) {
            cameraState = CameraState.ECDS_EVICTED;
            return 0;
        }
        return 1;
    }

    public String CameraList() {
        return CameraUtil.CameraList();
    }

    /**
     * Configures and starts preview on the camera opened by CameraConnect, then blocks until the
     * first frame arrives. It returns -1 if there is no id, no camera, the texture cannot be
     * attached, the parameters cannot be applied, preview cannot start or the camera is evicted
     * first, and 1 once frames flow.
     */
    public int CameraStart(String fd, int width, int height, int totalLength) {
        Log.e(TAG, String.format("Camera Start :%s, width=%s, height=%s pixel_format=%s", fd, width, height, totalLength));
        previewWidth = width;
        previewHeight = height;
        pixelFormat = totalLength;

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        if (cameraId == null) {
            return -1;
        }

        Camera.getCameraInfo(Integer.valueOf(cameraId), cameraInfo);

        if (camera == null) {
            return -1;
        }

        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
            parameters.setPreviewSize(width, height);
            List<String> strFocusModes = parameters.getSupportedFocusModes();
            // Continuous video focus is preferred and continuous picture is the fallback;
            // otherwise the supported list is logged and the default mode is kept.
            if (strFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (strFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
                Log.e(TAG, "support=" + strFocusModes.toString());
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (null == surfaceTexture)
            surfaceTexture = new SurfaceTexture(911000);
        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Parameters are applied after the texture is attached and before startPreview, so the
        // preview starts with the chosen size, focus mode and format.
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return -1;
        }
        camera.setPreviewCallback(this);

        try {
            camera.startPreview();
        } catch (RuntimeException re) {
            Log.e(TAG, re.getLocalizedMessage());
            return -1;
        }

        // This error callback is what turns an eviction into ECDS_EVICTED.
        camera.setErrorCallback(this);

        camera.cancelAutoFocus();

        // wait until the first preview frame arrives
        while (this.cameraState != CameraState.ECDS_STARTED) {
            // There is no timeout: the loop ends when the state becomes ECDS_STARTED, whether
            // onPreviewFrame sets it or it was set beforehand, as reConnectCamera does, or when
            // an eviction makes it ECDS_EVICTED.
            if (this.cameraState == CameraState.ECDS_EVICTED) {
                return -1;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }


    /**
     * Stops preview but keeps the camera open, so CameraStart can be called again without
     * CameraConnect; the state returns to initialized.
     */
    public void CameraStop(String w) {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                camera.stopPreview();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        cameraState = CameraState.ECDS_INITIALIZED;
    }

    /**
     * Acts only after an eviction: it releases the camera, reopens the same id and restarts with the
     * saved size and format. The state is set to started before CameraStart, so the wait loop
     * there exits without waiting for a frame.
     */
    public void reConnectCamera() {
        if(this.cameraState == CameraState.ECDS_EVICTED){
            CameraDisConnect(this.cameraId);
            CameraConnect(this.cameraId);
            this.cameraState = CameraState.ECDS_STARTED;
            CameraStart(this.cameraId, this.previewWidth, this.previewHeight, this.pixelFormat);
        }
    }


    /**
     * Must run before the other calls, because it stores the listener that onPreviewFrame reports
     * to and resets the state to constructed.
     */
    public void initializeCameraManager(Context context, VMOSEngine.VMOSEventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
        cameraState = CameraState.ECDS_CONSTRUCTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * degrees is fixed at 0, so the result is the sensor orientation, mirrored for front cameras.
     * Example: a front orientation of 270 gives (270+0)%360 = 270, then (360-270)%360 = 90; a back
     * orientation of 90 gives (90-0+360)%360 = 90.
     */
    public void setCameraDisplayOrientation(int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int degrees = 0;

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Sets the picture size and full JPEG quality, then takes a shot whose bytes arrive in
     * onPictureTaken and go to NativeUtil.CameraPicture. An open camera with preview running is
     * required.
     */
    public void getPicture(String id, int width, int height, int totalLength) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.getPictureSize();
        parameters.setPictureSize(width, height);
        parameters.setJpegQuality(100);
        parameters.setPictureFormat(ImageFormat.JPEG);
        camera.setParameters(parameters);
        parameters.getPictureSize();
        camera.takePicture(null, null, this);
    }

    public void getPreViewImage() {
        // Replaces this object as the preview callback with a PreviewImageCallback in buffer mode,
        // which receives frames only into buffers added with addCallbackBuffer.
        camera.setPreviewCallbackWithBuffer(new PreviewImageCallback(this));
    }




}
