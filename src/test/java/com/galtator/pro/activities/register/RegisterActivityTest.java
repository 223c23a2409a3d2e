package com.galtator.pro.activities.register;

import static com.galtator.pro.account.ServerSupport.closedTo;
import static com.galtator.pro.account.ServerSupport.codeSentTo;
import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerSupport {

    /**
     * Profile tab -> login -> register: e-mail and password, the code the server sent, once
     * mistyped: the new user is signed in and the profile shows the account.
     */
    @Test
    public void registerWithEmailCode() throws Exception {
        MainActivity main = ServerSupport.mainScreen();
        main.findViewById(R.id.profile_page).performClick();
        LoginActivity login = opened(main, LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = opened(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.edit_email)).setText("ann@example.com");
        ((EditText) register.findViewById(R.id.edit_pwd)).setText("secret1");
        register.findViewById(R.id.tv_next).performClick();
        InputCodeActivity input = opened(register, InputCodeActivity.class);
        EditText codeEdit = input.findViewById(R.id.edit_code);
        TextView tips = input.findViewById(R.id.tv_notips);
        String code = codeSentTo("ann@example.com");
        // six digits send the code by themselves
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        until(() -> tips.getText().length() > 0);
        assertEquals("Wrong verification code", tips.getText().toString());

        codeEdit.setText(code);
        closedTo(input, register);
        closedTo(register, login);
        closedTo(login, main);
        assertEquals("ann@example.com", AccountHelper.get().getUserConf().getUserEmail());
        assertFalse(AccountHelper.get().notLogin());
        assertNotNull(ServerSupport.user("ann@example.com"));
        ViewPager pages = main.findViewById(R.id.vp_main);
        until(() -> pages.getCurrentItem() == 2);
    }
}
