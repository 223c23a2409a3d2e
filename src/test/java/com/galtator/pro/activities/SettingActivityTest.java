package com.galtator.pro.activities;

import static com.galtator.pro.account.ServerSupport.closedTo;
import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertTrue;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServerSupport {

    /**
     * Profile tab -> settings -> sign out: the server ends the session, the device forgets the
     * user, and the main screen goes back to the VM list and opens the login.
     */
    @Test
    public void signOut() throws Exception {
        MainActivity main = ServerSupport.mainScreen();
        ServerSupport.signedIn(main, "hal@example.com", "");
        String token = AccountHelper.get().getUserConf().getAccessToken();
        SettingActivity settings = ServerSupport.settings(main);
        settings.findViewById(R.id.tv_exit).performClick();
        closedTo(settings, main);
        opened(main, LoginActivity.class);
        assertTrue(AccountHelper.get().notLogin());
        until(() -> !ServerSupport.current().store.sessions.containsKey(token));
    }
}
