package com.galtator.pro.modules.user.points2vip;

import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Points2VipActivityTest extends ServerSupport {

    /**
     * Profile tab -> points to VIP (shown while the server's channel offers it): too few points are
     * refused; the day's sign-in adds points, and enough points buy a VIP day.
     */
    @Test
    public void signInAndExchangePointsForVip() throws Exception {
        Map<String, Object> channel = shipped("channelConfig");
        Object shown = channel.put("isShowTaste", 1L);
        Map<String, Object> user;
        Points2VipActivity activity;
        try {
            MainActivity main = ServerSupport.mainScreen();
            user = ServerSupport.signedIn(main, "pat@example.com", "");
            user.put("points", 25);
            activity = openPoints2Vip(main);
        } finally {
            channel.put("isShowTaste", shown);
        }
        TextView points = activity.findViewById(R.id.tv_integral);
        until(() -> "25".equals(points.getText().toString()));

        exchange(activity);
        until(() -> "Not enough points".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountHelper.get().getUserConf().isMember());

        activity.findViewById(R.id.btn_sign_in).performClick();
        until(() -> "35".equals(points.getText().toString()));
        assertFalse(activity.findViewById(R.id.btn_sign_in).isEnabled());

        exchange(activity);
        until(() -> AccountHelper.get().getUserConf().isMember());
        assertEquals("5", points.getText().toString());
        assertEquals(5, user.get("points"));
        assertTrue(((Number) user.get("memberUntil")).longValue() > System.currentTimeMillis());
    }

    /**
     * Profile tab -> points to VIP, while the server offers the ad task: tapping "watch ad" puts up
     * the waiting overlay, and the server's answer about the ads takes it away again.
     */
    @Test
    public void watchAdAnswerTakesTheWaitingOverlayAway() throws Exception {
        Map<String, Object> channel = shipped("channelConfig");
        Map<String, Object> sign = shipped("signConfig");
        Object shown = channel.put("isShowTaste", 1L);
        Object lookAd = sign.put("isLookAd", 1L);
        try {
            MainActivity main = ServerSupport.mainScreen();
            ServerSupport.signedIn(main, "ada@example.com", "");
            Points2VipActivity activity = openPoints2Vip(main);
            TextView points = activity.findViewById(R.id.tv_integral);
            until(() -> "0".equals(points.getText().toString()));
            View watchAd = activity.findViewById(R.id.btn_watch_ad);
            assertTrue(watchAd.isShown() && watchAd.isEnabled());

            watchAd.performClick();
            // the waiting overlay lies over the whole window, the last child of its decor view
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View overlay = decor.getChildAt(decor.getChildCount() - 1);
            assertEquals(activity.getString(R.string.points_watchAD_dialog_content),
                    ((TextView) overlay.findViewById(R.id.tv_loading_content)).getText().toString());
            until(() -> !overlay.isShown());
        } finally {
            channel.put("isShowTaste", shown);
            sign.put("isLookAd", lookAd);
        }
    }

    /** The server's shipped config of that name, which a test changes and restores. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> shipped(String name) {
        return (Map<String, Object>) ServerSupport.current().store.shipped(name);
    }

    /** Profile tab -> points to VIP. */
    private static Points2VipActivity openPoints2Vip(MainActivity main) throws Exception {
        View entry = ServerSupport.profileTab(main).findViewById(R.id.cl_points_2_vip);
        until(entry::isShown);
        entry.performClick();
        return opened(main, Points2VipActivity.class);
    }

    private static void exchange(Points2VipActivity activity) {
        activity.findViewById(R.id.btn_getVip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
    }
}
