package com.galtator.pro.modules.user.changepwd;

import static com.galtator.pro.account.ServerSupport.opened;
import static com.galtator.pro.account.ServerSupport.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.SettingActivity;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.utillibrary.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActTest extends ServerSupport {

    /**
     * Profile tab -> settings -> password: a wrong old password is refused with the server's
     * message; the right one sets the new one.
     */
    @Test
    public void changePassword() throws Exception {
        MainActivity main = ServerSupport.mainScreen();
        Map<String, Object> user = ServerSupport.signedIn(main, "gus@example.com", "");
        SettingActivity settings = ServerSupport.settings(main);
        settings.findViewById(R.id.ll_c_pwd).performClick();
        ChangePwdAct activity = opened(settings, ChangePwdAct.class);
        EditText oldPwd = activity.findViewById(R.id.edit_pwd1);
        ((EditText) activity.findViewById(R.id.edit_pwd2)).setText("newpass8");
        ((EditText) activity.findViewById(R.id.edit_pwd3)).setText("newpass8");
        TextView tip = activity.findViewById(R.id.tv_tip3);

        oldPwd.setText("wrong99");
        activity.findViewById(R.id.tv_ok).performClick();
        until(() -> "The old password is wrong".contentEquals(tip.getText()));

        oldPwd.setText("secret9");
        activity.findViewById(R.id.tv_ok).performClick();
        until(() -> Md5Util.byteArr2MD5("newpass8".getBytes()).equals(user.get("password")));
        assertEquals(Md5Util.byteArr2MD5("newpass8".getBytes()), user.get("password"));
    }

    /**
     * Profile tab -> settings -> password, for an account that has none (as WeChat sign-in leaves
     * it): no old-password row; a confirmation that differs is refused, a matching one sets the
     * first password.
     */
    @Test
    public void setFirstPassword() throws Exception {
        MainActivity main = ServerSupport.mainScreen();
        Map<String, Object> user = ServerSupport.signedIn(main, "hal@example.com", "");
        // no sign-in the program can do leaves an account without a password (only WeChat's,
        // whose SDK here says WeChat is not installed): the server's account and the saved
        // profile are set as that sign-in leaves them
        user.put("password", "");
        UserBean bean = AccountHelper.get().getUserConf();
        bean.setIsPassword(0);
        AccountHelper.get().saveUserConf(bean);
        SettingActivity settings = ServerSupport.settings(main);
        settings.findViewById(R.id.ll_c_pwd).performClick();
        ChangePwdAct activity = opened(settings, ChangePwdAct.class);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_1).getVisibility());
        EditText confirm = activity.findViewById(R.id.edit_pwd3);
        ((EditText) activity.findViewById(R.id.edit_pwd2)).setText("first123");
        confirm.setText("first124");
        activity.findViewById(R.id.tv_ok).performClick();
        assertEquals(activity.getString(R.string.change_pwd14),
                ((TextView) activity.findViewById(R.id.tv_tip3)).getText().toString());

        confirm.setText("first123");
        activity.findViewById(R.id.tv_ok).performClick();
        until(activity::isFinishing);
        assertEquals(Md5Util.byteArr2MD5("first123".getBytes()), user.get("password"));
    }
}
