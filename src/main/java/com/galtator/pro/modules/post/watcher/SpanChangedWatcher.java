/*
 * Keeps both selection edges from landing inside BreakableSpan text, and removes such spans once
 * they report themselves broken. When the start or end of the selection moves into a
 * BreakableSpan, that edge is moved to whichever edge of the span is nearer, and the other edge is
 * left where it is. Add and remove events are only logged.
 */
package com.galtator.pro.modules.post.watcher;

import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;

import com.galtator.pro.modules.post.span.BreakableSpan;
import com.galtator.utillibrary.DBLogUtil;

public class SpanChangedWatcher implements SpanWatcher {

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        DBLogUtil.d("span","onSpanAdded");
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        DBLogUtil.d("span","onSpanRemoved");
    }

    @Override
    public void onSpanChanged(Spannable editable, Object what, int ostart, int oend, int nstart, int nend) {
        if (what == Selection.SELECTION_END&&oend!=nstart) {
            // Only spans touching the new position are looked up, and only the first one found is
            // used.
            BreakableSpan[] spans = editable.getSpans(nstart, nend, BreakableSpan.class);
            if (spans != null && spans.length > 0) {
                BreakableSpan span = spans[0];
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                // Example: with a span at 10..20 and the end moved to 12, |12-20|=8 > |12-10|=2,
                // so the end snaps to 10. On a tie the end stays at the span end.
                if (Math.abs(nstart - end) > Math.abs(nstart - start)) { //对比寻找离nstart近的值
                    end = start;
                }
                Selection.setSelection(editable, Selection.getSelectionStart(editable), end);
            }
        }
        if (what == Selection.SELECTION_START&&oend!=nstart) {
            BreakableSpan[] spans = editable.getSpans(nstart, nend, BreakableSpan.class);
            if (spans != null && spans.length > 0) {
                BreakableSpan span = spans[0];
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                // Example: with a span at 10..20 and the start moved to 15, |15-20|=5 <=
                // |15-10|=5, so the start snaps to 20. Ties go to the span end, as in the branch
                // above.
                if (Math.abs(nstart - end) <= Math.abs(nstart - start)) { //对比寻找离nstart近的值
                    start = end;
                }
                Selection.setSelection(editable, start, Selection.getSelectionEnd(editable));
            }
        }
        // Any change to a BreakableSpan itself, not only a selection move, lets the span judge
        // whether it is broken; if it is, the span is dropped from the text.
        if (what instanceof BreakableSpan) {
            BreakableSpan span = (BreakableSpan) what;
            if (span.isBreak(editable)) {
                editable.removeSpan(what);
            }
        }
    }

}
