package com.galtator.pro.activities.updatepwd;

import static com.galtator.pro.account.ServerSupport.codeSentTo;
import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.utillibrary.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest extends ServerSupport {

    /**
     * Profile tab -> login -> forgotten password: an unknown address is refused, a known one gets a
     * code and a new password.
     */
    @Test
    public void resetPasswordByEmailCode() throws Exception {
        Map<String, Object> user = ServerSupport.registered("carl@example.com", "");
        MainActivity main = ServerSupport.mainScreen();
        main.findViewById(R.id.profile_page).performClick();
        LoginActivity login = opened(main, LoginActivity.class);
        login.findViewById(R.id.tv_forgetpwd).performClick();
        UpdatePwdActivity forgot = opened(login, UpdatePwdActivity.class);
        EditText email = forgot.findViewById(R.id.edit_email);
        TextView tips = forgot.findViewById(R.id.tv_notips);

        email.setText("nobody@example.com");
        forgot.findViewById(R.id.tv_forgetpwd).performClick();
        until(() -> tips.getText().length() > 0);
        assertEquals("This account is not registered", tips.getText().toString());

        email.setText("carl@example.com");
        forgot.findViewById(R.id.tv_forgetpwd).performClick();
        SettingPwdActivity setting = opened(forgot, SettingPwdActivity.class);
        ((EditText) setting.findViewById(R.id.edit_code)).setText(codeSentTo("carl@example.com"));
        ((EditText) setting.findViewById(R.id.edit_pwd)).setText("newpass7");
        setting.findViewById(R.id.tv_ok).performClick();
        until(setting::isFinishing);
        assertEquals(Md5Util.byteArr2MD5("newpass7".getBytes()), user.get("password"));
    }
}
