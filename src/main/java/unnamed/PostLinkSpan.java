/*
 * Turns a link into a styled, clickable span and can later tell whether its text was edited.
 * buildSpannable colours the display text blue, makes a click open the web view activity with the
 * url, title and board id, attaches this object as a marker span over the same range and pads the
 * result with spaces. removeIfChanged uses that marker range to compare the current text with the
 * display text.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galtator.pro.modules.bbs2.BbsLinkWebViewActivity;

public class PostLinkSpan implements MentionSpan, Labeled {
    private String text;
    private String url;
    /**
     * Holds the colour span from the last buildSpannable call so removeIfChanged can strip it;
     * null before any build and after removal.
     */
    private Object highlight;

    String title;
    String bbsId;

    public PostLinkSpan(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public PostLinkSpan(String text, String url, String title, String bbsId) {
        this.text = text;
        this.url = url;
        this.title = title;
        this.bbsId = bbsId;
    }

    /**
     * Falls back to the url when text is null or empty, so a link without a label shows its
     * address.
     */
    public String getDisplayText() {
        if (TextUtils.isEmpty(text)) {
            return url;
        }
        return text;
    }

    @Override
    public String getLabel() {
        return url;
    }

    /**
     * Build the span to insert as a link.
     *
     * @return Spannable
     */
    public Spannable buildSpannable() {
        // A fresh highlight replaces the stored reference on each call, so only the most recent
        // one can be removed later.
        highlight = new ForegroundColorSpan(Color.BLUE);
        SpannableString spannable = new SpannableString(getDisplayText());
        spannable.setSpan(highlight, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The title goes into both the title and the description extras.
                Intent intent = new Intent(widget.getContext(), BbsLinkWebViewActivity.class);
                intent.putExtra("intent.key.url", url);
                intent.putExtra("intent.key.from.title", title);
                intent.putExtra("intent.key.from.bbs.id", bbsId);
                intent.putExtra("intent.key.from.desc", title);
                widget.getContext().startActivity(intent);
            }
        }, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Attaching this object as a span marks the link's range, which removeIfChanged looks up
        // through getSpanStart and getSpanEnd.
        spannable.setSpan(this, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The padding spaces lie outside every span, so typing next to the link does not extend
        // its colour or click area.
        return new SpannableStringBuilder()
                .append(" ")
                .append(spannable)
                .append(" ");
    }

    /**
     * Checks the supplied spannable to see if this link's text has changed.
     * If so, the highlight span is removed and true is returned.
     *
     * @param text Spannable to check.
     * @return boolean
     */
    @Override
    public boolean removeIfChanged(Spannable text) {
        // Both values are -1 when this span is not in the text, and the checks below then report
        // no change.
        int start = text.getSpanStart(this);
        int end = text.getSpanEnd(this);

        // For display text "abc" whose marked range now reads "abx", the strings differ and
        // changed is true. Only the colour span is removed; the click and marker spans stay
        // attached.
        boolean changed = start >= 0 && end >= 0
                && !text.subSequence(start, end).toString().equals(getDisplayText());

        if (changed && highlight != null) {
            text.removeSpan(highlight);
            highlight = null;
        }

        return changed;
    }
}
