package com.galtator.pro.activities.vip;

import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import unnamed.UserInfoContract;

@RunWith(RobolectricTestRunner.class)
public class VipDetailActivityTest extends ServerSupport {

    /**
     * Profile tab -> the trial card (shown while the server's channel offers it): the VIP screen
     * opens for order entrance 4. The purchase page's address is a hidden string, so no page loads
     * and nothing is paid: the user stays no VIP. A failed request for the user's info takes its
     * loading down.
     */
    @Test
    public void vipScreenFromTheProfile() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> channel = (Map<String, Object>) ServerSupport.current().store.shipped("channelConfig");
        Object offered = channel.put("gainUseTimeType", "12");
        VipDetailActivity vip;
        try {
            MainActivity main = ServerSupport.mainScreen();
            ServerSupport.signedIn(main, "ivy@example.com", "");
            View card = ServerSupport.profileTab(main).findViewById(R.id.cv_try_premium);
            until(card::isShown);
            card.performClick();
            vip = opened(main, VipDetailActivity.class);
        } finally {
            channel.put("gainUseTimeType", offered);
        }
        // signed in, with the order entrance the card passes: the screen stays
        assertFalse(vip.isFinishing());
        assertFalse(AccountHelper.get().getUserConf().isMember());

        // the page asks for the user's info again (its getUserInfoActivity link) and the server
        // refuses it, its account gone: the loading shown for the request is taken down
        synchronized (ServerSupport.current().store) {
            ServerSupport.current().store.table("users").remove(ServerSupport.user("ivy@example.com"));
        }
        ((UserInfoContract.UserInfoPresenter) vip.presenter).loadUserInfo();
        until(() -> ReflectionHelpers.getField(vip, "loadingDialog") == null);
    }
}
