package com.galtator.core.utils;

import android.content.Context;
import android.hardware.Camera;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/*
  A simple Camera interface manager
 */
public class CameraUtil {
    private static long xorKey;
    private static char[] table;
    static String lookupKey;

    static {
        initTable();
        lookupKey = decode('\0', 10, 163).intern();
    }

    // Returns the cached camera description, building and storing it on first use.
    public static String CameraList() {
        final Context context = CameraManagerUtil.getInstance().getContext();
        if (context == null) return "";

        final String dataDir = context.getApplicationInfo().dataDir;

        String cached = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        File f = new File(dataDir, decode('\0', 24, 0).intern());
        try {
            if (f.exists()) {
                fis = new FileInputStream(f);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                cached = new String(buffer);
            } else {

                String internalCamera;
                try {
                    internalCamera = _CameraList();
                } catch (RuntimeException e) {
                    return e.getMessage();
                }
                if (internalCamera == null) {
                    return null;
                }

                f.getParentFile().mkdirs();

                fos = new FileOutputStream(f);
                fos.write(internalCamera.getBytes());

                cached = internalCamera;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }

            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        return cached;
    }

    public static String _CameraList() {
        int numberOfCameras = Camera.getNumberOfCameras();
        String cameraList = null;

        boolean isException = false;
        for (int i = 0; i < numberOfCameras; i++) {
            String height = "";
            String width = null;
            int maxFocusAreas = 0;
            String focusMode = "";

            String better = "";
            Camera camera = null;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, cameraInfo);
            } catch (RuntimeException ignored) {
            }

            try {
                camera = Camera.open(i);
                Camera.Parameters supportedParameters = camera.getParameters();
                List<Camera.Size> supportedPreviewSizes = supportedParameters.getSupportedPreviewSizes();
                List<Camera.Size> supportedPictureSizes = supportedParameters.getSupportedPictureSizes();
                List<Camera.Size> supportedVideoSizes = supportedParameters.getSupportedVideoSizes();
                supportedPreviewSizes.retainAll(supportedPictureSizes);
                // A null list means the video sizes are the preview sizes.
                if (supportedVideoSizes != null) {
                    supportedPreviewSizes.retainAll(supportedVideoSizes);
                }

                Camera.Size else_size = camera.new Size(1440, 1080);
                Camera.Size temp_size = camera.new Size(800, 600);
                Camera.Size temp_size_pro = camera.new Size(2160, 1080);
                Camera.Size temp_size_promax = camera.new Size(1440, 720);

                // Drop these four sizes from the reported preview sizes
                Iterator<Camera.Size> iter = supportedPreviewSizes.iterator();
                while (iter.hasNext()) {
                    Camera.Size size = iter.next();
                    if (else_size.equals(size) || temp_size.equals(size) ||
                            temp_size_pro.equals(size) ||
                            temp_size_promax.equals(size)) {
                        iter.remove();
                    }
                }

                iter = supportedPreviewSizes.iterator();

                while (iter.hasNext()) {
                    Camera.Size size = iter.next();
                    if (null == width) {
                        width = String.format(decode('\0', 5, 32).intern(), size.width, size.height);
                    } else {
                        width = String.format(decode('\0', 8, 24).intern(), width, size.width, size.height);
                    }
                }

                if (supportedParameters.isZoomSupported() || supportedParameters.isSmoothZoomSupported()) {
                    Iterator<Integer> it = supportedParameters.getZoomRatios().iterator();
                    while (it.hasNext()) {
                        Integer item = it.next();
                        height += item.intValue();
                        height += decode('\0', 1, 37).intern();
                    }
                    if (height.length() >= 2) {
                        height = height.substring(0, height.length() - 1);
                    }
                }

                maxFocusAreas = supportedParameters.getMaxNumFocusAreas();
                List<String> supportedFocusModes = supportedParameters.getSupportedFocusModes();

                if (null != supportedFocusModes) {
                    Iterator<String> itFocusMode = supportedFocusModes.iterator();
                    while (itFocusMode.hasNext()) {
                        String item = itFocusMode.next();
                        focusMode = focusMode + item;
                        focusMode = focusMode + decode('\0', 1, 37).intern();
                    }
                    if (focusMode.length() >= 2) {
                        focusMode = focusMode.substring(0, focusMode.length() - 1);
                    }
                }

                List<String> supportedFlashModes = supportedParameters.getSupportedFlashModes();
                if (null != supportedFlashModes) {
                    Iterator<String> itFlashMode = supportedFlashModes.iterator();
                    while (itFlashMode.hasNext()) {
                        String item = itFlashMode.next();
                        better = better + item;
                        better = better + decode('\0', 1, 37).intern();
                    }
                    if (better.length() >= 2) {
                        better.substring(0, better.length() - 1);
                    }
                }
            } catch (Exception e) {
                isException = true;
                e.printStackTrace();
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }

            String facing = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                    decode('\u7fc7', 5, 38).intern() : decode('\u1578', 4, 43).intern();
            String focus = !height.equals("")
                    ? decode('\0', 5, 47).intern() + height + decode('\u079f', 1, 52).intern()
                    : decode('\u079f', 1, 52).intern();

            String preview = decode('\u079f', 1, 52).intern();
            if (!focusMode.equals("")) {
                preview = decode('\ud68d', 6, 53).intern() +
                        focusMode + decode('\u079f', 1, 52).intern();
            }

            String exposure = focus + preview;

            if (null != cameraList) {
                cameraList = String.format(decode('\0', 53, 59).intern(), cameraList, i, width, facing, maxFocusAreas, exposure);
            } else {
                cameraList = String.format(decode('\0', 51, 112).intern(), i, width, facing, maxFocusAreas, exposure);
            }
        }

        if (isException) {
            throw new RuntimeException(cameraList);
        }
        return cameraList;
    }

    public static int CameraConnect(String index) {
        CameraManagerUtil.getInstance().CameraConnect(index);
        return 1;
    }

    public static int CameraDisConnect(String index) {
        CameraManagerUtil.getInstance().CameraDisConnect(index);
        return 1;
    }

    public static int CameraStart(String index, int getOrSetWidth, int getOrSetHeight, int type) {
        return CameraManagerUtil.getInstance().CameraStart(index, getOrSetWidth, getOrSetHeight, type);
    }

    public static int getPicture(String index, int getOrSetWidth, int getOrSetHeight, int type) {
        CameraManagerUtil.getInstance().getPicture(index, getOrSetWidth, getOrSetHeight, type);
        return 1;
    }

    public static int CameraStop(String index) {
        CameraManagerUtil.getInstance().CameraStop(index);
        return 1;

    }

    public static int CameraFrame(String index, float getOrSetWidth, float getOrSetHeight, float leftTopX, float leftTopY, int rotation, String type) {
        return CameraManagerUtil.getInstance().CameraFrame(index, getOrSetWidth, getOrSetHeight, leftTopX, leftTopY, rotation, type);
    }

    public static int CameraFlash(String index, String mode) {
        CameraManagerUtil.getInstance().CameraFlash(index, mode);
        return 1;
    }

    public static int CameraFocus(String index, String paramMode, int paramSize, int paramAreaLeftTopX, int paramAreaLeftTopY, int paramAreaRightBtmX, int paramAreaRightBtmY) {
        CameraManagerUtil.getInstance().CameraFocus(index, paramMode, paramSize, paramAreaLeftTopX, paramAreaLeftTopY, paramAreaRightBtmX, paramAreaRightBtmY);
        return 1;
    }

    // Decodes an obfuscated string stored in the character table.
    private static String decode(char seed, int length, int offset) {
        // The table is hidden (emptied): its strings are empty.
        if (table.length == 0) {
            return "";
        }
        char[] c = new char[length];
        int i = 0;
        while (i < length) {
            c[i] = (char) ((table[offset + i] ^ i * xorKey ^ seed));
            i++;
        }
        return new String(c);
    }

    static void initTable() {
        table = new char[]{};
        xorKey = 2199545932097171439L;
    }

}
