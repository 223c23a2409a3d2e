package com.galtator.pro.activities.cancelaccount;

import static com.galtator.pro.account.ServerSupport.closedTo;
import static com.galtator.pro.account.ServerSupport.codeSentTo;
import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.SettingActivity;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.stubserver.Routes;
import com.galtator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest extends ServerSupport {

    /**
     * Profile tab -> settings -> cancel the account: the SMS code goes to the account's phone; a
     * wrong code is refused, the right one cancels it: the device signs out and the login shows.
     * The request names the phone and the code's type along with the code.
     */
    @Test
    public void cancelAccountWithSmsCode() throws Exception {
        MainActivity main = ServerSupport.mainScreen();
        ServerSupport.signedIn(main, "dora@example.com", "13800000001");
        StubServer server = ServerSupport.current();
        Map<String, Routes.Handler> routes = ReflectionHelpers.getField(server, "handlers");
        Routes.Handler cancel = routes.get("login/user/destroyMobilePhone");
        List<String> asked = new CopyOnWriteArrayList<>();
        server.post("login/user/destroyMobilePhone", req -> {
            asked.add(req.str("mobilePhone") + " " + req.str("smsType"));
            return cancel.handle(req);
        });
        SettingActivity settings = ServerSupport.settings(main);
        settings.findViewById(R.id.tv_cancel_telphone_account).performClick();
        CancelAccountActivity activity = opened(settings, CancelAccountActivity.class);
        EditText code = activity.findViewById(R.id.et_msgCode);
        TextView error = activity.findViewById(R.id.tv_error_msg);
        until(code::isEnabled);

        String sent = codeSentTo("13800000001");
        String before = error.getText().toString();
        code.setText(sent.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_cancel_account).performClick();
        until(() -> !before.equals(error.getText().toString()));
        assertEquals("Wrong verification code", error.getText().toString());

        code.setText(sent);
        activity.findViewById(R.id.btn_cancel_account).performClick();
        closedTo(activity, settings);
        assertNull(ServerSupport.user("dora@example.com"));
        closedTo(settings, main);
        opened(main, LoginActivity.class);
        assertTrue(AccountHelper.get().notLogin());
        assertEquals(List.of("13800000001 4", "13800000001 4"), asked);
        server.post("login/user/destroyMobilePhone", cancel);
    }
}
