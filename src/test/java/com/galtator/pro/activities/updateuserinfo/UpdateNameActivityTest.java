package com.galtator.pro.activities.updateuserinfo;

import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateNameActivityTest extends ServerSupport {

    /**
     * Profile tab -> settings -> personal information -> name: too short a name is refused by the
     * screen; the new nickname is kept by the server and in the profile.
     */
    @Test
    public void updateNickname() throws Exception {
        Map<String, Object> user = ServerSupport.signedIn("fay@example.com", "");
        SettingActivity settings = ServerSupport.settings(ServerSupport.mainScreen());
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
}
