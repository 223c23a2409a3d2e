/*
 * Runs a login screen that takes an account and a password. Two text watchers enable the login
 * button only while both fields have text, and a tap on it runs the input checks before calling
 * the presenter's login. Results come back through the LoginContract.LoginView methods this class
 * implements, which show inline tips, toasts or dialogs, or save the credentials and finish. Saved
 * accounts from UserInfoStore fill a drop-down popup, and picking one arrives as a sticky EventBus
 * event that fills both fields. EventBus registration lasts from onCreate to onDestroy, and every
 * path that reports success returns RESULT_OK with the caller's "EXTRA" string.
 */
package com.galtator.pro.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.login.adapter.UserinfoAdapter;
import com.galtator.pro.activities.register.RegisterActivity;
import com.galtator.pro.activities.updatepwd.UpdatePwdActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.bean.LoginCredential;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.ui.protocol.WebViewActivity;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.pro.utils.NetworkUtils;
import com.galtator.pro.utils.UserInfoStore;
import com.galtator.pro.utils.InputValidator;
import com.galtator.utillibrary.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.LoginContract;
import unnamed.EmailLoginPresenter;
import unnamed.LoginModelImpl;
import unnamed.AccountListChangedEvent;
import unnamed.AccountSelectEvent;

public class LoginActivity extends BaseAct implements View.OnClickListener, LoginContract.LoginView {

    private LinearLayout actionBarLayout;
    private LinearLayout loginLayout;
    private LinearLayout closeLayout;
    private TextView registerText;
    private TextView termsText;
    private TextView privacyPolicyText;
    private TextView forgetPwdText;
    private TextView loginButton;
    EditText accountEdit;
    ImageView clearAccountIcon;
    ImageView downIcon;
    EditText pwdEdit;
    ImageView showPwdIcon;
    ImageView clearPwdIcon;
    private UserinfoAdapter userinfoAdapter;
    /**
     * Holds the caller's "EXTRA" string, read in initView and put back unchanged into each
     * RESULT_OK intent; it is null when the launcher passed none.
     */
    private String extraData;
    /**
     * Records what the show-password icon last set; it starts true and flips on each reveal or
     * hide in onClick.
     */
    private boolean pwdHidden = true;
    /**
     * Stays null until the down arrow is first tapped and is rebuilt on every later tap, which is
     * why chooseUserEvent checks it before dismissing.
     */
    PopupWindow accountPopup;
    TextView pwdTipsText;
    TextView noTipsText;
    /**
     * Filled once in initView from the stored user map, with duplicates skipped through
     * LoginCredential equality; each new popup adapter is built over this list.
     */
    List<LoginCredential> accountList = new ArrayList<>();
    Map<String, String> userInfo;

    /**
     * lastAccount and lastPwd hold the values last filled in from a chosen saved account, and the
     * watchers compare against them to detect edits.
     */
    private String lastAccount;
    private String lastPwd;
    //  标识是否选择完账户
    private boolean hasSelectedAccount = false;
    /**
     * When true, onResume hides the loading dialog on returning to this screen.
     */
    boolean needsRefresh;

    @Override
    protected BaseModel createModel() {
        return createLoginModel();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createLoginPresenter();
    }

    /**
     * Uses request code 100 and no extra, so extraData ends up null and the result intent carries
     * a null "EXTRA".
     */
    public static void launch(Activity activity) {
        Intent it = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(it, 100);
    }

    public static void launch(Activity activity, int requestCode) {
        Intent it = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(it, requestCode);
    }

    public static void launch(Fragment fragment) {
        Intent it = new Intent(fragment.getContext(), LoginActivity.class);
        fragment.startActivityForResult(it, 100);
    }

    /**
     * This is the only overload that sets "EXTRA"; the same string comes back in the RESULT_OK
     * intent when login succeeds.
     */
    public static void launch(Fragment fragment, int requestCode, String extra) {
        Intent it = new Intent(fragment.getContext(), LoginActivity.class).putExtra("EXTRA", extra);
        fragment.startActivityForResult(it, requestCode);
    }

    /**
     * Model and presenter come from these protected factories through createModel and
     * createPresenter, so a subclass can supply another LoginPresenter or LoginModel.
     */
    protected LoginContract.LoginPresenter createLoginPresenter() {
        return new EmailLoginPresenter();
    }

    protected LoginContract.LoginModel createLoginModel() {
        return new LoginModelImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscribers are sticky, so on registering, EventBus at once delivers on the main
        // thread the latest AccountSelectEvent or AccountListChangedEvent posted sticky before
        // this point.
        EventBus.getDefault().register(this);
        EventReporter.getInstance().reportTrailType(2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Immersive flags are applied again each time the window regains focus, not only once in
        // initView.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }
    }

    @Override
    protected void initView() {
        LogUtils.error("userlog", "loginactivity setUp");
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        extraData = getIntent().getStringExtra("EXTRA");
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(this);
        actionBarLayout = (LinearLayout) findViewById(R.id.cl_action_bar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionBarLayout.getLayoutParams();
        // Pushes the action bar down by DisplayUtils.getNavigationBarHeight through its existing
        // layout params.
        params.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);

        forgetPwdText = (TextView) findViewById(R.id.tv_forgetpwd);
        registerText = (TextView) findViewById(R.id.tv_register);
        registerText.setOnClickListener(this);

        forgetPwdText.setOnClickListener(this);
        loginButton = (TextView) findViewById(R.id.tv_ok);
        accountEdit = (EditText) findViewById(R.id.edit_account);
        clearAccountIcon = (ImageView) findViewById(R.id.iv_clear);
        downIcon = (ImageView) findViewById(R.id.iv_down);
        noTipsText = (TextView) findViewById(R.id.tv_notips);
        pwdEdit = (EditText) findViewById(R.id.edit_pwd);
        showPwdIcon = (ImageView) findViewById(R.id.iv_showpwd);
        clearPwdIcon = (ImageView) findViewById(R.id.iv_clearpwd);
        pwdTipsText = (TextView) findViewById(R.id.tv_pwdtips);
        loginLayout = (LinearLayout) findViewById(R.id.ll_login);
        termsText = (TextView) findViewById(R.id.tv_terms_of_service);
        privacyPolicyText = (TextView) findViewById(R.id.tv_login_reigster_privacy_policy);

        accountEdit.requestFocus();

        // The login button starts disabled; both watchers then keep its clickable state and
        // background in step, enabling it only when both fields are non-empty.
        loginButton.setClickable(false);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, typing "a" with an empty password shows the clear icon but leaves
                // the button disabled; once the password has any text the button switches to
                // btn_select_bg.
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    clearAccountIcon.setVisibility(View.VISIBLE);
                } else {
                    clearAccountIcon.setVisibility(View.GONE);
                    noTipsText.setText("");
                }
                if (editable != null && !TextUtils.isEmpty(editable.toString()) && pwdEdit != null && (!TextUtils.isEmpty(pwdEdit.getText().toString()))) {
                    loginButton.setClickable(true);
                    loginButton.setBackgroundResource(R.mipmap.btn_select_bg);
                } else {
                    loginButton.setClickable(false);
                    loginButton.setBackgroundResource(R.drawable.btn_operator_normal);
                }
                noTipsText.setText("");
                if (!TextUtils.isEmpty(lastAccount) && !lastAccount.equals(accountEdit.getText().toString().trim())) {
                    pwdEdit.setText("");
                }
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    clearPwdIcon.setVisibility(View.VISIBLE);
                    showPwdIcon.setVisibility(View.VISIBLE);

                } else {
                    clearPwdIcon.setVisibility(View.GONE);
                    showPwdIcon.setVisibility(View.GONE);
                }
                if (editable != null && !TextUtils.isEmpty(editable.toString()) && accountEdit != null && (!TextUtils.isEmpty(accountEdit.getText().toString()))) {
                    loginButton.setClickable(true);
                    loginButton.setBackgroundResource(R.mipmap.btn_select_bg);
                } else {
                    loginButton.setClickable(false);
                    loginButton.setBackgroundResource(R.drawable.btn_operator_normal);
                }
                pwdTipsText.setText("");
                // Any edit that makes the password differ from the saved one ends the
                // selected-account state, so the show icon will then reveal the text instead of
                // clearing it.
                if (!TextUtils.isEmpty(lastPwd) && !lastPwd.equals(pwdEdit.getText().toString().trim())) {
                    hasSelectedAccount = false;
                }
            }
        });

        loginButton.setOnClickListener(this);
        clearAccountIcon.setOnClickListener(this);
        clearPwdIcon.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        downIcon.setOnClickListener(this);
        termsText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

        // Each map entry becomes one LoginCredential, with key and value passed in that order; the
        // down arrow shows only when at least one entry was loaded.
        userInfo = UserInfoStore.loadUserInfo(this);
        LogUtils.error("maplog", "userInfo=" + (userInfo == null ? null : userInfo.keySet()));
        if (userInfo != null) {
            LogUtils.error("maplog", "userInfo2=" + userInfo.keySet());
            accountList.clear();
            for (Map.Entry<String, String> user : userInfo.entrySet()) {
                String mapKey = user.getKey();
                String mapValue = user.getValue();
                LoginCredential userBean = new LoginCredential(mapKey, mapValue);
                LogUtils.error("maplog", "mapKey=" + mapKey);
                if (!accountList.contains(userBean)) {
                    accountList.add(userBean);
                }
            }
            if (accountList.size() != 0) {
                downIcon.setVisibility(View.VISIBLE);
            } else {
                downIcon.setVisibility(View.GONE);
            }
        } else {
            downIcon.setVisibility(View.GONE);
        }
        ((LoginContract.LoginPresenter) presenter).registerWechat();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_close:
                finish();
                break;
            case R.id.iv_clear:
                accountEdit.setText("");
                noTipsText.setText("");
                break;
            case R.id.iv_clearpwd:
                pwdEdit.setText("");
                pwdTipsText.setText("");
                break;
            // The checks run in order and the first failure returns with a tip. An empty account
            // skips the format check, though the watchers keep the button disabled in that case.
            case R.id.tv_ok:
                //  验证输入的用户名是否符合格式
                if (accountEdit != null && (!TextUtils.isEmpty(accountEdit.getText().toString())) && !MyApp.matchesPattern(accountEdit.getText().toString())) {
                    noTipsText.setText(getString(R.string.login9));
                    return;
                }
                //  验证输入的密码是否符合格式
                if (pwdEdit != null && (pwdEdit.getText().toString().trim().length() < 6)) {
                    pwdTipsText.setText(getString(R.string.login10));
                    return;
                }
                //  验证输入的密码是否含特殊字符
                if (pwdEdit != null && (!TextUtils.isEmpty(pwdEdit.getText().toString()))) {
                    if (!InputValidator.isAlnumOrSymbol(pwdEdit.getText().toString().trim())) {
                        pwdTipsText.setText(getString(R.string.login11));
                        return;
                    }
                }
                //  先查看网络，无网络时提示。
                if (!NetworkUtils.isNetworkConnected(MyApp.getContext())) {
                    ToastUtils.showToast(this, getString(R.string.network_error_hint));
                    return;
                }
                // The button is disabled before the request, and each of the five error callbacks
                // turns it back on. Success finishes the activity instead; if presenter is null,
                // the button stays disabled until onResume.
                loginButton.setClickable(false);
                if (presenter != null) {
                    // Both values are trimmed before sending, and onLoginSuccess trims again
                    // before saving.
                    String account = accountEdit.getText().toString().trim();
                    String pwd = pwdEdit.getText().toString().trim();
                    UserBean userBean = new UserBean();
                    showPleaseWait();
                    ((LoginContract.LoginPresenter) presenter).login(account, pwd);

                }
                break;
            case R.id.tv_register:
                // Disabled on tap so a second tap can't open a second screen; onResume turns it
                // back on.
                registerText.setClickable(false);
                EventReporter.getInstance().reportTrailType(3);
                RegisterActivity.launch(this);
                break;
            case R.id.tv_forgetpwd:
                // Turned back on in onResume, just like the register link.
                forgetPwdText.setClickable(false);
                startActivity(new Intent(this, UpdatePwdActivity.class));
                break;
            case R.id.tv_terms_of_service:
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("title", getResources().getString(R.string.splash_3))
                        .putExtra("url", "http://www.vendor-cn.example/news/202006031545.htm"));
                break;
            case R.id.tv_login_reigster_privacy_policy:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("title", getResources().getString(R.string.splash_4)).putExtra("url", "https://www.vendor.example/privacy-policy.htm"));
                break;
            case R.id.iv_showpwd:
                // Tapping while the text shows hides it again. Tapping while it is hidden reveals
                // it, unless the password came from a chosen saved account; then the field is
                // cleared instead. That clear also resets hasSelectedAccount through the password
                // watcher.
                if (!pwdHidden) {
                    pwdHidden = true;
                    showPwdIcon.setBackgroundResource(R.mipmap.show_pwd);
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    if (hasSelectedAccount) {
                        pwdEdit.setText("");
                        return;
                    }
                    showPwdIcon.setBackgroundResource(R.mipmap.secret_pwd);
                    pwdHidden = false;
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_down:
                initAccountPopup();
                int[] location = new int[2];
                accountEdit.getLocationOnScreen(location);
                // The popup's left edge sits at the field's screen x, and its top is the field's
                // top plus its height plus 2dp, so it opens just under the account field.
                accountPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + accountEdit.getHeight() + DisplayUtils.dpToPx(this, 2.0F));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK is handled; this screen then passes the same
        // result, with its own extra, to its caller and closes.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("EXTRA", extraData));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void chooseUserEvent(AccountSelectEvent accountSelectEvent) {
        // An event with a null credential is ignored, and the fields, lastAccount and lastPwd keep
        // their values.
        if (accountSelectEvent != null) {
            if (accountSelectEvent.getCredential() != null) {
                if (accountEdit != null) {
                    accountEdit.setText(accountSelectEvent.getCredential().getPhone());
                    lastAccount = accountSelectEvent.getCredential().getPhone();
                }
                if (pwdEdit != null) {
                    pwdEdit.setText(accountSelectEvent.getCredential().getPwd());
                    lastPwd = accountSelectEvent.getCredential().getPwd();
                }
                if (accountPopup != null) {
                    accountPopup.dismiss();
                }
                // Set last, after both setText calls, because the password watcher may set it to
                // false while comparing against the previous lastPwd.
                hasSelectedAccount = true;
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void delUserEvent(AccountListChangedEvent deleteUserEvent) {
        // Does nothing until the popup has been built once, since userinfoAdapter is null before
        // that; it hides the arrow once the adapter reports an empty list.
        if (deleteUserEvent != null && userinfoAdapter != null) {
            if (userinfoAdapter.getAccounts() != null) {
                List<LoginCredential> infos = userinfoAdapter.getAccounts();
                if (infos.size() == 0) {
                    downIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLoginSuccess(String account, String pwd) {
        hideLoadingDialog();
        // The trimmed pair goes to UserInfoStore, so the account can appear in the drop-down on
        // the next launch.
        UserInfoStore.saveUserInfo(this, account.trim(), pwd.trim());
        setResult(RESULT_OK, new Intent().putExtra("EXTRA", extraData));
        finish();
    }

    @Override
    public void showPwdErrorDialog() {
        hideLoadingDialog();
        // Negative button only dismisses; positive opens UpdatePwdActivity and then dismisses. The
        // button is enabled again either way.
        BaseDialog.create(loginLayout)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(getString(R.string.login12))
                .setButtons(getString(R.string.login13), getString(R.string.login14), new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onNegativeClick(BaseDialog baseDialog) {
                        baseDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BaseDialog baseDialog) {
                        Intent intent = new Intent(LoginActivity.this, UpdatePwdActivity.class);
                        startActivity(intent);
                        baseDialog.dismiss();
                    }
                }).show();
        loginButton.setClickable(true);
    }

    @Override
    public void showErrorDialog(String errorMsg) {
        hideLoadingDialog();
        BaseDialog.create(loginLayout)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(errorMsg)
                .setPositiveButton(getString(R.string.login15), new BaseDialog.PositiveListener() {
                    @Override
                    public void onPositiveClick(BaseDialog baseDialog) {
                        baseDialog.dismiss();
                    }
                }).show();
        loginButton.setClickable(true);
    }

    @Override
    public void showLoginError(String errorMsg) {
        hideLoadingDialog();
        // Only a message equal to the login16 string is shown inline under the account field; any
        // other text goes to a toast.
        if (getString(R.string.login16).equals(errorMsg)) {
            noTipsText.setText(errorMsg);
        } else {
            ToastUtils.showToast(this, errorMsg);
        }
        loginButton.setClickable(true);
    }

    @Override
    public void showAccountError(String errorMsg) {
        hideLoadingDialog();
        loginButton.setClickable(true);
        noTipsText.setText(errorMsg);
    }

    @Override
    public void showPwdError(String errorMsg) {
        hideLoadingDialog();
        pwdTipsText.setText(errorMsg);
        loginButton.setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed from the current text without trimming, so a field holding only spaces still
        // counts as filled here.
        loginButton.setClickable(!TextUtils.isEmpty(accountEdit.getText().toString()) && !TextUtils.isEmpty(pwdEdit.getText().toString()));
        registerText.setClickable(true);
        forgetPwdText.setClickable(true);
        if (needsRefresh) {
            hideLoadingDialog();
        }
    }

    /**
     * Builds a fresh adapter and popup on every call. The popup is as wide as the account field at
     * that moment, wraps its height, takes focus and closes on an outside touch.
     */
    private void initAccountPopup() {
        userinfoAdapter = new UserinfoAdapter(accountList, this);
        View viewPop = LayoutInflater.from(this).inflate(R.layout.popwindow_layout, null);
        int popWidth = accountEdit.getWidth();
        RecyclerView rv_accounts = (RecyclerView) viewPop.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_accounts.setLayoutManager(layoutManager);
        rv_accounts.setAdapter(userinfoAdapter);
        accountPopup = new PopupWindow(viewPop, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                accountPopup.dismiss();
            }
        });
    }

    public void showPleaseWait() {
        showLoading(getString(R.string.please_later));
    }

    private void hideLoadingDialog() {
        hideLoading();
    }

    public void showToastAndHide(String message) {
        // The toast text is the login17 string followed by the message.
        MyApp.getInstance().showToast(getString(R.string.login17) + message);
        // The hide is posted through MyApp's main handler, so it runs in a later message rather
        // than inside this call.
        MyApp.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Ends with the same result as onLoginSuccess, but without saving any credentials.
     */
    public void finishWithResult() {
        hideLoadingDialog();
        setResult(RESULT_OK, new Intent().putExtra("EXTRA", extraData));
        finish();
    }

}
