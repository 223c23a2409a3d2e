/*
 * Stand-in for the TSnackbar library (com.androidadvance:topsnackbar), which no registry serves:
 * only what the file dialog calls. It shows a one-line message bar at the top of the nearest
 * FrameLayout above the given view (the window content at the latest) and removes it after the
 * duration (0 means short, as in the library).
 */
package com.androidadvance.topsnackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TSnackbar {
    private static final long SHORT_MS = 1500L;
    private static final long LONG_MS = 2750L;

    private final FrameLayout parent;
    private final LinearLayout view;
    private final long durationMs;

    private TSnackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.durationMs = duration == 0 ? SHORT_MS : duration < 0 ? LONG_MS : duration;
        view = new LinearLayout(parent.getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        view.addView(textView);
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(findParent(view), text, duration);
    }

    private static FrameLayout findParent(View view) {
        FrameLayout fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (FrameLayout) current;
                }
                fallback = (FrameLayout) current;
            }
            ViewParent p = current.getParent();
            current = p instanceof View ? (View) p : null;
        }
        if (fallback == null) {
            throw new IllegalArgumentException("No FrameLayout above the given view to show the message in");
        }
        return fallback;
    }

    public View getView() {
        return view;
    }

    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        parent.addView(view, lp);
        view.postDelayed(this::dismiss, durationMs);
    }

    public void dismiss() {
        parent.removeView(view);
    }
}
