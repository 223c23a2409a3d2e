package com.galtator.pro.activities.updatepwd;

import static com.galtator.pro.account.ServerSupport.codeSentTo;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.ServerSupport;
import com.galtator.utillibrary.Md5Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSupport.server();
    }

    /** Forgotten password: an unknown address is refused, a known one gets a code and a new password. */
    @Test
    public void resetPasswordByEmailCode() {
        Map<String, Object> user = ServerSupport.signedIn("carl@example.com", "");
        UpdatePwdActivity forgot = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        EditText email = forgot.findViewById(R.id.edit_email);
        TextView tips = forgot.findViewById(R.id.tv_notips);

        email.setText("nobody@example.com");
        forgot.findViewById(R.id.tv_forgetpwd).performClick();
        until(() -> tips.getText().length() > 0);
        assertEquals("This account is not registered", tips.getText().toString());

        email.setText("carl@example.com");
        forgot.findViewById(R.id.tv_forgetpwd).performClick();
        ShadowActivity shadow = shadowOf(forgot);
        until(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();

        SettingPwdActivity setting = Robolectric.buildActivity(SettingPwdActivity.class, next).setup().get();
        ((EditText) setting.findViewById(R.id.edit_code)).setText(codeSentTo("carl@example.com"));
        ((EditText) setting.findViewById(R.id.edit_pwd)).setText("newpass7");
        setting.findViewById(R.id.tv_ok).performClick();
        until(setting::isFinishing);
        assertEquals(Md5Util.byteArr2MD5("newpass7".getBytes()), user.get("password"));
    }
}
