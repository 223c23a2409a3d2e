/*
 * One text block of the post editor. Web addresses typed into it become links (MentionLinkifier);
 * a link whose text is then edited stops being one; the cursor does not stop inside a link
 * (SpanChangedWatcher). getSpanDataList gives the block as the post stores it: plain text pieces
 * (type 0) and links with their text and address (type 1).
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.galtator.pro.modules.post.MentionLinkifier;
import com.galtator.pro.modules.post.SpanEditableFactory;
import com.galtator.pro.modules.post.data.MyUrlSpan;
import com.galtator.pro.modules.post.watcher.SpanChangedWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.PostLinkSpan;
import unnamed.MentionSpan;
import unnamed.RichTextSpanData;

public class MyPostEdit extends AppCompatEditText {
    private boolean linkifying;

    public MyPostEdit(Context context) {
        super(context);
        init();
    }

    public MyPostEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEditableFactory(new SpanEditableFactory(
                Collections.<NoCopySpan>singletonList(new SpanChangedWatcher())));
        setText(getText());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (linkifying) {
                    return;
                }
                linkifying = true;
                for (MentionSpan span : s.getSpans(0, s.length(), MentionSpan.class)) {
                    if (span.removeIfChanged(s)) {
                        s.removeSpan(span);
                    }
                }
                MentionLinkifier.linkifyEditable(s);
                linkifying = false;
            }
        });
    }

    /** Puts the text in place of the selection (at the cursor when nothing is selected). */
    public void insertText(CharSequence text) {
        Editable editable = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        editable.replace(start, end, text);
    }

    /** Opens the text's own menu (select, copy, paste). */
    public void showActionMenu() {
        requestFocus();
        performLongClick();
    }

    public List<RichTextSpanData> getSpanDataList() {
        List<RichTextSpanData> list = new ArrayList<>();
        Editable text = getText();
        if (text == null || text.length() == 0) {
            return list;
        }
        int pos = 0;
        while (pos < text.length()) {
            int next = text.nextSpanTransition(pos, text.length(), Object.class);
            Object link = linkAt(text, pos, next);
            RichTextSpanData data = new RichTextSpanData();
            data.setText(text.subSequence(pos, next).toString());
            if (link instanceof PostLinkSpan) {
                data.setType(1);
                data.setUrl(((PostLinkSpan) link).getLabel());
            } else if (link instanceof MyUrlSpan) {
                data.setType(1);
                data.setUrl(((MyUrlSpan) link).getUrl());
            }
            if (data.getType() == 0 && !list.isEmpty() && list.get(list.size() - 1).getType() == 0) {
                RichTextSpanData last = list.get(list.size() - 1);
                last.setText(last.getText() + data.getText());
            } else {
                list.add(data);
            }
            pos = next;
        }
        return list;
    }

    private static Object linkAt(Spannable text, int start, int end) {
        for (Object span : text.getSpans(start, end, Object.class)) {
            if ((span instanceof PostLinkSpan || span instanceof MyUrlSpan)
                    && text.getSpanStart(span) <= start && text.getSpanEnd(span) >= end) {
                return span;
            }
        }
        return null;
    }
}
