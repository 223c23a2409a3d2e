/*
 * An Editable.Factory that covers the full text of every new Editable with the supplied NoCopySpan
 * objects. When the hidden DynamicLayout$ChangeWatcher class can be loaded, editables are built
 * through SpannableBuilderCompat with it, and otherwise a plain SpannableStringBuilder is used.
 */
package com.galtator.pro.modules.post;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.NoCopySpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import unnamed.SpannableBuilderCompat;

public class SpanEditableFactory extends Editable.Factory {

    /**
     * The field is static, so all instances share it and each constructor call reloads it.
     */
    @Nullable
    private static Class<?> changeWatcherClass;

    private List<NoCopySpan> spans;

    @SuppressLint("PrivateApi")
    public SpanEditableFactory(List<NoCopySpan> spans) {
        this.spans = spans;
        try {
            changeWatcherClass = getClass().getClassLoader().loadClass("android.text.DynamicLayout$ChangeWatcher");
        } catch (Throwable err) {
        }
    }

    @Override
    public Editable newEditable(@NonNull CharSequence source) {
        Editable editable;
        if (changeWatcherClass != null) {
            editable = SpannableBuilderCompat.create(changeWatcherClass, source);
        } else {
            editable = SpannableStringBuilder.valueOf(source);
        }
        for (NoCopySpan span : spans) {
            // INCLUSIVE_INCLUSIVE lets each span grow with text typed at either end, and
            // SPAN_PRIORITY ranks these spans ahead of ordinary ones.
            editable.setSpan(span, 0, source.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE | Spanned.SPAN_PRIORITY);
        }
        return editable;
    }
}
