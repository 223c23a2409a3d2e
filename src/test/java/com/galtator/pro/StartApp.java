package com.galtator.pro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import com.galtator.ggp.R;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;

/**
 * The start command (README): Robolectric starts the manifest's Application, launches the manifest's
 * launcher Activity, follows the Activities it starts to the screen it comes to, prints that screen's
 * visible texts and buttons and writes target/screenshots/start.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The app's backend: the stand-in server, started before the Application so the app's base URL points at it. */
    @BeforeClass
    public static void backend() throws Exception {
        ServerSupport.server();
    }

    @Test
    public void start() throws Exception {
        Activity screen = startToMain();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView(), "  ");
        File png = screenshot(screen, new File("target/screenshots/start.png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Launches the manifest's launcher Activity and follows the Activities it starts; returns the last one. */
    static Activity startToScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher Activity", intent);
        Activity activity = launch(intent);
        for (int hops = 0; hops < 5; hops++) {
            // let the screen's delayed work (splash timers, loaders) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getClassName());
            activity = launch(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A new user's first start, as the user goes: the store has delivered the ROM package as the
     * app's expansion file (OBB); the launcher opens the splash, which mounts the OBB and copies
     * the ROM in, then the user agrees to the privacy terms, pages through the guide, grants the
     * permissions the app asks for, and lands on the main screen. Returns the MainActivity.
     */
    public static MainActivity startToMain() throws Exception {
        // a start left open by an earlier test in this process is closed first; a new process
        // holds no signed-in profile of an earlier test (AccountHelper, with its file in that
        // test's data folder)
        leaveApp();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.galtator.pro.account.AccountHelper.class, "sInstance", null);
        // frames come only as the clock passes them: by default each frame a view asks for moves
        // the clock on, and the app's endless spinners would run thousands of frames in a step
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        placeStoreObb(app);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(intent);
        // the splash mounts the expansion file in the background and copies the ROM in
        View agree = waitForView(splash, R.id.tv_common_dialog_positive, 5000);
        assertNotNull("the splash shows no privacy terms", agree);
        assertTrue("the ROM of the expansion file was not copied in",
                new File(app.getApplicationInfo().dataDir, "rom/android71_6410000").exists());
        // the agree button opens once its countdown has run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // the overlay permission: the app opens its tips over the system's settings page, where
        // the user allows it
        Intent tips = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash asked for no overlay permission", tips);
        System.out.println("SplashActivity -> " + tips.getComponent().getClassName());
        ShadowSettings.setCanDrawOverlays(true);
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager guide = splash.findViewById(R.id.vp_guide);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.findViewById(R.id.tv_enter_vmos_pro).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the permission page: agree, and Android asks for storage; the user allows it
        splash.findViewById(R.id.tv_permission_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("the permission page asked Android for nothing", asked);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        MainActivity main = null;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            System.out.println("SplashActivity -> " + next.getComponent().getClassName());
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = (MainActivity) launch(next);
            }
        }
        // the splash then starts the first VM from the ROM behind the main screen: Robolectric reports
        // no free memory, so that start waits on the splash for a START the user does not give here
        assertNotNull("the start did not reach MainActivity", main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The store's delivery of the expansion file: main.<version>.<package>.obb in the app's OBB folder. */
    static File placeStoreObb(Application app) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        File obb = new File(app.getObbDir(), "main.10100." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("rom/android71_6410000"));
            // a small ROM of Android 7.1, as the engine unpacks it
            zip.write(com.galtator.pro.activities.addlocalvm.AddLocalVmActivityTest.romZip("ANDROID_7_1"));
            zip.closeEntry();
        }
        // the size the store lists for this file; the padding takes no room on disk
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            file.setLength(375423020L);
        }
        return obb;
    }

    /** Runs the main looper in short steps while background work goes on, until the view shows. */
    static View waitForView(Activity activity, int id, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View view = activity.getWindow().getDecorView().findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            Thread.sleep(20);
        }
    }

    /** The screens launch() opened, so that leaveApp() can close them. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened =
            new java.util.ArrayList<>();

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * The user leaves the app: Android destroys the screens the start opened, last first (the next
     * start in this process then begins as a new one: MainActivity opens once at a time).
     */
    public static void leaveApp() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                try {
                    opened.get(i).destroy();
                } catch (RuntimeException alreadyGone) {
                    // closed by the app itself
                }
            }
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (view instanceof Button) {
                System.out.println(indent + "[button] " + text);
            } else if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            }
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println(indent + "[button] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static File screenshot(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        assertTrue("screen not laid out", root.getWidth() > 0 && root.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        return out;
    }
}
