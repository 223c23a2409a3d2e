package com.galtator.commonuilibrary;

/**
 * The TextWatcherAdapter under the name some screens use.
 */
public abstract class SimpleTextWatcher extends TextWatcherAdapter {
}
