package com.galtator.pro.modules.bindphone;

import static com.galtator.pro.account.ServerSupport.codeSentTo;
import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;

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

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest extends ServerSupport {

    /**
     * Forum tab -> post, by a user with no phone: the phone binding opens. A number bound to someone
     * else is refused; a free one is bound with the SMS code.
     */
    @Test
    public void bindPhoneWithSmsCode() throws Exception {
        ServerSupport.registered("owner@example.com", "13900000002");
        MainActivity main = ServerSupport.mainScreen();
        ServerSupport.signedIn(main, "eve@example.com", "");
        View forumTab = main.findViewById(R.id.vm_list_bbs);
        until(forumTab::isShown);
        forumTab.performClick();
        until(() -> main.findViewById(R.id.tv_post) != null);
        main.findViewById(R.id.tv_post).performClick();
        BindPhoneInputActivity input = opened(main, BindPhoneInputActivity.class);
        EditText phone = input.findViewById(R.id.edit_phone);
        TextView tips = input.findViewById(R.id.tv_notips);

        phone.setText("13900000002");
        input.findViewById(R.id.tv_go).performClick();
        until(() -> tips.getText().length() > 0);
        assertEquals("This phone is bound to another account", tips.getText().toString());

        phone.setText("13900000003");
        input.findViewById(R.id.tv_go).performClick();
        BindPhoneConfirmActivity confirm = opened(input, BindPhoneConfirmActivity.class);
        // six digits send the code by themselves
        ((EditText) confirm.findViewById(R.id.edit_code)).setText(codeSentTo("13900000003"));
        until(confirm::isFinishing);
        assertEquals("13900000003", AccountHelper.get().getUserConf().getMobilePhone());
    }
}
