package com.galtator.pro;

import android.os.Handler;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowStorageManager;

/**
 * Test stand-in for the device's OBB mounting (vold), which Robolectric does not have: mounting an
 * OBB unpacks its file system into a folder and reports MOUNTED on the main thread, as the device
 * does (registered for all tests in robolectric.properties). The OBBs the tests make hold a zip file system, padded to the size the store lists.
 */
@Implements(StorageManager.class)
public class ObbMountShadow extends ShadowStorageManager {
    private static final Map<String, File> mounted = new HashMap<>();

    @Implementation
    protected boolean mountObb(String rawPath, String key, OnObbStateChangeListener listener) {
        File dir = new File(RuntimeEnvironment.getTempDirectory().create("mnt-obb").toFile(), new File(rawPath).getName());
        int state;
        try (InputStream in = new FileInputStream(rawPath)) {
            unpack(in, dir);
            mounted.put(rawPath, dir);
            state = OnObbStateChangeListener.MOUNTED;
        } catch (IOException e) {
            state = OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT;
        }
        final int result = state;
        new Handler(Looper.getMainLooper()).post(() -> listener.onObbStateChange(rawPath, result));
        return true;
    }

    @Resetter
    public static void reset() {
        ShadowStorageManager.reset();
        mounted.clear();
    }

    @Implementation
    protected boolean isObbMounted(String rawPath) {
        return mounted.containsKey(rawPath);
    }

    @Implementation
    protected String getMountedObbPath(String rawPath) {
        File dir = mounted.get(rawPath);
        return dir == null ? null : dir.getAbsolutePath();
    }

    private static void unpack(InputStream in, File dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    Files.copy(zip, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
