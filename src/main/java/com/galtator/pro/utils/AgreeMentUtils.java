/*
 * Turns the login/registration agreement string into TextView text with two coloured, clickable
 * sub-ranges, each opening WebViewActivity with a title and a page address. The ranges are found
 * by searching the full text for four marker strings, so those marker resources must occur inside
 * the agreement text. All strings and colours come from the given context.
 */
package com.galtator.pro.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galtator.pro.R;
import com.galtator.pro.ui.protocol.WebViewActivity;

public class AgreeMentUtils {

    /**
     * The context must be able to start activities, and both click handlers keep a reference to
     * it.
     */
    public static void agreementDeal(final Context context, TextView textView){
        String text = context.getResources().getString(R.string.login_reigster_agreement);
        final SpannableStringBuilder agreement = new SpannableStringBuilder();
        agreement.append(text);
        // Tapping the first range opens WebViewActivity with the splash_3 string as "title" and a
        // fixed page as "url".
        ClickableSpan agreemment = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("title",context.getResources().getString(R.string.splash_3)).putExtra("url","http://www.vendor-cn.example/news/202006031545.htm"));
            }


            // With the underline turned off, the foreground colour span is the only visual sign of
            // the link.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Works like the first handler, but the title comes from splash_4 and the page is a
        // privacy page.
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("title",context.getResources().getString(R.string.splash_4)).putExtra("url","https://www.vendor.example/privacy-policy.htm"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        try {
            // Each end index is the position of the closing marker plus one, so the span includes
            // the first character of that marker. If a marker is missing, indexOf gives -1 and
            // setSpan throws. The catch only prints the error, and the TextView keeps its previous
            // text.
            int startAgreement = text.indexOf(context.getResources().getString(R.string.agree_ment_utils_1));
            int endAgreement = text.indexOf(context.getResources().getString(R.string.agree_ment_utils_2)) + 1;
            int startPrivacy = text.indexOf(context.getResources().getString(R.string.agree_ment_utils_3));
            int endgPrivacy = text.indexOf(context.getResources().getString(R.string.agree_ment_utils_4)) + 1;
            agreement.setSpan(agreemment, startAgreement, endAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreement.setSpan(privacy, startPrivacy, endgPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreement.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dialogcolor)), startAgreement, endAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreement.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dialogcolor)), startPrivacy, endgPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive
            // taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(agreement);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
