package com.galtator.pro.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtator.pro.bean.UserBean;
import com.galtator.stubserver.StubServer;
import com.galtator.utillibrary.Md5Util;

import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in backend started in this process (the app's base URL pointed at it) and
 * a wait that runs the main looper while a request is on its way.
 */
public final class ServerSupport {
    private static StubServer server;

    private ServerSupport() {
    }

    /** The running server, once server() started it. */
    public static StubServer current() {
        return server;
    }

    /**
     * Call from @BeforeClass, before the Application (and so ApiClient) is created. Also lets frames
     * come only as the clock passes them (see until).
     */
    public static synchronized StubServer server() throws IOException {
        ShadowChoreographer.setPaused(true);
        if (server == null) server = StubServer.startForApp();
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
     * An account the server knows, signed in on this device as the app keeps it (AccountHelper's
     * saved profile with the session token).
     */
    public static Map<String, Object> signedIn(String email, String phone) {
        ShadowChoreographer.setPaused(true);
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
        String token = "token-" + user.get("userId");
        synchronized (server.store) {
            server.store.table("users").add(user);
            server.store.sessions.put(token, (String) user.get("userId"));
        }
        UserBean bean = new UserBean();
        bean.setUserId((String) user.get("userId"));
        bean.setUserEmail(email);
        bean.setMobilePhone(phone);
        bean.setAccessToken(token);
        bean.setIsPassword(1);
        AccountHelper.get().saveUserConf(bean);
        return user;
    }

    /** A registered user row of the server, by e-mail. */
    public static Map<String, Object> user(String email) {
        return server.store.find("users", "userEmail", email);
    }
}
