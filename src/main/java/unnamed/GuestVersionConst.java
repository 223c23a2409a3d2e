/*
 * The VM engines of this app, one per VM local id, and the Android versions a guest system can
 * run. An engine exists for a VM once its ROM has been unpacked into the VM's image directory,
 * dataDir/osimg/r/ot<id as two hex digits>; unpackRom extracts the ROM's 7z archive there and
 * remove deletes it.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GuestVersionConst {

    /** The guest systems, as ROM descriptions name them in guestSystemVersion. */
    public enum SystemVersion {
        ANDROID_4_4, ANDROID_5_1, ANDROID_7_1
    }

    private static final GuestVersionConst INSTANCE = new GuestVersionConst();

    private final SparseArray<Display2> displays = new SparseArray<>();

    public static GuestVersionConst getInstance() {
        return INSTANCE;
    }

    public static File imageDir(Context context, int vmId) {
        return new File(context.getApplicationInfo().dataDir + "/osimg/r/ot" + String.format("%02x", vmId));
    }

    /** The engine of the VM, or null while its ROM has not been unpacked. */
    public synchronized Display2 getEngine(Context context, int vmId) {
        Display2 display = displays.get(vmId);
        if (display == null) {
            File dir = imageDir(context, vmId);
            if (!dir.isDirectory()) {
                return null;
            }
            display = new Display2(vmId, dir);
            displays.put(vmId, display);
        }
        return display;
    }

    /** The engine already made for the VM in this process, or null. */
    public synchronized Display2 getDisplay(int vmId) {
        return displays.get(vmId);
    }

    synchronized void forget(int vmId) {
        displays.remove(vmId);
    }

    /** Extracts the 7z ROM at romPath into the VM's image directory; false when that fails. */
    public boolean unpackRom(Context context, String romPath, int vmId) {
        File dir = imageDir(context, vmId);
        try (SevenZFile archive = new SevenZFile(new File(romPath))) {
            String root = dir.getCanonicalPath() + File.separator;
            SevenZArchiveEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            FileUtils.deleteQuietly(dir);
            return false;
        }
    }

    /** Stops the VM's engine and deletes its image. */
    public void remove(Context context, int vmId) {
        Display2 display = getDisplay(vmId);
        if (display != null) {
            display.release();
        }
        FileUtils.deleteQuietly(imageDir(context, vmId));
    }
}
