/*
 * Lets the user type an activation code and submit it through the presenter, returning RESULT_OK
 * to the caller once the request and the following user-info reload both succeed. initView sets up
 * the window and keyboard and then wires the views, and onClick validates the code and shows a
 * loading overlay before calling activate. The presenter answers through showError, which removes
 * the overlay and shows the message, or onActiveSuccess, which sets the result and finishes.
 */
package com.galtator.pro.activities.activevip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.galtator.commonuilibrary.FloatingToast;
import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.commonuilibrary.TextWatcherAdapter;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.utillibrary.base.BaseApplication;

public class ActiveVipActivity extends BaseAct
        implements ActiveVipContract.ActiveVipView, View.OnClickListener {

    private ImageView backButton;
    private ImageView clearButton;
    private AppCompatEditText codeInput;
    private TextView errorText;
    /**
     * Null until the first submit with a non-empty code; showError checks for that before
     * dismissing.
     */
    private LoadingOverlay loadingDialog2;
    private InputMethodManager inputMethodManager;
    private TextView activeNowButton;

    @Override
    protected BaseModel createModel() {
        return createActiveModel();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Both launch overloads pass the same fixed request code; the caller gets RESULT_OK under that
     * code after a successful activation.
     */
    public static void launch(Activity context) {
        launchForResult(context, 0x6D);
    }

    public static void launch(Fragment fragment) {
        launchForResult(fragment, 0x6D);
    }

    public static void launchForResult(Activity context, int requestCode) {
        Intent i = new Intent(context, ActiveVipActivity.class);
        context.startActivityForResult(i, requestCode);
    }

    /**
     * Started through the fragment, so the result is delivered to that fragment's
     * onActivityResult.
     */
    public static void launchForResult(Fragment fragment, int requestCode) {
        Intent i = new Intent(fragment.getContext(), ActiveVipActivity.class);
        fragment.startActivityForResult(i, requestCode);
    }

    /**
     * createPresenter and createModel delegate to these two factories, so a subclass can override
     * them to supply other implementations.
     */
    protected ActiveVipContract.ActiveVipPresenter newPresenter() {
        return new ActiveVipPresenterImpl();
    }

    protected ActiveVipContract.ActiveVipModel createActiveModel() {
        return new ActiveVipModelImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_active_vip;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onSwipeFinished(View swipeBackView) {
        finish();
    }

    private void initViews() {

        backButton = findViewById(R.id.iv_back);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        lp.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        backButton.setOnClickListener(this);

        clearButton = findViewById(R.id.iv_clear_et_content);
        clearButton.setOnClickListener(this);

        codeInput = findViewById(R.id.et_input_active_code);
        codeInput.requestFocus();
        // The watcher refers to errorText, which is assigned a few lines further down; this works
        // only because no text change fires before that assignment.
        codeInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                errorText.setText("");
                // Whitespace-only input counts as empty because of trim, so typing two spaces
                // keeps the clear button invisible while any other character shows it.
                if (s.toString().trim().length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        errorText = findViewById(R.id.tv_active_err_msg);
        activeNowButton = findViewById(R.id.tv_active_now);
        activeNowButton.setOnClickListener(this);


        // Any touch on the root hides the keyboard; returning false leaves the event unconsumed so
        // other handling still sees it.
        findViewById(R.id.cl_active_vip_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //键盘收起
                inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        // Together with requestFocus on the code field, this keeps the keyboard open on entry;
        // inputMethodManager is set before initViews so the root touch listener has it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inputMethodManager = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_et_content:
                codeInput.setText("");
                break;
            case R.id.tv_active_now:
                // The code is trimmed before the empty check and before sending, so " AB12 " is
                // submitted as "AB12".
                String code = codeInput.getEditableText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    FloatingToast.make(v, getString(R.string.input_activation_code)).show();
                    return;
                }
                loadingDialog2 = LoadingOverlay.attachToView(v);
                loadingDialog2.show();
                ((ActiveVipContract.ActiveVipPresenter) presenter).activate(code);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActiveSuccess() {
        // The loading overlay is not dismissed here, since the activity finishes right after
        // reporting RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showError(String msg) {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        errorText.setText(msg);
    }

}
