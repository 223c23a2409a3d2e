package com.galtator.pro.activities.updateuserinfo;

import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.SettingActivity;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.stubserver.Routes;
import com.galtator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UpdateNameActivityTest extends ServerSupport {

    /**
     * Profile tab -> settings -> personal information -> name: too short a name is refused by the
     * screen; the new nickname is kept by the server and in the profile.
     */
    @Test
    public void updateNickname() throws Exception {
        MainActivity main = ServerSupport.mainScreen();
        Map<String, Object> user = ServerSupport.signedIn(main, "fay@example.com", "");
        SettingActivity settings = ServerSupport.settings(main);
        settings.findViewById(R.id.ll_userinfo).performClick();
        ShowUserInfoActivity info = opened(settings, ShowUserInfoActivity.class);
        info.findViewById(R.id.ll_username).performClick();
        UpdateNameActivity activity = opened(info, UpdateNameActivity.class);
        EditText name = activity.findViewById(R.id.edit_username);
        name.setText("ab");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(activity.getString(R.string.update_userinfo_9),
                ((TextView) activity.findViewById(R.id.tv_pwdtips)).getText().toString());

        name.setText("FayTwo");
        activity.findViewById(R.id.tv_save).performClick();
        until(() -> "FayTwo".equals(AccountHelper.get().getUserConf().getNickName()));
        assertEquals("FayTwo", user.get("nickName"));
    }

    /**
     * The server keeps the new nickname but answers without the user: the saved profile keeps
     * its id and token, and the screen closes as on any success.
     */
    @Test
    public void updateNicknameAnsweredWithoutTheUser() throws Exception {
        MainActivity main = ServerSupport.mainScreen();
        ServerSupport.signedIn(main, "hal@example.com", "");
        String userId = AccountHelper.get().getUserConf().getUserId();
        String token = AccountHelper.get().getUserConf().getAccessToken();
        StubServer server = ServerSupport.current();
        Map<String, Routes.Handler> routes = ReflectionHelpers.getField(server, "handlers");
        Routes.Handler update = routes.get("login/userInfo/update");
        server.post("login/userInfo/update", req -> {
            update.handle(req);
            return null;
        });
        try {
            SettingActivity settings = ServerSupport.settings(main);
            settings.findViewById(R.id.ll_userinfo).performClick();
            ShowUserInfoActivity info = opened(settings, ShowUserInfoActivity.class);
            info.findViewById(R.id.ll_username).performClick();
            UpdateNameActivity activity = opened(info, UpdateNameActivity.class);
            ((EditText) activity.findViewById(R.id.edit_username)).setText("HalTwo");
            activity.findViewById(R.id.tv_save).performClick();
            until(activity::isFinishing);
            assertEquals(userId, AccountHelper.get().getUserConf().getUserId());
            assertEquals(token, AccountHelper.get().getUserConf().getAccessToken());
        } finally {
            server.post("login/userInfo/update", update);
        }
    }

    /**
     * Profile tab -> the head image -> change -> from the album: the picture the chooser hands
     * back is uploaded; the server keeps it as the user's image and the profile holds it.
     */
    @Test
    public void updateHeadImage() throws Exception {
        MainActivity main = ServerSupport.mainScreen();
        Map<String, Object> user = ServerSupport.signedIn(main, "gil@example.com", "");
        ServerSupport.profileTab(main).findViewById(R.id.iv_profile_avatar).performClick();
        UpdateHeadImgActivity head = opened(main, UpdateHeadImgActivity.class);
        head.findViewById(R.id.tv_change).performClick();
        head.findViewById(R.id.ll_photo).performClick();
        Intent chooser = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File picture = new File(head.getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(head).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        until(() -> String.valueOf(user.get("userImg")).startsWith("data:image/jpeg;base64,"));
        until(() -> user.get("userImg").equals(AccountHelper.get().getUserConf().getUserImg()));
        assertTrue(String.valueOf(user.get("userImg")).length() > 100);
    }
}
