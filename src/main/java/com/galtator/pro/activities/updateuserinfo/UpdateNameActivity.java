/*
 * Edits the user's nickname. The screen is prefilled from the "username" intent extra, and a
 * TextWatcher keeps a weighted length in textLength, cutting the text once it passes 30 units. On
 * save, the checks run in order: unchanged, empty, 4–30 units, then InputValidator. Only after all
 * of them pass does the trimmed name go to the presenter's updateProfile, and the save button is
 * disabled. The presenter answers through onProfileUpdated, which returns RESULT_OK and closes, or
 * through showMessage, which shows a toast and re-enables save.
 */
package com.galtator.pro.activities.updateuserinfo;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.utils.InputValidator;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.utillibrary.LogUtils;

import unnamed.EditProfileContract;
import unnamed.ProfileModel;
import unnamed.ProfileUpdater;

public class UpdateNameActivity extends BaseAct implements View.OnClickListener, EditProfileContract.EditProfileView {

    private EditText nameInput;
    private TextView saveButton, tipsView;
    private ImageView clearButton;
    private LinearLayout closeLayout, actionBarLayout;
    /**
     * Weighted length of the trimmed text, written only by onTextChanged and read by the save
     * branch. The prefill runs before the watcher is attached, so this stays 0 until the first
     * edit; an untouched name leaves through the unchanged check instead.
     */
    int textLength = 0;
    String originalName;

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close:
                this.finish();
                break;
            case R.id.tv_save:
                // An unchanged name closes the screen without setting a result, so the caller sees
                // no RESULT_OK.
                if (!TextUtils.isEmpty(originalName)) {
                    if (null != nameInput && originalName.equals(nameInput.getText().toString().trim())) {
                        finish();
                        return;
                    }
                }

                // This tests the untrimmed text, so a name of only spaces gets past here; its
                // trimmed weighted length is 0, and the next check rejects it as too short.
                if (null != nameInput && TextUtils.isEmpty(nameInput.getText().toString())) {
                    ToastUtils.showToast(this, getString(R.string.update_userinfo_8));
                    return;
                }
                LogUtils.error("namelog", "mTextMaxlenght=" + textLength);
                // Units are counted by the watcher: "abc" is 3 and is rejected, while a name of
                // two characters outside ' '..'z', such as two CJK characters, is 2 + 2 = 4 and
                // passes.
                if (textLength < 4) {
                    ToastUtils.showToast(this, getString(R.string.update_userinfo_9));
                    tipsView.setText(getString(R.string.update_userinfo_9));
                    return;
                }

                if (textLength > 30) {
                    ToastUtils.showToast(this, getString(R.string.update_userinfo_10));
                    tipsView.setText(getString(R.string.update_userinfo_10));
                    return;
                }

                if (!InputValidator.isValidNickName(nameInput.getText().toString().trim())) {
                    ToastUtils.showToast(this, getString(R.string.update_userinfo_11));
                    tipsView.setText(getString(R.string.update_userinfo_11));
                    return;
                }

                // Stops a second submit while the request is in flight; only showMessage makes the
                // button clickable again.
                saveButton.setClickable(false);
                if (presenter != null) {
                    showLoading("Settings name...");
                    ((EditProfileContract.EditProfilePresenter) presenter).updateProfile(nameInput.getText().toString().trim(),
                        null);
                }
                break;
            case R.id.iv_clearpwd:
                // Clearing fires the watcher, whose afterTextChanged hides this clear button and
                // resets textLength to 0.
                nameInput.setText("");
                break;
            default:
                break;
        }
    }

    protected EditProfileContract.EditProfilePresenter newPresenter() {
        return new ProfileUpdater();
    }

    protected EditProfileContract.EditProfileModel newModel() {
        return new ProfileModel();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_username;
    }

    @Override
    protected void initView() {
        DisplayUtils.applyImmersiveFlags(getWindow(),true,false);
        actionBarLayout = findViewById(R.id.cl_action_bar);
        ((LinearLayout.LayoutParams) actionBarLayout.getLayoutParams()).setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        closeLayout = findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(this);

        int fromPage = getIntent().getIntExtra("from_page", 0);
        // Only from_page == 1 shows the tv_notify view; any other value, or a missing extra,
        // leaves it as the layout defines it.
        if (fromPage == 1) {
            findViewById(R.id.tv_notify).setVisibility(View.VISIBLE);
        }


        nameInput = findViewById(R.id.edit_username);
        saveButton = findViewById(R.id.tv_save);
        clearButton = findViewById(R.id.iv_clearpwd);
        tipsView = findViewById(R.id.tv_pwdtips);

        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Shown even when the prefill is empty; afterTextChanged corrects its visibility on the
        // first edit.
        clearButton.setVisibility(View.VISIBLE);

        originalName = getIntent().getStringExtra("username");
        if (!TextUtils.isEmpty(originalName)) {
            nameInput.setText("" + originalName);
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textLength = 0;
                Editable editable = nameInput.getText();
                String str = editable.toString().trim();

                // Saves the cursor before any truncation so it can be restored, clamped to the
                // shorter text.
                int selEndIndex = Selection.getSelectionEnd(editable);

                // characters from ' ' to 'z' count as one, all others as two
                for (int i = 0; i < str.length(); i++) {
                    char c = str.charAt(i);
                    if (c >= 32 && c <= 122) {
                        textLength++;
                    } else {
                        // Characters 123–126 ('{' to '~') also fall here and count as two.
                        textLength += 2;
                    }

                    // Example: 29 ASCII characters followed by one CJK character gives 29 + 2 = 31
                    // at i = 29, so the first 29 characters are kept. The nested setText fires
                    // this watcher again, which recounts textLength to 29, so the value left
                    // behind matches the shortened text.
                    if (textLength > 30) {
                        // Works on the trimmed string, so the text written back also loses any
                        // leading or trailing spaces.
                        String newStr = str.substring(0, i);
                        nameInput.setText(newStr);
                        editable = nameInput.getText();

                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex);

                        ToastUtils.showToast(UpdateNameActivity.this,
                                getString(R.string.update_userinfo_10));
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s && !TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Clears the validation message from a failed save as soon as the user edits.
                tipsView.setText("");

            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Puts the same immersive flags back each time the window regains focus.
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }
    }

    @Override
    public void onProfileUpdated() {
        // RESULT_OK is set only here, after the presenter reports success.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
        // Reached on a failure report and re-enables the save button that was disabled before the
        // request.
        saveButton.setClickable(true);
    }

}
