package com.galtator.pro.activities.login;

import static com.galtator.pro.account.ServerSupport.closedTo;
import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.utillibrary.Md5Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerSupport {

    @BeforeClass
    public static void addAccount() {
        // an account that registered earlier (the server keeps what the app sent: the encoded password)
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", "7");
        user.put("userEmail", "bob@example.com");
        user.put("mobilePhone", "");
        user.put("password", Md5Util.byteArr2MD5("secret2".getBytes()));
        user.put("nickName", "bob");
        user.put("openId", "");
        ServerSupport.current().store.table("users").add(user);
    }

    /**
     * From the program's start: the profile tab of a signed-out user opens the login; a wrong
     * password is refused with the server's message, the right one signs the user in and the
     * profile shows the user's name.
     */
    @Test
    public void loginWithPassword() throws Exception {
        MainActivity main = ServerSupport.startToMain();
        main.findViewById(R.id.profile_page).performClick();
        LoginActivity login = opened(main, LoginActivity.class);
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
        closedTo(login, main);
        TextView name = main.getProfileFragment().getView().findViewById(R.id.tv_user_name);
        until(() -> "bob".contentEquals(name.getText()));
        assertFalse(AccountHelper.get().notLogin());
    }
}
