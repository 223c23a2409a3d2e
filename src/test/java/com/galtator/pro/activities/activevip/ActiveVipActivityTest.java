package com.galtator.pro.activities.activevip;

import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActiveVipActivityTest extends ServerSupport {

    /**
     * Profile tab -> the activation card: an unknown code is refused; a code the server issued (set
     * by this test) makes the user VIP.
     */
    @Test
    public void activateVipByCode() throws Exception {
        MainActivity main = ServerSupport.mainScreen();
        ServerSupport.signedIn(main, "vip@example.com", "");
        View card = ServerSupport.profileTab(main).findViewById(R.id.cv_active_premium);
        until(card::isShown);
        card.performClick();
        ActiveVipActivity activity = opened(main, ActiveVipActivity.class);
        EditText code = activity.findViewById(R.id.et_input_active_code);
        TextView error = activity.findViewById(R.id.tv_active_err_msg);

        code.setText("NOT-A-CODE");
        activity.findViewById(R.id.tv_active_now).performClick();
        until(() -> error.getText().length() > 0);
        assertEquals("Invalid activation code", error.getText().toString());
        assertFalse(AccountHelper.get().getUserConf().isMember());

        // test only: the code a seller would have issued
        Map<String, Object> issued = new LinkedHashMap<>();
        issued.put("code", "VIP-30-A1");
        issued.put("days", 30);
        ServerSupport.current().store.table("activationCodes").add(issued);
        code.setText("VIP-30-A1");
        activity.findViewById(R.id.tv_active_now).performClick();
        until(activity::isFinishing);
        assertTrue(AccountHelper.get().getUserConf().isMember());
    }
}
