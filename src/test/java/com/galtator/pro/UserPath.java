package com.galtator.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.pro.R;
import com.galtator.pro.activities.addlocalvm.AddLocalVmActivity;
import com.galtator.pro.activities.addvm.AddVmActivity;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.conf.VmConfigHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the user's way from the program's start to a screen (the start, taps that open
 * screens, taps on list rows) and short waits on the app's background work.
 */
public final class UserPath {
    private UserPath() {
    }

    /** The main screen after a new user's first start, on a device with memory to spare for VMs. */
    public static MainActivity main() throws Exception {
        MainActivity main = StartApp.startToMain();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 4L << 30;
        memory.totalMem = 8L << 30;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return main;
    }

    /** The screen a tap opened from this one (other intents it started pass by). */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(from, expected).get();
    }

    /** The screen a tap opened from this one, as its controller (to close it as the user leaves it). */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(expected, next).setup();
            }
        }
        throw new AssertionError(expected.getSimpleName() + " not opened from " + from.getClass().getSimpleName());
    }

    /**
     * A ROM file on the device imported as a user does it: the VM list's "+", the add-VM menu's
     * "import local", a tap on the row that shows the file's name. Returns the add screens (add VM,
     * import local) once the new VM is stored; the import screen has asked for the VM's renderer.
     */
    public static List<ActivityController<? extends Activity>> importLocalRom(MainActivity main, String fileName) {
        main.findViewById(R.id.iv_vm_list_add).performClick();
        ActivityController<AddVmActivity> addVm = open(main, AddVmActivity.class);
        addVm.get().findViewById(R.id.iv_more).performClick();
        addVm.get().findViewById(R.id.tv_import_local_vm).performClick();
        ActivityController<AddLocalVmActivity> local = open(addVm.get(), AddLocalVmActivity.class);
        RecyclerView files = local.get().findViewById(R.id.rv_local_compressed_file_list);
        until(() -> files.getAdapter() != null && rowNamed(files, fileName) >= 0);
        int before = VmConfigHelper.getInstance().getVmList().size();
        tapRow(files, rowNamed(files, fileName), 0);
        until(() -> VmConfigHelper.getInstance().getVmList().size() == before + 1);
        return Arrays.asList(addVm, local);
    }

    /** The list row that shows the given text, or -1. */
    private static int rowNamed(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && shows(holder.itemView, text)) return i;
        }
        return -1;
    }

    /** Whether the view, or one inside it, shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A tap on a list row (viewId 0) or on one of its views. */
    public static void tapRow(RecyclerView list, int row, int viewId) {
        // rows drop a tap that comes within 300 ms of the one before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
    }

    /** Runs the main looper in short steps while background work goes on, for at most 5 s. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A user the stand-in server knows (e-mail userId@mail.example, password secret9), signed in
     * as the user does it: the profile tab's login (ServerSupport.signIn); the main screen then
     * shows the profile.
     */
    public static void signedIn(com.galtator.stubserver.StubServer server, MainActivity main, String userId) {
        java.util.Map<String, Object> user = new java.util.LinkedHashMap<>();
        user.put("userId", userId);
        user.put("userEmail", userId + "@mail.example");
        user.put("password", com.galtator.utillibrary.Md5Util.byteArr2MD5("secret9".getBytes()));
        synchronized (server.store) {
            server.store.table("users").add(user);
        }
        com.galtator.pro.account.ServerSupport.signIn(main, userId + "@mail.example");
    }
}
