/*
 * Turns a link into blue, clickable text for the post editor, and detects when the user has edited
 * that text. getSpanableString attaches three spans over the same text: a colour span, a click
 * handler that opens BbsLinkWebViewActivity with the url and forum details, and this object
 * itself. The editor can later find this object with getSpanStart and getSpanEnd. isBreak compares
 * the spanned text with the display text and drops the colour once they differ.
 */
package com.galtator.pro.modules.post.data;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galtator.pro.modules.bbs2.BbsLinkWebViewActivity;
import com.galtator.pro.modules.post.span.BreakableSpan;

public class MyUrlSpan implements BreakableSpan,DataSpan {

    private String url;
    /**
     * Holds the colour span from the latest getSpanableString call, so isBreak can remove that one
     * span.
     */
    private Object styleSpan;
    private String disPlayText;
    /**
     * Stays null when the two-argument constructor is used, so the click then passes null for the
     * forum id and title extras.
     */
    String bbsId;
    String bbsTitle;
    public MyUrlSpan(String disPlayText, String linkUrl){
        this.disPlayText = disPlayText;
        this.url = linkUrl;
    }

    public MyUrlSpan(String disPlayText, String linkUrl,String bbsTitle,String bbsId) {
        this.disPlayText = disPlayText;
        this.url = linkUrl;
        this.bbsTitle = bbsTitle;
        this.bbsId = bbsId;
    }

    public String getDisplayText() {
        // An empty or null display text falls back to the raw url, so the link always shows some
        // text.
        if (TextUtils.isEmpty(disPlayText)){
            return url;
        }else {
            return disPlayText;
        }
    }
    @Override
    public String getUrl() {
        return url;
    }

    /**
     * 获取Span要显示的内容
     *
     */
    public Spannable getSpanableString() {
        // A new colour span replaces the stored one on every call, so only the colour from the
        // most recent call can be removed later.
        styleSpan = new ForegroundColorSpan(Color.BLUE);
        SpannableString spannableString = new SpannableString(getDisplayText());
        spannableString.setSpan(styleSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(widget.getContext(), BbsLinkWebViewActivity.class);
                intent.putExtra("intent.key.url", url);
                intent.putExtra("intent.key.from.title", bbsTitle);
                intent.putExtra("intent.key.from.bbs.id", bbsId);
                // The title is sent a second time as the description extra.
                intent.putExtra("intent.key.from.desc", bbsTitle);
                widget.getContext().startActivity(intent);

            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Registering this object as a span lets isBreak find the link's range again in the edited
        // text.
        spannableString.setSpan(this,0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The padding spaces sit outside all three spans, so typing next to the link does not
        // extend it.
        spannableStringBuilder.append(" ").append(spannableString).append(" ");
        return spannableStringBuilder;
    }

    /**
     * 用于删除的时候判断内容是否被修改过. 只要Span和要显示的String不一样就返回true
     */
    @Override
    public boolean isBreak(Spannable editableText) {
        int start = editableText.getSpanStart(this);
        int end = editableText.getSpanEnd(this);
        boolean hasBeenModify = false;
        // getSpanStart and getSpanEnd return -1 when this span is not attached, so a detached span
        // always reports unchanged. For example, if the display text is "abc" and the user deletes
        // the "c", the span covers "ab", so isBreak returns true.
        if (start >= 0 && end >= 0) {
            CharSequence charSequence = editableText.subSequence(start, end);
            if (!charSequence.toString().equals(getDisplayText())) {
                hasBeenModify = true;
            }
        }
        if (hasBeenModify){
            if (styleSpan!=null){
                editableText.removeSpan(styleSpan);
                styleSpan = null;
            }
        }
        return hasBeenModify;
    }

}
