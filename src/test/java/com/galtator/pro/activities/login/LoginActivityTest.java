package com.galtator.pro.activities.login;

import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.utillibrary.Md5Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSupport.server();
        // an account that registered earlier (the server keeps what the app sent: the encoded password)
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", "7");
        user.put("userEmail", "bob@example.com");
        user.put("mobilePhone", "");
        user.put("password", Md5Util.byteArr2MD5("secret2".getBytes()));
        user.put("nickName", "bob");
        user.put("openId", "");
        ServerSupport.server().store.table("users").add(user);
    }

    /** A wrong password is refused with the server's message; the right one signs the user in. */
    @Test
    public void loginWithPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.edit_account);
        EditText pwd = login.findViewById(R.id.edit_pwd);
        TextView pwdTips = login.findViewById(R.id.tv_pwdtips);

        account.setText("bob@example.com");
        pwd.setText("wrong99");
        login.findViewById(R.id.tv_ok).performClick();
        until(() -> pwdTips.getText().length() > 0);
        assertEquals("Wrong account or password", pwdTips.getText().toString());
        assertFalse(login.isFinishing());

        pwd.setText("secret2");
        login.findViewById(R.id.tv_ok).performClick();
        until(login::isFinishing);
        assertEquals("bob", AccountHelper.get().getUserConf().getNickName());
        assertFalse(AccountHelper.get().notLogin());
    }
}
