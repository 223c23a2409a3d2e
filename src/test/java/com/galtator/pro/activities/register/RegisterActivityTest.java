package com.galtator.pro.activities.register;

import static com.galtator.pro.account.ServerSupport.codeSentTo;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSupport.server();
    }

    /** E-mail and password, the code the server sent, once mistyped: the new user is signed in. */
    @Test
    public void registerWithEmailCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.edit_email)).setText("ann@example.com");
        ((EditText) register.findViewById(R.id.edit_pwd)).setText("secret1");
        register.findViewById(R.id.tv_next).performClick();
        ShadowActivity shadow = shadowOf(register);
        until(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(InputCodeActivity.class.getName(), next.getComponent().getClassName());

        InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class, next).setup().get();
        EditText codeEdit = input.findViewById(R.id.edit_code);
        TextView tips = input.findViewById(R.id.tv_notips);
        String code = codeSentTo("ann@example.com");
        // six digits send the code by themselves
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        until(() -> tips.getText().length() > 0);
        assertEquals("Wrong verification code", tips.getText().toString());

        codeEdit.setText(code);
        until(input::isFinishing);
        assertEquals("ann@example.com", AccountHelper.get().getUserConf().getUserEmail());
        assertTrue(!AccountHelper.get().notLogin());
        assertNotNull(ServerSupport.user("ann@example.com"));
    }
}
