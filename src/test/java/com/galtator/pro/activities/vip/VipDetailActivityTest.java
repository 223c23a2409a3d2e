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

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VipDetailActivityTest extends ServerSupport {

    /**
     * Profile tab -> the trial card (shown while the server's channel offers it): the VIP screen
     * opens for order entrance 4. The purchase page's address is a hidden string, so no page loads
     * and nothing is paid: the user stays no VIP.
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
    }
}
