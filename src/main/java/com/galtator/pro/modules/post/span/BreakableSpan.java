/*
 * Span marker whose isBreak result, checked by SpanChangedWatcher, decides removal.
 */
package com.galtator.pro.modules.post.span;

import android.text.Spannable;

public interface BreakableSpan {
    boolean isBreak(Spannable editable);
}
