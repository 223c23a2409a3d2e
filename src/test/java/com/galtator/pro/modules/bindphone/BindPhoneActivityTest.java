package com.galtator.pro.modules.bindphone;

import static com.galtator.pro.account.ServerSupport.codeSentTo;
import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest extends ServerSupport {

    /**
     * The phone binding as the forum's post button opens it for a user with no phone (action type
     * 3): a number bound to someone else is refused; a free one is bound with the SMS code.
     */
    @Test
    public void bindPhoneWithSmsCode() {
        ServerSupport.signedIn("owner@example.com", "13900000002");
        ServerSupport.signedIn("eve@example.com", "");
        Intent forumPost = new Intent(RuntimeEnvironment.getApplication(), BindPhoneInputActivity.class).putExtra("action.type", 3);
        BindPhoneInputActivity input = Robolectric.buildActivity(BindPhoneInputActivity.class, forumPost).setup().get();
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
