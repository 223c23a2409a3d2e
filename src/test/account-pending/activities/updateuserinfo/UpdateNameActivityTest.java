package com.galtator.pro.activities.updateuserinfo;

import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateNameActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSupport.server();
    }

    /** The new nickname is kept by the server and in the signed-in profile. */
    @Test
    public void updateNickname() {
        Map<String, Object> user = ServerSupport.signedIn("fay@example.com", "");
        UpdateNameActivity activity = Robolectric.buildActivity(UpdateNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_username)).setText("Fay Two");
        activity.findViewById(R.id.tv_save).performClick();
        until(() -> "Fay Two".equals(AccountHelper.get().getUserConf().getNickName()));
        assertEquals("Fay Two", user.get("nickName"));
    }
}
