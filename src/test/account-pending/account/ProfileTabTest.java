package com.galtator.pro.account;

import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.UserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSupport.server();
    }

    /** The profile tab shows the signed-in user, and a saved profile refreshes it. */
    @Test
    public void profileTabShowsTheSignedInUser() {
        ServerSupport.signedIn("hal@example.com", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchToProfile();
        until(() -> main.getProfileFragment().getView() != null);
        TextView name = main.getProfileFragment().getView().findViewById(R.id.tv_user_name);
        until(() -> "old name".contentEquals(name.getText()));

        UserBean bean = AccountHelper.get().getUserConf();
        bean.setNickName("Hal");
        AccountHelper.get().saveUserConf(bean);
        assertEquals("Hal", name.getText().toString());
    }
}
