package com.galtator.pro.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.activities.SettingActivity;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.stubserver.StubServer;
import com.galtator.utillibrary.Md5Util;
import com.galtator.utillibrary.base.ActivityTracker;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper and base of the account tests: the stand-in backend started in this process (the
 * app's base URL pointed at it), a wait that runs the main looper while a request is on its way,
 * and the user's way from the main screen to the account screens.
 */
public abstract class ServerSupport {
    private static StubServer server;

    /** The running server, once server() started it. */
    public static StubServer current() {
        return server;
    }

    /** Each test class is a new run of the program, against this JVM's account server. */
    @BeforeClass
    public static void newRun() throws IOException {
        server();
    }

    /**
     * The program ends with the test: a new process holds no MainActivity, none is launched; later
     * tests get Robolectric's frames again.
     */
    @After
    public void endRun() {
        ReflectionHelpers.setStaticField(MainActivity.class, "launched", false);
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Before the Application (and so ApiClient) is created: the process's server (started once,
     * again if another test stopped it). A new process holds no singletons of an earlier run; this
     * JVM keeps them from earlier tests: the activities the app tracks (the signed-in profile is
     * dropped at the start, StartApp.startToMain).
     */
    public static synchronized StubServer server() throws IOException {
        ActivityTracker tracker = ReflectionHelpers.getStaticField(ActivityTracker.class, "instance");
        if (tracker != null) tracker.getActivities().clear();
        server = StubServer.startForApp();
        return server;
    }

    /**
     * Runs the main looper in 20 ms steps until done holds, for at most 5 s. Frames come only as
     * the clock passes them: by default Robolectric advances the clock on each frame a view asks
     * for, so the app's endless loading spinner would run thousands of frames in one step.
     */
    public static void until(BooleanSupplier done) {
        ShadowChoreographer.setPaused(true);
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the server's answer");
            // the app's own short delays (a screen closing 50 ms after an answer) pass as well
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The program started as a new user starts it (StartApp.startToMain: launcher, splash, main
     * screen). A new process holds no earlier MainActivity: its static launched flag, kept by this
     * JVM from an earlier test, would make the new one close itself.
     */
    public static MainActivity startToMain() throws Exception {
        ReflectionHelpers.setStaticField(MainActivity.class, "launched", false);
        Duration frame = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(250));
        MainActivity main = StartApp.startToMain();
        ShadowChoreographer.setFrameDelay(frame);
        ShadowChoreographer.setPaused(true);
        until(() -> main.findViewById(R.id.profile_page) != null);
        return main;
    }

    /** The main screen the start leads to: each account job begins at the program's start. */
    public static MainActivity mainScreen() throws Exception {
        return startToMain();
    }

    /** The profile tab of a signed-in user, tapped on the main screen. */
    public static View profileTab(MainActivity main) {
        main.findViewById(R.id.profile_page).performClick();
        until(() -> main.getProfileFragment().getView() != null);
        return main.getProfileFragment().getView();
    }

    /** Profile tab -> the settings button. */
    public static SettingActivity settings(MainActivity main) {
        profileTab(main).findViewById(R.id.iv_profile_settings).performClick();
        return opened(main, SettingActivity.class);
    }

    /** The screen that from started last (the user's tap opened it), created and shown. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        // intents to other apps (system settings) name no component: they open nothing here
        until(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                next = shadowOf(from).peekNextStartedActivity();
            }
            return next != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen closes, then hands its result to the screen that started it. */
    public static void closedTo(Activity child, Activity parent) {
        until(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code the server last sent to an address, as its log hands it to the user. */
    public static String codeSentTo(String target) {
        for (int i = server.logLines().size() - 1; i >= 0; i--) {
            String line = server.logLines().get(i);
            String prefix = "verification code for " + target + ": ";
            if (line.startsWith(prefix)) return line.substring(prefix.length());
        }
        throw new AssertionError("no code was sent to " + target);
    }

    /**
     * An account the server knows (registered), signed in as the user does it: the main screen's
     * profile tab opens the login, the user enters the e-mail and password, and the main screen
     * shows the profile.
     */
    public static Map<String, Object> signedIn(MainActivity main, String email, String phone) {
        Map<String, Object> user = registered(email, phone);
        signIn(main, email);
        return user;
    }

    /** The login from the main screen's profile tab, with the password registered() gives. */
    public static void signIn(MainActivity main, String email) {
        main.findViewById(R.id.profile_page).performClick();
        LoginActivity login = opened(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_account)).setText(email);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("secret9");
        login.findViewById(R.id.tv_ok).performClick();
        closedTo(login, main);
    }

    /** An account the server knows (password secret9), not signed in here. */
    public static Map<String, Object> registered(String email, String phone) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", server.store.nextId());
        user.put("userEmail", email);
        user.put("mobilePhone", phone);
        user.put("password", Md5Util.byteArr2MD5("secret9".getBytes()));
        user.put("nickName", "old name");
        user.put("userImg", "");
        user.put("isMember", 0);
        user.put("openId", "");
        user.put("points", 0);
        synchronized (server.store) {
            server.store.table("users").add(user);
        }
        return user;
    }

    /** A registered user row of the server, by e-mail. */
    public static Map<String, Object> user(String email) {
        return server.store.find("users", "userEmail", email);
    }
}
