/*
 * A TextWatcher whose callers only act once the text has changed: beforeTextChanged and
 * onTextChanged do nothing, afterTextChanged is theirs to write.
 */
package com.galtator.commonuilibrary;

import android.text.TextWatcher;

public abstract class OnTextChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
