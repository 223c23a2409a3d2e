package com.galtator.commonuilibrary;

/**
 * The TextWatcherAdapter under the name the settings dialogs use.
 */
public abstract class OnTextChangedListener extends TextWatcherAdapter {
}
